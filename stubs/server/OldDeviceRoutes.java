/*
 * Part of the cloud platform stand-in (see CloudServer): the old platform's device paths, answered
 * as the old platform does ({"success": ..., "result": ...}, pages with rows and total). A device
 * of the old platform is computed from the seeded devices (name, guid, probes, time zone), their
 * data points and positions, their service (deviceServices and serviceLevels) and what only the old
 * platform keeps of them (oldDevices: type, state, place, SIM and SMS allowance, settings). Times
 * go out as {"time": milliseconds}; range texts ("yyyy-MM-dd HH:mm:ss") are read in the device's
 * time zone. Orders stay unpaid. Its web pages (see page) are plain HTML.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OldDeviceRoutes implements Routes {

    /** The service type of the old platform for each service level (0 free, 1 standard, 2 VIP, 3 SVIP). */
    private static final int[] SERVICE_TYPES = {0, 3, 4, 8};

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/old/app/device/getDevice": {
                JsonObject device = p.containsKey("deviceGuid") ? byGuid(server, me, p.get("deviceGuid")) : own(server, me, p.getOrDefault("id", ""));
                return device == null ? CloudServer.old(false, new JsonPrimitive("noexist")) : CloudServer.old(true, describe(server, me, device));
            }
            case "/old/app/device/getDeviceList": {
                JsonArray devices = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("devices")) {
                    JsonObject d = e.getAsJsonObject();
                    if (CloudServer.owns(d, me)) {
                        devices.add(describe(server, me, d));
                    }
                }
                return CloudServer.old(true, devices);
            }
            case "/old/app/device/updateDevice":
            case "/old/app/device/installDevice": {
                JsonObject device = own(server, me, p.getOrDefault("device.id", ""));
                if (device == null) {
                    return CloudServer.old(false, new JsonPrimitive("noauthority"));
                }
                if (!p.getOrDefault("device.name", "").isEmpty()) {
                    device.addProperty("deviceName", p.get("device.name"));
                }
                if (p.containsKey("device.realAddress")) {
                    oldOf(server, device).addProperty("realAddress", p.get("device.realAddress"));
                }
                double lng = decimal(p.get("longitude")), lat = decimal(p.get("latitude"));
                if (isPlace(lng, lat)) {
                    // installed at the phone's position: the device's latest place from now on
                    JsonObject place = new JsonObject();
                    place.add("deviceId", device.get("id"));
                    place.addProperty("time", System.currentTimeMillis() / 1000);
                    place.addProperty("latitude", lat);
                    place.addProperty("longitude", lng);
                    place.addProperty("address", p.getOrDefault("device.realAddress", ""));
                    server.state.getAsJsonArray("positions").add(place);
                }
                return CloudServer.old(true, null);
            }
            case "/old/app/device/checkDevice":
                return checkDevice(server, p, me);
            case "/old/app/device/assignDevice":
                return assignDevice(server, p, me);
            case "/old/app/device/getDeviceParams": {
                JsonObject device = own(server, me, p.getOrDefault("deviceId", ""));
                if (device == null) {
                    return CloudServer.old(false, new JsonPrimitive("noauthority"));
                }
                JsonObject od = oldOf(server, device);
                return CloudServer.old(true, od.has("params") ? od.getAsJsonArray("params") : new JsonArray());
            }
            case "/old/app/device/setDeviceParam": {
                JsonObject device = own(server, me, p.getOrDefault("deviceId", ""));
                JsonObject od = device == null ? null : oldOf(server, device);
                if (od != null && od.has("params")) {
                    for (JsonElement e : od.getAsJsonArray("params")) {
                        if (CloudServer.str(e.getAsJsonObject(), "code").equals(p.get("code"))) {
                            e.getAsJsonObject().addProperty("value", p.getOrDefault("value", ""));
                            return CloudServer.old(true, null);
                        }
                    }
                }
                return CloudServer.old(false, new JsonPrimitive("noparam"));
            }
            case "/old/app/deviceData/getDeviceDataList":
                return dataList(server, p, me);
            case "/old/app/deviceData/getChartDataList":
                return chartData(server, p, me);
            case "/old/app/deviceData/getTrackList":
                return trackList(server, p, me);
            case "/old/app/serviceFee/getServiceFeeListNew":
                return byGuid(server, me, p.getOrDefault("deviceGuid", "")) == null
                        ? CloudServer.old(false, new JsonPrimitive("noexist")) : CloudServer.old(true, server.state.getAsJsonArray("oldServiceFees"));
            case "/old/app/serviceFee/getMoreYearDiscount": {
                JsonObject discount = new JsonObject();
                discount.addProperty("discountStatus", server.state.get("oldDiscount").getAsBoolean());
                JsonArray result = new JsonArray();
                result.add(discount);
                return CloudServer.old(true, result);
            }
            case "/old/app/recharge/rechargeSystemService":
                return recharge(server, p, me);
            case "/old/app/user/getUserList":
                return userList(server, me);
            case "/old/app/user/getWallet": {
                JsonObject wallet = server.find("wallets", "accountId", CloudServer.str(me, "id"));
                JsonObject result = new JsonObject();
                result.addProperty("balance", wallet == null ? 0 : wallet.get("balance").getAsInt());
                return CloudServer.old(true, result);
            }
            case "/old/app/information/getInformation": {
                JsonObject information = server.find("information", "id", p.getOrDefault("id", ""));
                return information == null ? CloudServer.old(false, new JsonPrimitive("noexist")) : CloudServer.old(true, information);
            }
            default:
                return null;
        }
    }

    /**
     * A web page of the old platform (path below /platform) as plain HTML: a device's settings
     * (apiDeviceSetAction.do, method index, by id: its parameters with their values) or its energy
     * (deviceDataAction.do, method energy, by device.id: its energyReadings, oldest first, in the
     * device's time zone); null for another page or an unknown device.
     */
    public static String page(CloudServer server, String path, Map<String, String> p) {
        boolean settings = path.equals("/apiDeviceSetAction.do") && "index".equals(p.get("method"));
        boolean energy = path.equals("/deviceDataAction.do") && "energy".equals(p.get("method"));
        JsonObject d = server.find("devices", "id", p.getOrDefault(settings ? "id" : "device.id", ""));
        if (d == null || !(settings || energy)) {
            return null;
        }
        StringBuilder rows = new StringBuilder();
        if (settings) {
            for (JsonObject param : DeviceSettingRoutes.of(server, "deviceParams", CloudServer.str(d, "id"))) {
                rows.append(row(CloudServer.str(param, "groupName") + " / " + CloudServer.str(param, "paramName"),
                        (CloudServer.str(param, "paramDefault") + " " + CloudServer.str(param, "paramUnitName")).trim()));
            }
        } else {
            for (JsonObject reading : server.points("energyReadings", d, Long.MIN_VALUE, Long.MAX_VALUE)) {
                rows.append(row(CloudServer.format(reading.get("time").getAsLong(), CloudServer.str(d, "timeZone"), "yyyy-MM-dd HH:mm"),
                        CloudServer.str(reading, "kwh") + " kWh"));
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + html(CloudServer.str(d, "deviceName"))
                + (settings ? " - Parameters" : " - Energy (meter reading)") + "</h3>"
                + (rows.length() == 0 ? "<p>None</p>" : "<table border=\"1\">" + rows + "</table>") + "</body></html>";
    }

    private static String row(String name, String value) {
        return "<tr><td>" + html(name) + "</td><td>" + html(value) + "</td></tr>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The account's device of this id as the old platform describes it, or null. */
    public static JsonObject device(CloudServer server, JsonObject me, String id) {
        JsonObject d = own(server, me, id);
        return d == null ? null : describe(server, me, d);
    }

    private static JsonObject own(CloudServer server, JsonObject me, String id) {
        JsonObject d = server.find("devices", "id", id);
        return CloudServer.owns(d, me) ? d : null;
    }

    private static JsonObject byGuid(CloudServer server, JsonObject me, String guid) {
        JsonObject d = server.find("devices", "deviceGuid", guid);
        return CloudServer.owns(d, me) ? d : null;
    }

    /** What the old platform keeps of a device (a new empty entry for one it has none of). */
    private static JsonObject oldOf(CloudServer server, JsonObject d) {
        JsonObject od = server.find("oldDevices", "id", CloudServer.str(d, "id"));
        if (od == null) {
            od = new JsonObject();
            od.addProperty("id", d.get("id").getAsInt());
            server.state.getAsJsonArray("oldDevices").add(od);
        }
        return od;
    }

    private static JsonObject describe(CloudServer server, JsonObject me, JsonObject d) {
        JsonObject od = oldOf(server, d);
        JsonObject service = server.find("deviceServices", "deviceId", CloudServer.str(d, "id"));
        int level = service == null ? 0 : service.get("levelId").getAsInt();
        JsonObject bean = new JsonObject();
        bean.addProperty("id", d.get("id").getAsLong());
        bean.addProperty("name", CloudServer.str(d, "deviceName"));
        bean.addProperty("guid", CloudServer.str(d, "deviceGuid"));
        bean.addProperty("subuid", 0);
        bean.addProperty("type", od.has("type") ? CloudServer.str(od, "type") : CloudServer.str(d, "deviceTypeName"));
        for (String key : new String[]{"typeCode", "deviceDepartmentId", "online", "wifi", "wifiType", "realAddress",
                "projectName", "supportMap", "simState", "simPayMonth", "smsPushLimit", "smsPushCount"}) {
            if (od.has(key)) {
                bean.add(key, od.get(key));
            }
        }
        bean.addProperty("creatorName", CloudServer.str(me, "userName"));
        List<JsonObject> positions = server.points("positions", d, Long.MIN_VALUE, Long.MAX_VALUE);
        if (!positions.isEmpty()) {
            JsonObject last = positions.get(positions.size() - 1);
            bean.addProperty("latitude", CloudServer.str(last, "latitude"));
            bean.addProperty("longitude", CloudServer.str(last, "longitude"));
        }
        List<JsonObject> data = server.points("dataPoints", d, Long.MIN_VALUE, Long.MAX_VALUE);
        JsonObject last = data.isEmpty() ? null : data.get(data.size() - 1);
        if (last != null) {
            bean.add("lastDataTime", time(last.get("time").getAsLong() * 1000));
        }
        JsonArray probes = new JsonArray();
        JsonArray deviceProbes = d.has("probes") ? d.getAsJsonArray("probes") : new JsonArray();
        for (int i = 0; i < deviceProbes.size(); i++) {
            JsonObject dp = deviceProbes.get(i).getAsJsonObject();
            JsonObject probe = new JsonObject();
            probe.addProperty("name", CloudServer.str(dp, "probeName"));
            probe.addProperty("type", CloudServer.str(dp, "unitCode"));
            probe.addProperty("upperLimit", CloudServer.str(dp, "upperLimit"));
            probe.addProperty("lowerLimit", CloudServer.str(dp, "lowerLimit"));
            probe.addProperty("currentValue", last == null ? "" : value(last, i));
            probe.addProperty("state", last == null ? 0 : state(last, i));
            probes.add(probe);
        }
        bean.addProperty("probeCount", probes.size());
        bean.add("probes", probes);
        bean.addProperty("serviceType", SERVICE_TYPES[Math.min(level, SERVICE_TYPES.length - 1)]);
        JsonObject levelRow = server.find("serviceLevels", "levelId", String.valueOf(level));
        bean.addProperty("serviceTypeNameCn", levelRow == null ? "Free" : CloudServer.str(levelRow, "levelName"));
        if (service != null) {
            date(bean, "serviceExpiredTime", CloudServer.str(service, "serviceExpiredDate"));
            date(bean, "simExpiredTime", CloudServer.str(service, "dataExpiredDate"));
            bean.addProperty("simIccid", CloudServer.str(service, "simIccid"));
        }
        bean.addProperty("vip", level > 0);
        bean.addProperty("vipLevel", level);
        bean.addProperty("authLevel", level + 1);
        bean.add("authorityMap", server.state.get("oldAuthority"));
        return bean;
    }

    /** A page of the device's records in the range, newest first, with the device's probes. */
    private JsonObject dataList(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject d = own(server, me, p.getOrDefault("deviceId", ""));
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noexist"));
        }
        JsonObject bean = describe(server, me, d);
        List<JsonObject> points = server.points("dataPoints", d, seconds(d, p.get("startDate")), seconds(d, p.get("endDate")));
        Collections.reverse(points);
        int rows = CloudServer.number(p.get("rows"), 20);
        int from = Math.max(0, (CloudServer.number(p.get("page"), 1) - 1) * rows);
        JsonArray page = new JsonArray();
        for (int i = from; i < points.size() && i < from + rows; i++) {
            page.add(record(points.get(i), bean.getAsJsonArray("probes"), null));
        }
        JsonObject answer = CloudServer.old(true, null);
        answer.addProperty("total", points.size());
        answer.add("rows", page);
        answer.add("probes", bean.getAsJsonArray("probes"));
        return answer;
    }

    /** The record times ("yyyy-MM-dd HH:mm", device time) and each probe's values, oldest first. */
    private JsonObject chartData(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject d = own(server, me, p.getOrDefault("deviceId", ""));
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noexist"));
        }
        List<JsonObject> points = server.points("dataPoints", d, seconds(d, p.get("startDate")), seconds(d, p.get("endDate")));
        int probes = d.has("probes") ? d.getAsJsonArray("probes").size() : 0;
        JsonArray times = new JsonArray();
        JsonArray data = new JsonArray();
        for (int i = 0; i < probes; i++) {
            data.add(new JsonArray());
        }
        for (JsonObject point : points) {
            times.add(CloudServer.format(point.get("time").getAsLong(), CloudServer.str(d, "timeZone"), "yyyy-MM-dd HH:mm"));
            for (int i = 0; i < probes; i++) {
                String value = value(point, i);
                data.get(i).getAsJsonArray().add(value.isEmpty() ? "-" : value);
            }
        }
        JsonObject answer = CloudServer.old(true, null);
        answer.addProperty("total", points.size());
        answer.add("timeArray", times);
        answer.add("dataArray", data);
        return answer;
    }

    /** The device's positions in the range, oldest first, each with the record of its time. */
    private JsonObject trackList(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject d = own(server, me, p.getOrDefault("deviceId", ""));
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noexist"));
        }
        JsonObject answer = CloudServer.old(true, null);
        if (!oldOf(server, d).has("supportMap") || !oldOf(server, d).get("supportMap").getAsBoolean()) {
            answer.addProperty("total", -1);
            answer.add("rows", new JsonArray());
            return answer;
        }
        JsonArray probes = describe(server, me, d).getAsJsonArray("probes");
        List<JsonObject> positions = server.points("positions", d, seconds(d, p.get("startDate")), seconds(d, p.get("endDate")));
        List<JsonObject> data = server.points("dataPoints", d, Long.MIN_VALUE, Long.MAX_VALUE);
        int rows = CloudServer.number(p.get("rows"), 2000);
        JsonArray page = new JsonArray();
        for (int i = 0; i < positions.size() && i < rows; i++) {
            JsonObject position = positions.get(i);
            JsonObject reading = null;
            for (JsonObject point : data) {
                if (point.get("time").getAsLong() <= position.get("time").getAsLong()) {
                    reading = point;
                }
            }
            JsonObject row = record(reading == null ? position : reading, probes, position);
            page.add(row);
        }
        answer.addProperty("total", positions.size());
        answer.add("rows", page);
        return answer;
    }

    /** A record of the old platform: time, place and each probe's value, state and unit. */
    private static JsonObject record(JsonObject point, JsonArray probes, JsonObject position) {
        JsonObject row = new JsonObject();
        row.add("createTime", time((position == null ? point : position).get("time").getAsLong() * 1000));
        if (position != null) {
            row.addProperty("realAddress", CloudServer.str(position, "address"));
            row.addProperty("latitude", position.get("latitude").getAsDouble());
            row.addProperty("longitude", position.get("longitude").getAsDouble());
        }
        for (int i = 0; i < probes.size() && i < 8; i++) {
            row.addProperty("probe" + (i + 1), point.has("values") ? value(point, i) : "");
            row.addProperty("probe" + (i + 1) + "State", point.has("values") ? state(point, i) : 0);
            row.addProperty("probe" + (i + 1) + "Type", CloudServer.str(probes.get(i).getAsJsonObject(), "type"));
        }
        return row;
    }

    /** The install check: a device of this code exists, and the phone's position is a real one. */
    private JsonObject checkDevice(CloudServer server, Map<String, String> p, JsonObject me) {
        String guid = p.getOrDefault("guid", "");
        if (guid.isEmpty()) {
            return CloudServer.old(false, new JsonPrimitive("paramefault"));
        }
        JsonObject d = server.find("devices", "deviceGuid", guid);
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noexist"));
        }
        double lng = decimal(p.get("longitude")), lat = decimal(p.get("latitude"));
        if (!isPlace(lng, lat)) {
            return CloudServer.old(false, new JsonPrimitive("lngltderror"));
        }
        JsonObject owner = server.find("accounts", "id", CloudServer.str(d, "accountId"));
        return CloudServer.old(true, describe(server, owner == null ? me : owner, d));
    }

    /** Shares the account's device with the account of a phone number, under the view-only rights. */
    private JsonObject assignDevice(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject d = own(server, me, p.getOrDefault("deviceId", ""));
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noauthority"));
        }
        JsonObject to = server.account(p.getOrDefault("phone", ""));
        if (to == null || to == me) {
            return CloudServer.old(false, new JsonPrimitive("nouser"));
        }
        JsonObject share = new JsonObject();
        share.addProperty("deviceId", d.get("id").getAsInt());
        share.addProperty("fromAccountId", me.get("id").getAsInt());
        share.addProperty("toAccountId", to.get("id").getAsInt());
        share.addProperty("deviceAuthId", 1);
        share.addProperty("sourceName", CloudServer.str(me, "userName"));
        server.state.getAsJsonArray("shares").add(share);
        return CloudServer.old(true, null);
    }

    /** The account and the accounts it shares devices with. */
    private JsonObject userList(CloudServer server, JsonObject me) {
        List<String> ids = new ArrayList<>();
        ids.add(CloudServer.str(me, "id"));
        for (JsonElement e : server.state.getAsJsonArray("shares")) {
            JsonObject share = e.getAsJsonObject();
            if (CloudServer.str(share, "fromAccountId").equals(CloudServer.str(me, "id")) && !ids.contains(CloudServer.str(share, "toAccountId"))) {
                ids.add(CloudServer.str(share, "toAccountId"));
            }
        }
        JsonArray users = new JsonArray();
        for (String id : ids) {
            JsonObject account = server.find("accounts", "id", id);
            if (account != null) {
                JsonObject user = new JsonObject();
                user.addProperty("userName", CloudServer.str(account, "userName"));
                user.addProperty("phone", CloudServer.str(account, "phone"));
                users.add(user);
            }
        }
        return CloudServer.old(true, users);
    }

    /**
     * Orders a service plan (serviceCode: the plan's id) for the account's device of this guid,
     * at the plan's price. The order stays unpaid; the answer is the WeChat pay request for it.
     */
    private JsonObject recharge(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject d = byGuid(server, me, p.getOrDefault("deviceGuid", ""));
        if (d == null) {
            return CloudServer.old(false, new JsonPrimitive("noexist"));
        }
        JsonObject plan = server.find("oldServiceFees", "id", p.getOrDefault("serviceCode", ""));
        if (plan == null) {
            // a service sold by its code (oldServiceCodes), e.g. a Bluetooth controller's energy
            plan = server.find("oldServiceCodes", "code", p.getOrDefault("serviceCode", ""));
        }
        if (plan == null || plan.get("serviceType").getAsInt() == 0) {
            return CloudServer.old(false, new JsonPrimitive("serviceType error"));
        }
        if (!CloudServer.str(plan, "serviceMoney").equals(p.get("serviceMoney"))) {
            return CloudServer.old(false, new JsonPrimitive("money error"));
        }
        int orderId = server.nextId("orders", "orderId");
        String orderCode = String.format("SV%s%04d", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), orderId);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("orderCode", orderCode);
        order.addProperty("accountId", me.get("id").getAsInt());
        order.addProperty("deviceId", d.get("id").getAsInt());
        order.addProperty("orderType", "service");
        order.addProperty("serviceType", plan.get("serviceType").getAsInt());
        order.addProperty("months", 12);
        order.addProperty("payFee", plan.get("serviceMoney").getAsInt());
        order.addProperty("payType", 4);
        order.addProperty("payStatus", 0);
        order.addProperty("applyFlag", false);
        order.addProperty("invoiceStatus", false);
        order.addProperty("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        server.state.getAsJsonArray("orders").add(order);
        JsonObject answer = CloudServer.old(true, null);
        // The pay request here has fixed appid, partnerid and package values, and its prepayid,
        // noncestr and sign come from the order code alone. WeChat Pay does otherwise: the prepay
        // id comes from its unified order API, the nonce is a random string, and the sign is a
        // signature over the request's fields made with the merchant's key.
        answer.addProperty("appid", "wx-demo-app");
        answer.addProperty("partnerid", "1900000000");
        answer.addProperty("prepayid", "wx" + orderCode);
        answer.addProperty("noncestr", Integer.toHexString(orderCode.hashCode()));
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("package", "Sign=WXPay");
        answer.addProperty("sign", Integer.toHexString((orderCode + "sign").hashCode()));
        answer.addProperty("orderCode", orderCode);
        answer.addProperty("orderCodeId", String.valueOf(orderId));
        return answer;
    }

    /** The probe's reading of a data point as a number text, or "" when it read none or failed. */
    private static String value(JsonObject point, int probe) {
        String value = CloudServer.raw(point, probe);
        try {
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The probe's state in a data point: 1 working, 255 failed ("probe.fault"), 0 closed. */
    private static int state(JsonObject point, int probe) {
        String value = CloudServer.raw(point, probe);
        return !value(point, probe).isEmpty() ? 1 : value.equals("probe.fault") ? 255 : 0;
    }

    private static JsonObject time(long millis) {
        JsonObject time = new JsonObject();
        time.addProperty("time", millis);
        return time;
    }

    private static void date(JsonObject bean, String key, String day) {
        if (!day.isEmpty()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                bean.add(key, time(format.parse(day).getTime()));
            } catch (ParseException e) {
                // no date
            }
        }
    }

    /** A range text in the device's time zone as epoch seconds; an unreadable one leaves the range open. */
    private static long seconds(JsonObject d, String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(CloudServer.zone(CloudServer.str(d, "timeZone")));
            return format.parse(text).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return text == null || text.isEmpty() ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
    }

    /** Whether the longitude and latitude are a real position (0, 0 is a phone that has none). */
    private static boolean isPlace(double lng, double lat) {
        return !Double.isNaN(lng) && !Double.isNaN(lat) && Math.abs(lng) <= 180 && Math.abs(lat) <= 90 && (lng != 0 || lat != 0);
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}

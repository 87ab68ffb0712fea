/*
 * Part of the cloud platform stand-in (see CloudServer): a device's service and the payments for
 * it. The service levels (plans), their items, the plans by months and the SMS and voice packs are
 * seeded; a deposit creates an order that waits for WeChat pay, which never answers here, so every
 * order created stays unpaid (payStatus 1). Orders are listed page by page; invoices may be
 * applied for paid orders only (the seed holds one), with one of the account's invoice titles (bills), which the account
 * adds, changes and deletes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PaymentRoutes implements Routes {

    /** Orders waiting for payment. */
    public static final int UNPAID = 1;
    public static final int PAID = 2;
    public static final int PAID_UNHANDLED = 4;
    /** The answer for a gateway: its probes are served through it, it has no plan of its own. */
    public static final int GATEWAY = 2307;

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/device/app/DeviceService/selectDeviceServiceInfo": {
                JsonObject service = service(server, p.get("deviceId"), me);
                if (service == null) {
                    return CloudServer.reply(1, "No such device", null);
                }
                JsonObject data = service.deepCopy();
                data.remove("gateway");
                JsonObject level = server.find("serviceLevels", "levelId", CloudServer.str(service, "levelId"));
                data.addProperty("levelName", level == null ? "No service" : CloudServer.str(level, "levelName"));
                return CloudServer.reply(0, "OK", data);
            }
            case "/payment/app/PayService/selectAllServiceItemByDevice":
                return service(server, p.get("deviceId"), me) == null ? CloudServer.reply(1, "No such device", null)
                        : CloudServer.reply(0, "OK", server.state.getAsJsonArray("serviceItems"));
            case "/payment/app/PayService/selectDeviceDepositInfo": {
                JsonObject service = service(server, p.get("deviceId"), me);
                if (service == null) {
                    return CloudServer.reply(1, "No such device", null);
                }
                if (service.get("gateway").getAsBoolean()) {
                    return CloudServer.reply(GATEWAY, "A gateway needs no plan: its probes are served through it", null);
                }
                return CloudServer.reply(0, "OK", server.state.getAsJsonArray("serviceLevels"));
            }
            case "/payment/app/PayService/selectDepositView": {
                JsonArray years = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("levelYears")) {
                    JsonObject year = e.getAsJsonObject();
                    if (CloudServer.str(year, "levelId").equals(p.get("levelId")) && CloudServer.str(year, "packageId").equals(p.get("packageId"))) {
                        years.add(year);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("levelYearList", years);
                return CloudServer.reply(0, "OK", data);
            }
            case "/payment/app/PayService/selectSmsDepositView": {
                JsonObject data = new JsonObject();
                data.add("smsList", packs(server, 1));
                data.add("voiceList", packs(server, 2));
                return CloudServer.reply(0, "OK", data);
            }
            case "/payment/app/PayService/createDeviceDeposit": {
                JsonObject service = service(server, p.get("deviceId"), me);
                JsonObject year = server.find("levelYears", "id", p.getOrDefault("levelYearId", ""));
                if (service == null || year == null || !CloudServer.str(year, "levelId").equals(p.get("levelId"))) {
                    return CloudServer.reply(1, "No such plan for this device", null);
                }
                JsonObject order = order(server, me, service, price(year, "serviceFee") + price(year, "dataFee"), year.get("discount").getAsInt());
                order.addProperty("orderType", "service");
                order.addProperty("levelId", year.get("levelId").getAsInt());
                order.addProperty("levelYearId", year.get("id").getAsInt());
                order.addProperty("months", year.get("timeLength").getAsInt());
                return deposit(server, order);
            }
            case "/payment/app/PayService/createSmsDeposit": {
                JsonObject service = service(server, p.get("deviceId"), me);
                JsonObject sms = p.containsKey("smsPackageId") ? server.find("smsPackages", "packageId", p.get("smsPackageId")) : null;
                JsonObject voice = p.containsKey("voicePackageId") ? server.find("smsPackages", "packageId", p.get("voicePackageId")) : null;
                if (service == null || (sms == null && voice == null)) {
                    return CloudServer.reply(1, "Choose an SMS or voice pack for this device", null);
                }
                int fee = 0;
                for (JsonObject pack : new JsonObject[]{sms, voice}) {
                    if (pack != null) {
                        fee += price(pack, "packageFee") * pack.get("discount").getAsInt() / 100;
                    }
                }
                JsonObject order = order(server, me, service, fee, 100);
                order.addProperty("orderType", "smsVoice");
                if (sms != null) {
                    order.addProperty("smsPackageId", sms.get("packageId").getAsInt());
                }
                if (voice != null) {
                    order.addProperty("voicePackageId", voice.get("packageId").getAsInt());
                }
                return deposit(server, order);
            }
            case "/payment/app/PayService/selectMyOrderList": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement e : server.state.getAsJsonArray("orders")) {
                    if (CloudServer.owns(e.getAsJsonObject(), me)) {
                        mine.add(0, e.getAsJsonObject());
                    }
                }
                int start = Integer.parseInt(p.getOrDefault("start", "1"));
                int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
                JsonArray list = new JsonArray();
                for (int i = (start - 1) * size; i < Math.min(start * size, mine.size()); i++) {
                    list.add(mine.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("hasNextPage", start * size < mine.size());
                return CloudServer.reply(0, "OK", data);
            }
            case "/payment/app/PayBillService/selectBillList": {
                JsonArray bills = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("bills")) {
                    if (CloudServer.owns(e.getAsJsonObject(), me)) {
                        bills.add(e);
                    }
                }
                return CloudServer.reply(0, "OK", bills);
            }
            case "/payment/app/PayBillService/insert": {
                JsonObject bill = object(p);
                bill.addProperty("billId", server.nextId("bills", "billId"));
                bill.addProperty("accountId", me.get("id").getAsInt());
                server.state.getAsJsonArray("bills").add(bill);
                return CloudServer.reply(0, "OK", bill);
            }
            case "/payment/app/PayBillService/update": {
                JsonObject bill = server.find("bills", "billId", p.get("billId"));
                if (!CloudServer.owns(bill, me)) {
                    return CloudServer.reply(1, "No such invoice title", null);
                }
                for (Map.Entry<String, JsonElement> e : object(p).entrySet()) {
                    bill.add(e.getKey(), e.getValue());
                }
                return CloudServer.reply(0, "OK", bill);
            }
            case "/payment/app/PayBillService/delete": {
                JsonObject bill = server.find("bills", "billId", p.get("pk"));
                if (!CloudServer.owns(bill, me)) {
                    return CloudServer.reply(1, "No such invoice title", null);
                }
                server.state.getAsJsonArray("bills").remove(bill);
                return CloudServer.reply(0, "OK", null);
            }
            case "/payment/app/PayService/applyBatchInvoice": {
                JsonObject bill = server.find("bills", "billId", p.getOrDefault("billId", ""));
                if (!CloudServer.owns(bill, me)) {
                    return CloudServer.reply(1, "No such invoice title", null);
                }
                JsonArray orderIds = new JsonParser().parse(p.getOrDefault("orderIds", "[]")).getAsJsonArray();
                List<JsonObject> orders = new ArrayList<>();
                for (JsonElement id : orderIds) {
                    JsonObject order = server.find("orders", "orderId", id.getAsString());
                    int status = order == null ? 0 : order.get("payStatus").getAsInt();
                    if (order == null || !CloudServer.owns(order, me) || (status != PAID && status != PAID_UNHANDLED) || order.get("applyFlag").getAsBoolean()) {
                        return CloudServer.reply(2, "Only paid orders not invoiced yet can be invoiced", null);
                    }
                    orders.add(order);
                }
                if (orders.isEmpty()) {
                    return CloudServer.reply(2, "Choose the orders to invoice", null);
                }
                for (JsonObject order : orders) {
                    order.addProperty("applyFlag", true);
                }
                JsonObject application = new JsonObject();
                application.addProperty("applicationId", server.nextId("invoiceApplications", "applicationId"));
                application.addProperty("accountId", me.get("id").getAsInt());
                application.addProperty("billId", bill.get("billId").getAsInt());
                application.add("orderIds", orderIds);
                application.addProperty("gmtCreate", now());
                server.state.getAsJsonArray("invoiceApplications").add(application);
                return CloudServer.reply(0, "The invoice application has been sent", null);
            }
            default:
                return null;
        }
    }

    /** The service of the account's own device (its owner is kept in devices), or null. */
    private static JsonObject service(CloudServer server, String deviceId, JsonObject me) {
        String id = deviceId == null ? "" : deviceId;
        return CloudServer.owns(server.find("devices", "id", id), me) ? server.find("deviceServices", "deviceId", id) : null;
    }

    /** The parameters of a request as an object (an invoice title as the app sends it). */
    private static JsonObject object(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static int price(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    /** The SMS (type 1) or voice (type 2) packs on offer. */
    private static JsonArray packs(CloudServer server, int type) {
        JsonArray packs = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("smsPackages")) {
            if (e.getAsJsonObject().get("packageType").getAsInt() == type) {
                packs.add(e);
            }
        }
        return packs;
    }

    /** A new unpaid order of the account for the device: fee in fen, less the discount in percent. */
    private static JsonObject order(CloudServer server, JsonObject me, JsonObject service, int fee, int discount) {
        JsonObject order = new JsonObject();
        int id = server.nextId("orders", "orderId");
        order.addProperty("orderId", id);
        order.addProperty("orderCode", new SimpleDateFormat("'SV'yyyyMMdd").format(new Date()) + String.format("%04d", id));
        order.addProperty("accountId", me.get("id").getAsInt());
        order.addProperty("deviceId", service.get("deviceId").getAsLong());
        order.addProperty("payFee", fee * discount / 100);
        order.addProperty("payType", 4);
        order.addProperty("payStatus", UNPAID);
        order.addProperty("applyFlag", false);
        order.addProperty("invoiceStatus", false);
        order.addProperty("gmtCreate", now());
        return order;
    }

    /** Keeps the order and answers with the WeChat prepay order it waits on. */
    private static JsonObject deposit(CloudServer server, JsonObject order) {
        // The prepay id, nonce and paySign are all made up here: paySign is only the upper-case
        // hex of a Java hashCode of the prepay id and fee. With WeChat Pay, the prepay id comes
        // from WeChat's own order call, and the sign is computed with the merchant's key, so a
        // real WeChat client would not accept these fields.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        order.addProperty("prepayId", prepayId);
        server.state.getAsJsonArray("orders").add(order);
        JsonObject wechat = new JsonObject();
        wechat.addProperty("appid", "YOUR_WECHAT_APP_ID");
        wechat.addProperty("partnerid", "1900000000");
        wechat.addProperty("prepayid", prepayId);
        wechat.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wechat.addProperty("package", "Sign=WXPay");
        wechat.addProperty("paySign", Integer.toHexString((prepayId + order.get("payFee")).hashCode()).toUpperCase());
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.get("orderId").getAsLong());
        data.addProperty("orderCode", order.get("orderCode").getAsString());
        data.add("wechatResult", wechat);
        return CloudServer.reply(0, "OK", data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

/*
 * Part of the cloud platform stand-in (see CloudServer): the account's devices and projects. A
 * device is the account's own (accountId) or shared with it (shares); its last-data time and its
 * probes' latest values are those of its newest data point (dataPoints), a value outside a probe's
 * limits being an alarm; the probes' names are given in their settings (deviceProbes). The list
 * is paged (start is the page number), searched by name or id, and shows the devices the account
 * follows first. Devices are added by their GUID, renamed, started or stopped, deprecated and
 * deleted by their owner; each device has its service entry (deviceServices), which follows its
 * name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceRoutes implements Routes {

    /**
     * The detail path ends in the device's id, so .../queryDeviceDetailInfo/7 asks for device 7;
     * it is matched by prefix before the switch of exact paths.
     */
    public static final String DETAIL = "/device/DeviceApp/app/queryDeviceDetailInfo/";

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        if (path.startsWith(DETAIL)) {
            // An unknown id and another account's unshared device get the same refusal.
            JsonObject device = visible(server, path.substring(DETAIL.length()), me);
            return device == null ? CloudServer.reply(1, "No access to this device", null) : CloudServer.reply(0, "OK", detail(server, device, me));
        }
        switch (path) {
            case "/device/DeviceApp/app/deviceList":
                return list(server, p, me);
            case "/device/DeviceApp/app/queryDeviceProjectInfo": {
                JsonArray projects = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("projects")) {
                    JsonObject project = e.getAsJsonObject();
                    if (CloudServer.owns(project, me)) {
                        // The copy keeps accountId out of the answer without changing the stored
                        // project.
                        JsonObject row = project.deepCopy();
                        row.remove("accountId");
                        // Counts every device the account can see in the project, shared ones
                        // included, not only those it owns.
                        int count = 0;
                        for (JsonObject device : mine(server, me)) {
                            count += CloudServer.str(device, "projectId").equals(CloudServer.str(project, "projectId")) ? 1 : 0;
                        }
                        row.addProperty("deviceNum", count);
                        projects.add(row);
                    }
                }
                return CloudServer.reply(0, "OK", projects);
            }
            case "/device/DeviceApp/app/subscribeDevice": {
                JsonObject device = visible(server, p.get("deviceId"), me);
                if (device == null) {
                    return CloudServer.reply(1, "No access to this device", null);
                }
                // A device may lack followers; the array is created on first use and stored on the
                // device.
                if (!device.has("followers")) {
                    device.add("followers", new JsonArray());
                }
                JsonArray followers = device.getAsJsonArray("followers");
                // Following toggles: a second call by the same account removes it again, and the
                // message says which way it went.
                if (followers.contains(me.get("id"))) {
                    followers.remove(me.get("id"));
                    return CloudServer.reply(0, "You no longer follow the alarms of " + CloudServer.str(device, "deviceName"), null);
                }
                followers.add(me.get("id"));
                return CloudServer.reply(0, "You follow the alarms of " + CloudServer.str(device, "deviceName"), null);
            }
            case "/device/DeviceApp/app/modifyDevice": {
                // Any account that can see the device may rename it, a shared one too; the device
                // is checked before the name, so an unknown device is reported first.
                JsonObject device = visible(server, p.get("deviceId"), me);
                String name = p.getOrDefault("deviceName", "").trim();
                if (device == null) {
                    return CloudServer.reply(1, "No access to this device", null);
                }
                // The limit applies after trimming, so "  Tank 1  " passes and is stored as "Tank
                // 1".
                if (name.isEmpty() || name.length() > 15) {
                    return CloudServer.reply(1, "A device name has 1 to 15 characters", null);
                }
                device.addProperty("deviceName", name);
                // The service entry keeps its own copy of the name, so it is renamed too and both
                // stay the same.
                JsonObject service = server.find("deviceServices", "deviceId", CloudServer.str(device, "id"));
                if (service != null) {
                    service.addProperty("deviceName", name);
                }
                return CloudServer.reply(0, "The device has been renamed", null);
            }
            case "/device/DeviceApp/app/addDevice": {
                String guid = p.getOrDefault("deviceGuid", "").trim();
                String name = p.getOrDefault("deviceName", "").trim();
                if (guid.isEmpty() || name.isEmpty()) {
                    return CloudServer.reply(1, "Give the device's id and a name", null);
                }
                // A GUID can be added only once across all accounts, not once per account.
                if (server.find("devices", "deviceGuid", guid) != null) {
                    return CloudServer.reply(1, "The device " + guid + " has been added already", null);
                }
                JsonObject device = new JsonObject();
                // nextId takes the largest id plus one: with ids 1, 2 and 3, deleting 3 makes the
                // next new device 3 again.
                device.addProperty("id", server.nextId("devices", "id"));
                device.add("accountId", me.get("id"));
                device.addProperty("deviceName", name);
                device.addProperty("deviceGuid", guid);
                // A new device starts with no probes, no followers and no data, and not in use;
                // the list and the detail show it without readings until data points name its id.
                device.addProperty("deviceTypeName", "");
                device.addProperty("gmtRealTimeData", "");
                device.addProperty("onlineFlag", false);
                device.addProperty("useFlag", false);
                device.addProperty("stopUse", false);
                device.addProperty("deprecated", false);
                device.add("followers", new JsonArray());
                device.add("probes", new JsonArray());
                server.state.getAsJsonArray("devices").add(device);
                // Each new device gets its service entry at level 0 with no expiry date; state
                // looks its level up by this levelId.
                JsonObject service = new JsonObject();
                service.add("deviceId", device.get("id"));
                service.addProperty("deviceName", name);
                service.addProperty("deviceGuid", guid);
                service.addProperty("levelId", 0);
                service.addProperty("serviceExpiredDate", "");
                service.addProperty("gateway", false);
                server.state.getAsJsonArray("deviceServices").add(service);
                return CloudServer.reply(0, "The device has been added", null);
            }
            case "/device/Device/app/deleteDevice":
            case "/device/Device/app/deprecateDevice":
            case "/device/Device/app/startAndStoUseDevice": {
                List<JsonObject> devices = new ArrayList<>();
                // All ids are checked before anything changes, so one unowned or unknown id (find
                // gives null, which owns rejects) refuses the whole request and leaves every
                // device as it was; an empty list changes nothing and still succeeds.
                for (String id : ids(p)) {
                    JsonObject device = server.find("devices", "id", id);
                    if (!CloudServer.owns(device, me)) {
                        return CloudServer.reply(1, "Only the device's owner may change it", null);
                    }
                    devices.add(device);
                }
                for (JsonObject device : devices) {
                    if (path.endsWith("deleteDevice")) {
                        server.state.getAsJsonArray("devices").remove(device);
                    } else if (path.endsWith("deprecateDevice")) {
                        device.addProperty("deprecated", true);
                    } else if (!flag(device, "useFlag") || flag(device, "stopUse")) {
                        device.addProperty("useFlag", true);
                        device.addProperty("stopUse", false);
                    } else {
                        device.addProperty("stopUse", true);
                    }
                }
                return CloudServer.reply(0, path.endsWith("deleteDevice") ? "The device has been deleted"
                        : path.endsWith("deprecateDevice") ? "The device has been deprecated" : "The device's use has been changed", null);
            }
            // null tells CloudServer to ask the next area; it answers 404 when no area knows the
            // path.
            default:
                return null;
        }
    }

    /** One page of the account's devices, those it follows first, searched by name or id. */
    private JsonObject list(CloudServer server, Map<String, String> p, JsonObject me) {
        // An empty dimContent matches every device, since every string contains "". The name is
        // compared in lower case; the GUID is compared as stored against the lower-cased query.
        String query = p.getOrDefault("dimContent", "").toLowerCase(Locale.ROOT);
        // projectId filters only when it is sent; without it, devices of every project and of none
        // are listed.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject device : mine(server, me)) {
            if ((CloudServer.str(device, "deviceName").toLowerCase(Locale.ROOT).contains(query) || CloudServer.str(device, "deviceGuid").contains(query))
                    && (!p.containsKey("projectId") || CloudServer.str(device, "projectId").equals(p.get("projectId")))) {
                found.add(device);
            }
        }
        // List.sort is stable, so followed devices come first and each group keeps the order of
        // mine.
        found.sort((a, b) -> Boolean.compare(followed(b, me), followed(a, me)));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        // start is a 1-based page number, not an offset.
        int page = Integer.parseInt(p.getOrDefault("start", "1"));
        JsonArray rows = new JsonArray();
        // Page 2 of size 10 covers indexes 10 to 19, cut at the end of found; with 25 matches,
        // page 3 holds the last 5.
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject device = found.get(i);
            JsonObject row = state(server, device, me);
            JsonArray data = new JsonArray();
            JsonArray values = latest(server, device);
            // Each probe gives one entry holding a single reading; a device without data still
            // lists its probes, with empty values.
            for (int probe = 0; probe < probes(device).size(); probe++) {
                JsonObject entry = new JsonObject();
                JsonArray details = new JsonArray();
                details.add(reading(probes(device).get(probe).getAsJsonObject(), values, probe));
                entry.add("dataDetailList", details);
                data.add(entry);
            }
            row.add("data", data);
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", rows);
        // With 25 matches and size 10, page 3 gives 30 >= 25 and is the last page; with exactly 20
        // matches, page 2 is already last.
        answer.addProperty("isLastPage", page * size >= found.size());
        return CloudServer.reply(0, "OK", answer);
    }

    /** The device as its detail shows it: its state, service, owner, probes and their readings. */
    private JsonObject detail(CloudServer server, JsonObject device, JsonObject me) {
        // Starts from the list's row, then adds location and settings only where the device has
        // them.
        JsonObject data = state(server, device, me);
        for (String key : new String[]{"timeZone", "gaodeLatitude", "gaodeLongitude", "googleLatitude", "googleLongitude", "wifiType", "projectId"}) {
            if (device.has(key)) {
                data.add(key, device.get(key));
            }
        }
        JsonObject owner = server.find("accounts", "id", CloudServer.str(device, "accountId"));
        // creatorName is the owner's name, even when a share made the device visible.
        data.addProperty("creatorName", owner == null ? "" : CloudServer.str(owner, "userName"));
        JsonObject service = server.find("deviceServices", "deviceId", CloudServer.str(device, "id"));
        if (service != null) {
            data.addProperty("serviceExpiredDate", CloudServer.str(service, "serviceExpiredDate"));
            data.addProperty("smsCount", service.has("smsCount") ? service.get("smsCount").getAsInt() : 0);
            data.addProperty("voiceCount", service.has("voiceCount") ? service.get("voiceCount").getAsInt() : 0);
            // vipInfo from state carries only the icon, so the detail copies the level name into
            // it too; state always sets levelName, empty when there is no level.
            data.getAsJsonObject("vipInfo").addProperty("levelName", data.get("levelName").getAsString());
        }
        boolean alarm = false;
        JsonArray probeList = new JsonArray();
        JsonArray readings = new JsonArray();
        JsonArray values = latest(server, device);
        for (int i = 0; i < probes(device).size(); i++) {
            JsonObject probe = probes(device).get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            // Probe ids and keys are 1-based positions in the device's probes, so the third probe
            // has id 3.
            item.addProperty("id", i + 1);
            item.addProperty("probeKey", i + 1);
            item.addProperty("deviceProbeName", "");
            item.addProperty("probeStatus", true);
            // the name given to the probe in its settings (deviceProbes)
            for (JsonElement named : server.state.getAsJsonArray("deviceProbes")) {
                // Matched by both device and probe name; when several entries match, the last one
                // wins, and without a match the name stays empty and the status true.
                if (CloudServer.str(named.getAsJsonObject(), "deviceId").equals(CloudServer.str(device, "id"))
                        && CloudServer.str(named.getAsJsonObject(), "probeName").equals(CloudServer.str(probe, "probeName"))) {
                    item.addProperty("deviceProbeName", CloudServer.str(named.getAsJsonObject(), "deviceProbeName"));
                    item.add("probeStatus", named.getAsJsonObject().get("probeStatus"));
                }
            }
            probeList.add(item);
            JsonObject reading = reading(probe, values, i);
            // A single reading outside its limits sets alarmFlag for the whole device.
            alarm |= reading.get("state").getAsInt() == 1;
            JsonObject entry = new JsonObject();
            entry.addProperty("probeName", CloudServer.str(probe, "probeName"));
            JsonArray details = new JsonArray();
            details.add(reading);
            entry.add("dataDetailList", details);
            readings.add(entry);
        }
        data.addProperty("alarmFlag", alarm);
        data.add("probeList", probeList);
        data.add("data", readings);
        return data;
    }

    /** What the list and the detail both show of a device: its names, state, signal and plan. */
    private static JsonObject state(CloudServer server, JsonObject device, JsonObject me) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "typeId", "deviceName", "deviceGuid", "deviceTypeName", "gmtRealTimeData",
                "onlineFlag", "useFlag", "stopUse", "deprecated", "netType", "devicePower", "signalStrength"}) {
            if (device.has(key)) {
                row.add(key, device.get(key));
            }
        }
        JsonObject newest = newest(server, device);
        if (newest != null) {
            // The newest data point's time replaces the stored gmtRealTimeData, written in the
            // device's zone: a point at 0 seconds on a device with no timeZone shows "1970-01-01
            // 08:00:00".
            row.addProperty("gmtRealTimeData", CloudServer.format(newest.get("time").getAsLong(), CloudServer.str(device, "timeZone"), "yyyy-MM-dd HH:mm:ss"));
        }
        row.addProperty("focusFlag", followed(device, me));
        JsonObject service = server.find("deviceServices", "deviceId", CloudServer.str(device, "id"));
        // No service, or a levelId with no serviceLevels entry, gives an empty icon and level
        // name.
        JsonObject level = service == null ? null : server.find("serviceLevels", "levelId", CloudServer.str(service, "levelId"));
        JsonObject vip = new JsonObject();
        vip.addProperty("levelIcon", level == null ? "" : CloudServer.str(level, "levelIcon"));
        row.add("vipInfo", vip);
        row.addProperty("levelName", level == null ? "" : CloudServer.str(level, "levelName"));
        return row;
    }

    /**
     * The values of the device's newest data point (dataPoints), one per probe in probe order; none
     * when it has sent no data.
     */
    private static JsonArray latest(CloudServer server, JsonObject device) {
        JsonObject newest = newest(server, device);
        return newest == null ? new JsonArray() : newest.getAsJsonArray("values");
    }

    /** The device's newest data point (dataPoints), or null when it has sent no data. */
    private static JsonObject newest(CloudServer server, JsonObject device) {
        JsonObject newest = null;
        for (JsonElement e : server.state.getAsJsonArray("dataPoints")) {
            JsonObject point = e.getAsJsonObject();
            if (CloudServer.str(point, "deviceId").equals(CloudServer.str(device, "id"))
                    && (newest == null || point.get("time").getAsLong() > newest.get("time").getAsLong())) {
                newest = point;
            }
        }
        return newest;
    }

    /**
     * The latest value of the probe at index, in alarm (state 1) when it lies outside the probe's
     * limits.
     */
    private static JsonObject reading(JsonObject probe, JsonArray values, int index) {
        // A probe beyond the point's values gets an empty value.
        String value = index < values.size() ? values.get(index).getAsString() : "";
        int state = 0;
        try {
            double v = Double.parseDouble(value);
            // A missing limit is "" from str and makes parseDouble throw, which gives state 0. The
            // lower limit is tested first, so a value below it alarms even without an upper limit.
            // For example, 30.5 with limits 0 and 30 gives state 1.
            if (v < Double.parseDouble(CloudServer.str(probe, "lowerLimit")) || v > Double.parseDouble(CloudServer.str(probe, "upperLimit"))) {
                state = 1;
            }
        } catch (NumberFormatException e) {
            // no value, a failed probe ("probe.fault") or no limits: not an alarm
        }
        JsonObject reading = new JsonObject();
        reading.addProperty("paramName", CloudServer.str(probe, "probeName"));
        reading.addProperty("value", value);
        reading.addProperty("unitCode", CloudServer.str(probe, "unitCode"));
        reading.addProperty("state", state);
        return reading;
    }

    /** The devices the account owns or has been shared, in the order they were added. */
    private static List<JsonObject> mine(CloudServer server, JsonObject me) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("devices")) {
            if (visible(server, e.getAsJsonObject(), me)) {
                devices.add(e.getAsJsonObject());
            }
        }
        return devices;
    }

    /** The device of this id when the account owns it or has been shared it, or null. */
    static JsonObject visible(CloudServer server, String id, JsonObject me) {
        // A null id, as when deviceId is not sent, gives null without searching.
        JsonObject device = id == null ? null : server.find("devices", "id", id);
        return device != null && visible(server, device, me) ? device : null;
    }

    /** Whether the account owns the device or has been shared it. */
    static boolean visible(CloudServer server, JsonObject device, JsonObject me) {
        if (CloudServer.owns(device, me)) {
            return true;
        }
        // shares is optional in the state; without it, only owned devices are visible.
        if (server.state.has("shares")) {
            for (JsonElement e : server.state.getAsJsonArray("shares")) {
                JsonObject share = e.getAsJsonObject();
                if (CloudServer.str(share, "deviceId").equals(CloudServer.str(device, "id"))
                        && CloudServer.str(share, "toAccountId").equals(CloudServer.str(me, "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray probes(JsonObject device) {
        // The empty array is not stored on the device.
        return device.has("probes") ? device.getAsJsonArray("probes") : new JsonArray();
    }

    private static boolean flag(JsonObject device, String key) {
        // A missing flag reads as false, so a device without useFlag counts as not in use.
        return device.has(key) && device.get(key).getAsBoolean();
    }

    private static boolean followed(JsonObject device, JsonObject me) {
        // contains compares JSON values, so the stored id must have the same type as the
        // account's: 5 and "5" differ.
        return device.has("followers") && device.getAsJsonArray("followers").contains(me.get("id"));
    }

    /**
     * The device ids the app sends bare as a list, "[1, 2]": the body of a post (the parameter
     * "body"), or the query of a delete (a parameter of that name).
     */
    private static List<String> ids(Map<String, String> p) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // A delete sends the list as its query, which form turns (after URL-decoding) into a
            // key such as "[1,2]" with an empty value. A post's bare JSON array arrives as the
            // value of body, set by CloudServer.handle. Other parameters give "" and are skipped.
            String list = e.getKey().startsWith("[") ? e.getKey() : e.getKey().equals("body") ? e.getValue() : "";
            if (list.startsWith("[")) {
                for (JsonElement id : new JsonParser().parse(list).getAsJsonArray()) {
                    // getAsString turns each number into text, so [1, 2] gives "1" and "2", which
                    // find compares with the stored ids as text.
                    ids.add(id.getAsString());
                }
            }
        }
        return ids;
    }
}

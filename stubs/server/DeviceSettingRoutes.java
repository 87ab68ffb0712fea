/*
 * Part of the cloud platform stand-in (see CloudServer): a device's settings and its sharing.
 * Parameters by class and probe settings (read and saved within their limits), push settings
 * (modes, timing, recipients, alarm classes and warning values, copied to the account's other
 * devices; a default one for a device that has none), the rights of each member on a device,
 * permission sets, sharing a device with another account, and asking another account to take a
 * device over (a system message it answers). The owner of a device has every right; a member it
 * is shared with has the rights of the permission set it was shared under.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSettingRoutes implements Routes {

    /** Data of a save that took effect at once (a positive number would be a command the device still has to answer). */
    private static final int APPLIED = -1;

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/device/app/DeviceParam/selectDeviceParamByClassify": {
                if (rights(server, p.get("deviceId"), me) == null) {
                    return CloudServer.reply(1, "No access to this device", null);
                }
                JsonArray groups = new JsonArray();
                for (JsonObject param : of(server, "deviceParams", p.get("deviceId"))) {
                    if (!CloudServer.str(param, "paramClassify").equals(p.get("paramClassify"))) {
                        continue;
                    }
                    JsonObject group = null;
                    for (JsonElement g : groups) {
                        if (CloudServer.str(g.getAsJsonObject(), "groupName").equals(CloudServer.str(param, "groupName"))) {
                            group = g.getAsJsonObject();
                        }
                    }
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("groupName", CloudServer.str(param, "groupName"));
                        group.add("paramList", new JsonArray());
                        groups.add(group);
                    }
                    group.getAsJsonArray("paramList").add(param);
                }
                return CloudServer.reply(0, "OK", groups);
            }
            case "/device/app/DeviceParam/saveParam": {
                if (!may(server, p.get("deviceId"), me, "DEVICE_PARAM_SETTING")) {
                    return CloudServer.reply(1, "No right to set this device's parameters", null);
                }
                JsonObject param = one(server, "deviceParams", p.get("deviceId"), "id", p.get("id"));
                if (param == null) {
                    return CloudServer.reply(1, "No such parameter", null);
                }
                if (CloudServer.str(param, "readWriteType").equals("1")) {
                    return CloudServer.reply(1, "This parameter is read-only", null);
                }
                String value = p.getOrDefault("paramDefault", "");
                if (!CloudServer.str(param, "paramMin").isEmpty() && !CloudServer.str(param, "paramMax").isEmpty()
                        && !within(value, CloudServer.str(param, "paramMin"), CloudServer.str(param, "paramMax"))) {
                    return CloudServer.reply(1, "The value is out of range", null);
                }
                param.addProperty("paramDefault", value);
                return CloudServer.reply(0, "OK", new JsonPrimitive(APPLIED));
            }
            case "/device/app/DeviceParam/selectDeviceProbeParam": {
                if (rights(server, p.get("deviceId"), me) == null) {
                    return CloudServer.reply(1, "No access to this device", null);
                }
                JsonArray probes = new JsonArray();
                for (JsonObject probe : of(server, "deviceProbes", p.get("deviceId"))) {
                    probes.add(probe);
                }
                JsonObject group = new JsonObject();
                group.add("probeList", probes);
                JsonArray groups = new JsonArray();
                groups.add(group);
                return CloudServer.reply(0, "OK", groups);
            }
            case "/device/app/DeviceParam/saveProbeParam":
                return saveProbeParam(server, p, me);
            case "/device/app/DevicePush/selectDeviceSetting": {
                JsonObject setting = pushSetting(server, p.get("deviceId"), me);
                if (setting == null) {
                    return CloudServer.reply(1, "No access to this device's push settings", null);
                }
                JsonObject data = setting.deepCopy();
                data.remove("ruleIds");
                JsonArray on = new JsonArray();
                JsonArray off = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("alarmRules")) {
                    JsonObject rule = e.getAsJsonObject().deepCopy();
                    boolean enabled = setting.getAsJsonArray("ruleIds").contains(rule.get("ruleId"));
                    rule.addProperty("deviceId", setting.get("deviceId").getAsInt());
                    rule.addProperty("ruleStatus", enabled);
                    (enabled ? on : off).add(rule);
                }
                data.add("ruleList", on);
                data.add("unRuleList", off);
                JsonArray warns = new JsonArray();
                for (JsonObject warn : of(server, "warnRules", p.get("deviceId"))) {
                    warns.add(warn);
                }
                data.add("warnRuleList", warns);
                return CloudServer.reply(0, "OK", data);
            }
            case "/device/app/DevicePush/update": {
                JsonObject setting = pushSetting(server, p.get("deviceId"), me);
                if (setting == null || !CloudServer.str(setting, "id").equals(p.get("id"))) {
                    return CloudServer.reply(1, "No such push setting", null);
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("deviceId") && setting.has(e.getKey())) {
                        put(setting, e.getKey(), e.getValue());
                    }
                }
                return CloudServer.reply(0, "Saved", null);
            }
            case "/device/app/DevicePush/updateRule": {
                JsonObject setting = pushSetting(server, p.get("deviceId"), me);
                if (setting == null) {
                    return CloudServer.reply(1, "No such push setting", null);
                }
                JsonPrimitive ruleId = new JsonPrimitive(Integer.parseInt(p.get("ruleId")));
                JsonArray ruleIds = setting.getAsJsonArray("ruleIds");
                ruleIds.remove(ruleId);
                if (Boolean.parseBoolean(p.get("ruleStatus"))) {
                    ruleIds.add(ruleId);
                }
                return CloudServer.reply(0, "Saved", null);
            }
            case "/device/app/DevicePush/insertRuleList": {
                JsonObject setting = pushSetting(server, p.get("deviceId"), me);
                if (setting == null) {
                    return CloudServer.reply(1, "No such push setting", null);
                }
                setting.add("ruleIds", new JsonParser().parse(p.getOrDefault("ruleIds", "[]")));
                return CloudServer.reply(0, "Saved", null);
            }
            case "/device/app/DevicePush/updateWarn": {
                JsonObject warn = pushSetting(server, p.get("deviceId"), me) == null ? null
                        : one(server, "warnRules", p.get("deviceId"), "id", p.get("id"));
                if (warn == null) {
                    return CloudServer.reply(1, "No such warning", null);
                }
                if (!within(p.get("value"), CloudServer.str(warn, "paramMin"), CloudServer.str(warn, "paramMax"))) {
                    return CloudServer.reply(1, "The value is out of range", null);
                }
                warn.addProperty("value", p.get("value"));
                return CloudServer.reply(0, "Saved", null);
            }
            case "/device/app/DevicePush/insertMessageList": {
                JsonArray items = new JsonParser().parse(p.getOrDefault("body", "[]")).getAsJsonArray();
                if (items.size() == 0) {
                    return CloudServer.reply(1, "No push setting named", null);
                }
                JsonObject setting = server.find("pushSettings", "id", CloudServer.str(items.get(0).getAsJsonObject(), "pushSettingId"));
                if (setting == null || pushSetting(server, CloudServer.str(setting, "deviceId"), me) != setting) {
                    return CloudServer.reply(1, "No such push setting", null);
                }
                JsonArray kept = new JsonArray();
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.has("name") || item.has("phone") || item.has("email")) {
                        item.addProperty("id", kept.size() + 1);
                        kept.add(item);
                    }
                }
                setting.add("items", kept);
                return CloudServer.reply(0, "Saved", null);
            }
            case "/device/app/DevicePush/applyAllDevice": {
                JsonObject setting = pushSetting(server, p.get("deviceId"), me);
                if (setting == null) {
                    return CloudServer.reply(1, "No such push setting", null);
                }
                int count = 0;
                for (JsonElement e : server.state.getAsJsonArray("devices")) {
                    JsonObject device = e.getAsJsonObject();
                    String id = CloudServer.str(device, "id");
                    if (id.equals(p.get("deviceId")) || !CloudServer.owns(device, me)) {
                        continue;
                    }
                    JsonObject other = setting.deepCopy();
                    JsonObject old = one(server, "pushSettings", id, "deviceId", id);
                    if (old != null) {
                        server.state.getAsJsonArray("pushSettings").remove(old);
                    }
                    other.addProperty("id", old != null ? old.get("id").getAsInt() : server.nextId("pushSettings", "id"));
                    other.addProperty("deviceId", device.get("id").getAsInt());
                    for (JsonElement item : other.getAsJsonArray("items")) {
                        item.getAsJsonObject().add("pushSettingId", other.get("id"));
                    }
                    server.state.getAsJsonArray("pushSettings").add(other);
                    count++;
                }
                return CloudServer.reply(0, "Applied to " + count + " other devices", null);
            }
            case "/device/app/DevicePermission/selectDevicePermission": {
                JsonArray rights = rights(server, p.get("deviceId"), me);
                return rights == null ? CloudServer.reply(1, "No access to this device", null) : CloudServer.reply(0, "OK", rights);
            }
            case "/device/app/DevicePermission/selectModelList": {
                JsonArray models = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("permissionModels")) {
                    if (CloudServer.owns(e.getAsJsonObject(), me)) {
                        models.add(e);
                    }
                }
                return CloudServer.reply(0, "OK", models);
            }
            case "/device/app/DevicePermission/savePermission": {
                if (!CloudServer.owns(server.find("devices", "id", p.get("deviceId")), me)) {
                    return CloudServer.reply(1, "Only the device's owner sets its permissions", null);
                }
                JsonObject model = new JsonObject();
                model.addProperty("id", server.nextId("permissionModels", "id"));
                model.add("accountId", me.get("id"));
                model.addProperty("modelName", p.get("modelName"));
                model.add("detailList", new JsonParser().parse(p.getOrDefault("detailList", "[]")));
                server.state.getAsJsonArray("permissionModels").add(model);
                return CloudServer.reply(0, "The permission set has been saved", null);
            }
            case "/device/DeviceApp/app/queryShareMember":
                return members(server, "shares", p, me);
            case "/device/DeviceApp/app/queryTransferMember":
                return members(server, "transfers", p, me);
            case "/device/DeviceApp/app/shareDevice":
            case "/device/DeviceApp/app/transferDevice": {
                boolean share = path.endsWith("shareDevice");
                JsonObject to = server.account(p.getOrDefault("phoneNumber", ""));
                if (to == null) {
                    return CloudServer.reply(1, "No account has this phone number", null);
                }
                if (to == me) {
                    return CloudServer.reply(1, "The device is yours already", null);
                }
                JsonObject model = server.find("permissionModels", "id", p.getOrDefault("deviceAuthId", ""));
                if (share && !CloudServer.owns(model, me)) {
                    return CloudServer.reply(1, "Choose a permission set", null);
                }
                List<JsonObject> devices = new ArrayList<>();
                for (JsonElement id : new JsonParser().parse(p.getOrDefault("deviceIdList", "[]")).getAsJsonArray()) {
                    JsonObject device = server.find("devices", "id", id.getAsString());
                    if (!CloudServer.owns(device, me)) {
                        return CloudServer.reply(1, "Only the device's owner may " + (share ? "share" : "transfer") + " it", null);
                    }
                    devices.add(device);
                }
                for (JsonObject device : devices) {
                    JsonObject record = new JsonObject();
                    record.add("deviceId", device.get("id"));
                    record.add("fromAccountId", me.get("id"));
                    record.add("toAccountId", to.get("id"));
                    record.addProperty("sourceName", p.get("sourceName"));
                    if (share) {
                        record.add("deviceAuthId", model.get("id"));
                    } else {
                        // a request the recipient answers in its messages; the device is theirs once they agree
                        JsonObject msg = new JsonObject();
                        msg.addProperty("id", server.nextId("sysMsgs", "id"));
                        msg.add("accountId", to.get("id"));
                        msg.addProperty("msgType", NewsRoutes.MSG_TYPE_DEVICE_TRANSFER);
                        msg.addProperty("time", System.currentTimeMillis() / 1000);
                        msg.addProperty("msgContent", p.get("sourceName") + " transfers the device " + CloudServer.str(device, "deviceName") + " to you");
                        msg.addProperty("state", NewsRoutes.NOT_HANDLED);
                        msg.add("deviceId", device.get("id"));
                        server.state.getAsJsonArray("sysMsgs").add(msg);
                    }
                    server.state.getAsJsonArray(share ? "shares" : "transfers").add(record);
                }
                return CloudServer.reply(0, share ? "The device has been shared" : "The transfer has been sent to " + CloudServer.str(to, "userName"), null);
            }
            default:
                return null;
        }
    }

    /**
     * Saves a probe's name, switch, limits and type. The old push screen sends its device's push
     * configuration through this same save; its push mode is kept on the device's push setting.
     */
    private JsonObject saveProbeParam(CloudServer server, Map<String, String> p, JsonObject me) {
        if (!may(server, p.get("deviceId"), me, "DEVICE_PARAM_SETTING")) {
            return CloudServer.reply(1, "No right to set this device's parameters", null);
        }
        if (p.containsKey("pushMode")) {
            JsonObject setting = pushSetting(server, p.get("deviceId"), me);
            if (setting == null || !CloudServer.str(setting, "id").equals(p.get("id"))) {
                return CloudServer.reply(1, "No such push setting", null);
            }
            setting.addProperty("pushMode", p.get("pushMode"));
            return CloudServer.reply(0, "Saved", new JsonPrimitive(APPLIED));
        }
        JsonObject probe = one(server, "deviceProbes", p.get("deviceId"), "id", p.get("id"));
        if (probe == null) {
            return CloudServer.reply(1, "No such probe", null);
        }
        String min = CloudServer.str(probe, "paramMin");
        String max = CloudServer.str(probe, "paramMax");
        String upper = p.getOrDefault("upperLimit", "");
        String lower = p.getOrDefault("lowerLimit", "");
        if (!within(upper, min, max) || !within(lower, min, max)) {
            return CloudServer.reply(1, "A limit is out of the probe's range (" + min + " ~ " + max + ")", null);
        }
        if (Double.parseDouble(upper) <= Double.parseDouble(lower)) {
            return CloudServer.reply(1, "The upper limit must be above the lower limit", null);
        }
        if (!p.getOrDefault("probeStatus", "false").equals(CloudServer.str(probe, "probeStatus"))
                && !probe.get("probeReadWriteStatus").getAsBoolean()) {
            return CloudServer.reply(1, "This probe cannot be switched", null);
        }
        probe.addProperty("upperLimit", upper);
        probe.addProperty("lowerLimit", lower);
        probe.addProperty("deviceProbeName", p.getOrDefault("deviceProbeName", ""));
        probe.addProperty("probeStatus", Boolean.parseBoolean(p.get("probeStatus")));
        if (probe.get("probeTypeStatus").getAsBoolean() && p.containsKey("probeType")) {
            probe.addProperty("probeType", p.get("probeType"));
        }
        return CloudServer.reply(0, "Saved", new JsonPrimitive(APPLIED));
    }

    /** One page ("start" from 1, "pageSize") of the accounts this account has shared or transferred devices to. */
    private JsonObject members(CloudServer server, String list, Map<String, String> p, JsonObject me) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (CloudServer.str(e.getAsJsonObject(), "fromAccountId").equals(CloudServer.str(me, "id"))) {
                ids.add(CloudServer.str(e.getAsJsonObject(), "toAccountId"));
            }
        }
        List<String> all = new ArrayList<>(ids);
        int start = Integer.parseInt(p.getOrDefault("start", "1"));
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        JsonArray page = new JsonArray();
        for (int i = (start - 1) * size; i < Math.min(all.size(), start * size); i++) {
            JsonObject account = server.find("accounts", "id", all.get(i));
            JsonObject member = new JsonObject();
            member.addProperty("phone", CloudServer.str(account, "phone"));
            member.addProperty("userName", CloudServer.str(account, "userName"));
            page.add(member);
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.addProperty("isLastPage", start * size >= all.size());
        return CloudServer.reply(0, "OK", data);
    }

    /**
     * The rights of the account on the device: every right for its owner, those of the
     * permission set a share was made under for a member, null when the device is not theirs.
     */
    private static JsonArray rights(CloudServer server, String deviceId, JsonObject me) {
        JsonObject device = deviceId == null ? null : server.find("devices", "id", deviceId);
        if (device == null) {
            return null;
        }
        if (CloudServer.owns(device, me)) {
            JsonArray all = new JsonArray();
            for (JsonElement e : server.state.getAsJsonArray("permissionCodes")) {
                JsonObject right = e.getAsJsonObject().deepCopy();
                right.addProperty("setStatus", 1);
                right.addProperty("viewStatus", 1);
                all.add(right);
            }
            return all;
        }
        for (JsonElement e : server.state.getAsJsonArray("shares")) {
            JsonObject share = e.getAsJsonObject();
            if (CloudServer.str(share, "deviceId").equals(deviceId) && CloudServer.str(share, "toAccountId").equals(CloudServer.str(me, "id"))) {
                return server.find("permissionModels", "id", CloudServer.str(share, "deviceAuthId")).getAsJsonArray("detailList").deepCopy();
            }
        }
        return null;
    }

    /** Whether the account may set what the permission code names on the device. */
    private static boolean may(CloudServer server, String deviceId, JsonObject me, String code) {
        JsonArray rights = rights(server, deviceId, me);
        if (rights != null) {
            for (JsonElement e : rights) {
                if (CloudServer.str(e.getAsJsonObject(), "permissionCode").equals(code)) {
                    return CloudServer.str(e.getAsJsonObject(), "setStatus").equals("1");
                }
            }
        }
        return false;
    }

    /**
     * The device's push setting, when the account may set the device's alarm pushes. A device that
     * has none gets the default one (pushDefault), with a warning at each limit of each probe.
     */
    private static JsonObject pushSetting(CloudServer server, String deviceId, JsonObject me) {
        if (!may(server, deviceId, me, "DEVICE_ALARM_SETTING")) {
            return null;
        }
        JsonObject setting = one(server, "pushSettings", deviceId, "deviceId", deviceId);
        if (setting == null) {
            setting = server.state.getAsJsonObject("pushDefault").deepCopy();
            setting.addProperty("id", server.nextId("pushSettings", "id"));
            setting.addProperty("deviceId", Integer.parseInt(deviceId));
            server.state.getAsJsonArray("pushSettings").add(setting);
            for (JsonElement e : DeviceRoutes.probes(server.find("devices", "id", deviceId))) {
                for (String limit : new String[]{"lowerLimit", "upperLimit"}) {
                    JsonObject probe = e.getAsJsonObject(), warn = new JsonObject();
                    warn.addProperty("id", server.nextId("warnRules", "id"));
                    warn.add("deviceId", setting.get("deviceId"));
                    warn.add("ruleName", probe.get("probeName"));
                    // 2 the upper limit, 1 the lower, as the app labels them
                    warn.addProperty("comparator", limit.equals("upperLimit") ? 2 : 1);
                    warn.add("paramMin", probe.get("lowerLimit"));
                    warn.add("paramMax", probe.get("upperLimit"));
                    warn.add("paramUnitName", probe.get("unitCode"));
                    warn.add("value", probe.get(limit));
                    server.state.getAsJsonArray("warnRules").add(warn);
                }
            }
        }
        return setting;
    }

    /** The entries of the list that belong to the device. */
    static List<JsonObject> of(CloudServer server, String list, String deviceId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray(list)) {
            if (CloudServer.str(e.getAsJsonObject(), "deviceId").equals(deviceId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The entry of the device whose key holds value, or null. */
    private static JsonObject one(CloudServer server, String list, String deviceId, String key, String value) {
        for (JsonObject o : of(server, list, deviceId)) {
            if (CloudServer.str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Whether value is a number from min to max, both included. */
    private static boolean within(String value, String min, String max) {
        try {
            double v = Double.parseDouble(value);
            return v >= Double.parseDouble(min) && v <= Double.parseDouble(max);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** Sets the property to value, keeping the kind (boolean, number or text) it has. */
    private static void put(JsonObject o, String key, String value) {
        JsonElement old = o.get(key);
        if (old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
            o.addProperty(key, Boolean.parseBoolean(value));
        } else if (old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            o.addProperty(key, Double.valueOf(value).intValue());
        } else {
            o.addProperty(key, value);
        }
    }
}

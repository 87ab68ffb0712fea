/*
 * Part of the cloud platform stand-in (see CloudServer): the message tab. The alarms of all the
 * devices an account owns or has been shared page by page, and its system messages ("sysMsgs": notices, and device
 * transfers waiting for an answer) read on from a row key; answering a transfer (state 0 agrees,
 * 1 refuses) keeps the answer, and an agreed transfer gives the device to the account. Times go
 * in as epoch seconds and are shown in the device's, or the account's, time zone.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NewsRoutes implements Routes {

    static final int MSG_TYPE_DEVICE_TRANSFER = 1;
    /** The state of a message not answered yet. */
    static final int NOT_HANDLED = 2;

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/device/app/alarm/pageByUser":
                return alarms(server, p, me);
            case "/data/sysMsg/page/record":
                return messages(server, p, me);
            case "/data/sysMsg/updateDeviceTransferState":
                return answer(server, p, me);
            default:
                return null;
        }
    }

    /** The alarms of my devices (own and shared) in the range, newest first, "rows" a "page". */
    private JsonObject alarms(CloudServer server, Map<String, String> p, JsonObject me) {
        long from = CloudServer.number(p.get("startTime"), 0L), to = CloudServer.number(p.get("endTime"), Long.MAX_VALUE);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            JsonObject device = DeviceRoutes.visible(server, CloudServer.str(alarm, "deviceId"), me);
            long time = alarm.get("time").getAsLong();
            if (device != null && time >= from && time <= to) {
                mine.add(alarm);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        int rows = CloudServer.number(p.get("rows"), 20);
        int start = Math.min((CloudServer.number(p.get("page"), 1) - 1) * rows, mine.size());
        int end = Math.min(start + rows, mine.size());
        JsonArray list = new JsonArray();
        for (JsonObject alarm : mine.subList(start, end)) {
            JsonObject row = alarm.deepCopy();
            row.remove("time");
            JsonObject device = server.find("devices", "id", CloudServer.str(alarm, "deviceId"));
            row.addProperty("alarmTime", CloudServer.format(alarm.get("time").getAsLong(), CloudServer.str(device, "timeZone"), "yyyy-MM-dd HH:mm:ss"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isLastPage", end >= mine.size());
        return CloudServer.reply(0, "OK", data);
    }

    /** My messages in the range, newest first, a page ("pageInfo") after the row key given. */
    private JsonObject messages(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject page = p.containsKey("pageInfo") ? new JsonParser().parse(p.get("pageInfo")).getAsJsonObject() : new JsonObject();
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 20;
        String after = CloudServer.str(page, "startRowKey");
        List<JsonObject> mine = mine(server, me, CloudServer.number(p.get("startTimeStamp"), 0L), CloudServer.number(p.get("endTimeStamp"), Long.MAX_VALUE));
        int start = 0;
        if (!after.isEmpty()) {
            while (start < mine.size() && !CloudServer.str(mine.get(start), "id").equals(after)) {
                start++;
            }
            start++;
        }
        start = Math.min(start, mine.size());
        int end = Math.min(start + size, mine.size());
        JsonArray list = new JsonArray();
        for (JsonObject msg : mine.subList(start, end)) {
            JsonObject row = new JsonObject();
            row.add("msgType", msg.get("msgType"));
            row.addProperty("msgTime", msgTime(me, msg));
            row.add("msgContent", msg.get("msgContent"));
            row.add("state", msg.get("state"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("hasNext", end < mine.size());
        if (end > start) {
            data.addProperty("startRowKey", CloudServer.str(mine.get(start), "id"));
            data.addProperty("endRowKey", CloudServer.str(mine.get(end - 1), "id"));
        }
        return CloudServer.reply(0, "OK", data);
    }

    /** Answers my message of this type and time; an agreed device transfer gives me the device. */
    private JsonObject answer(CloudServer server, Map<String, String> p, JsonObject me) {
        for (JsonObject msg : mine(server, me, 0, Long.MAX_VALUE)) {
            if (CloudServer.str(msg, "msgType").equals(p.get("msgType")) && msgTime(me, msg).equals(p.get("msgTime"))) {
                int state = CloudServer.number(p.get("state"), -1);
                if (msg.get("msgType").getAsInt() != MSG_TYPE_DEVICE_TRANSFER || (state != 0 && state != 1)) {
                    return CloudServer.reply(1, "There is nothing to answer", null);
                }
                msg.addProperty("state", state);
                if (state == 0) {
                    JsonObject device = server.find("devices", "id", CloudServer.str(msg, "deviceId"));
                    if (device != null) {
                        device.add("accountId", me.get("id"));
                    }
                    return CloudServer.reply(0, "The device is yours now", null);
                }
                return CloudServer.reply(0, "The transfer has been refused", null);
            }
        }
        return CloudServer.reply(1, "No such message", null);
    }

    private static List<JsonObject> mine(CloudServer server, JsonObject me, long from, long to) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("sysMsgs")) {
            JsonObject msg = e.getAsJsonObject();
            long time = msg.get("time").getAsLong();
            if (CloudServer.owns(msg, me) && time >= from && time <= to) {
                mine.add(msg);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        return mine;
    }

    private static String msgTime(JsonObject me, JsonObject msg) {
        return CloudServer.format(msg.get("time").getAsLong(), CloudServer.str(me.getAsJsonObject("userProfile"), "timeZone"), "yyyy-MM-dd HH:mm:ss");
    }
}

/*
 * Part of the cloud platform stand-in (see CloudServer): a device's data pages. Answers from the
 * seeded devices (with their probes), data points (one value per probe, in probe order), alarms and
 * positions: the history list page by page, the chart series, the alarm list and its handling, the
 * track, and the exports, which put a file in the download centre (files) that the download
 * centre lists and downLoadSysFile serves. Times go in and out as epoch seconds; times shown are
 * written in the device's time zone. A device's pages are open to its owner and to the accounts it
 * is shared with (DeviceRoutes.visible). The device detail is DeviceRoutes'.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves each data path named in route by looking up the device through DeviceRoutes.visible,
 * which every device-based handler calls first and answers code 1 when it gives null, while route
 * itself gives null for any other path. Entries come oldest first from inRange; the list pages
 * reverse them, then slice with a 1-based page number and a default of 20 rows, and a history
 * load-more instead resumes just after the entry whose deviceId_time key matches. Exports build
 * CSV text, or the PDF bytes from pdf, and addFile appends it, with a new id and the caller's
 * account, to server.state's files array. The files listing reads that same array and drops each
 * copy's content.
 */
public class DataRoutes implements Routes {

    static final int TYPE_REPORT_PDF = 1, TYPE_DATA_EXCEL = 2, TYPE_ALARM_EXCEL = 3;

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/data/app/device/chartData":
                return dataPage(server, p, me);
            case "/data/app/probe/realtimeData":
                return chartSeries(server, p, me);
            case "/data/app/device/data/export/excel":
            case "/data/app/device/report/export/pdf":
                return exportData(server, p, me, path.endsWith("pdf"));
            case "/device/app/alarm/page":
                return alarmPage(server, p, me);
            case "/device/app/alarm/handle":
                return handleAlarm(server, p, me);
            case "/device/app/export/excel":
                return exportAlarms(server, p, me);
            case "/data/app/position/list":
                return track(server, p, me);
            case "/device/app/FileDownload/getPageInfoByCondition":
                return files(server, p, me);
            default:
                return null;
        }
    }

    /** The history list: newest first, rows a page; a load-more continues after endRowKey. */
    private JsonObject dataPage(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        List<JsonObject> points = inRange(server, "dataPoints", device, p.get("startTime"), p.get("endTime"));
        Collections.reverse(points);
        int rows = CloudServer.number(p.get("rows"), 20);
        int from = (CloudServer.number(p.get("page"), 1) - 1) * rows;
        String after = p.get("endRowKey");
        if (after != null && !after.isEmpty()) {
            from = 0;
            while (from < points.size() && !rowKey(points.get(from)).equals(after)) {
                from++;
            }
            from++;
        }
        from = Math.min(from, points.size());
        int to = Math.min(from + rows, points.size());
        JsonArray records = new JsonArray();
        JsonArray probes = device.getAsJsonArray("probes");
        for (JsonObject point : points.subList(from, to)) {
            JsonObject record = new JsonObject();
            record.addProperty("monitorTime", time(device, point));
            record.addProperty("onOfflineMode", 1);
            JsonArray params = new JsonArray();
            for (int i = 0; i < probes.size(); i++) {
                JsonObject probe = probes.get(i).getAsJsonObject();
                String value = CloudServer.raw(point, i);
                JsonObject param = new JsonObject();
                param.addProperty("probeName", CloudServer.str(probe, "probeName"));
                param.addProperty("paramValue", value);
                param.addProperty("unitCode", CloudServer.str(probe, "unitCode"));
                param.addProperty("fault", value.equals("probe.fault"));
                param.addProperty("lowerLimit", CloudServer.str(probe, "lowerLimit"));
                param.addProperty("upperLimit", CloudServer.str(probe, "upperLimit"));
                params.add(param);
            }
            record.add("paramDataModelList", params);
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("data", records);
        data.addProperty("hasNext", to < points.size());
        if (to > from) {
            data.addProperty("startRowKey", rowKey(points.get(from)));
            data.addProperty("endRowKey", rowKey(points.get(to - 1)));
        }
        return CloudServer.reply(0, "OK", data);
    }

    /** The chart: each probe's values over the range, oldest first. */
    private JsonObject chartSeries(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        List<JsonObject> points = inRange(server, "dataPoints", device, p.get("startTime"), p.get("endTime"));
        JsonArray series = new JsonArray();
        if (points.isEmpty()) {
            return CloudServer.reply(0, "OK", series);
        }
        JsonArray probes = device.getAsJsonArray("probes");
        for (int i = 0; i < probes.size(); i++) {
            JsonObject probe = probes.get(i).getAsJsonObject().deepCopy();
            JsonArray values = new JsonArray();
            for (JsonObject point : points) {
                JsonObject value = new JsonObject();
                value.addProperty("value", CloudServer.raw(point, i));
                value.addProperty("monitorTime", time(device, point));
                values.add(value);
            }
            probe.add("probeDataList", values);
            series.add(probe);
        }
        return CloudServer.reply(0, "OK", series);
    }

    /** An alarm page: newest first. */
    private JsonObject alarmPage(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        List<JsonObject> alarms = inRange(server, "alarms", device, p.get("startTime"), p.get("endTime"));
        Collections.reverse(alarms);
        int rows = CloudServer.number(p.get("rows"), 20);
        int from = Math.min((CloudServer.number(p.get("page"), 1) - 1) * rows, alarms.size());
        int to = Math.min(from + rows, alarms.size());
        JsonArray list = new JsonArray();
        for (JsonObject alarm : alarms.subList(from, to)) {
            JsonObject row = alarm.deepCopy();
            row.remove("time");
            row.addProperty("alarmTime", time(device, alarm));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isLastPage", to >= alarms.size());
        return CloudServer.reply(0, "OK", data);
    }

    /** Marks an alarm of a device I own or have been shared with the state and remark given, as handled by me. */
    private JsonObject handleAlarm(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject alarm = server.find("alarms", "id", p.getOrDefault("id", ""));
        if (alarm == null || DeviceRoutes.visible(server, CloudServer.str(alarm, "deviceId"), me) == null) {
            return CloudServer.reply(1, "No such alarm", null);
        }
        alarm.addProperty("handleState", CloudServer.number(p.get("handleState"), 0));
        alarm.addProperty("handleContent", p.getOrDefault("handleResult", ""));
        alarm.addProperty("userName", CloudServer.str(me, "userName"));
        return CloudServer.reply(0, "The alarm has been handled", null);
    }

    /** The positions over the range, oldest first. */
    private JsonObject track(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        JsonArray positions = new JsonArray();
        for (JsonObject position : inRange(server, "positions", device, p.get("startTime"), p.get("endTime"))) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", CloudServer.str(position, "latitude"));
            point.addProperty("longitude", CloudServer.str(position, "longitude"));
            point.addProperty("address", CloudServer.str(position, "address"));
            point.addProperty("monitorTime", time(device, position));
            positions.add(point);
        }
        return CloudServer.reply(0, "OK", positions);
    }

    /**
     * The data of a range as a file of the download centre: a CSV table for Excel, or a one-page PDF
     * report with the shipment fields and the parts asked for. temperatureUnit 2 gives °F.
     */
    private JsonObject exportData(CloudServer server, Map<String, String> p, JsonObject me, boolean pdf) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        String start = p.get("startTimeStamp"), end = p.get("endTimeStamp");
        boolean fahrenheit = "2".equals(p.get("temperatureUnit"));
        JsonArray probes = device.getAsJsonArray("probes");
        List<String> table = new ArrayList<>();
        StringBuilder header = new StringBuilder("Time");
        for (JsonElement probe : probes) {
            String unit = CloudServer.str(probe.getAsJsonObject(), "unitCode");
            header.append(',').append(CloudServer.str(probe.getAsJsonObject(), "probeName"))
                    .append(" (").append(fahrenheit && unit.equals("℃") ? "℉" : unit).append(')');
        }
        table.add(header.toString());
        for (JsonObject point : inRange(server, "dataPoints", device, start, end)) {
            StringBuilder row = new StringBuilder(time(device, point));
            for (int i = 0; i < probes.size(); i++) {
                String value = CloudServer.raw(point, i);
                if (fahrenheit && CloudServer.str(probes.get(i).getAsJsonObject(), "unitCode").equals("℃")) {
                    try {
                        value = String.format(Locale.US, "%.1f", Double.parseDouble(value) * 9 / 5 + 32);
                    } catch (NumberFormatException e) {
                        // a probe fault stays as it is
                    }
                }
                row.append(',').append(value);
            }
            table.add(row.toString());
        }
        String range = day(device, start) + " to " + day(device, end);
        if (!pdf) {
            addFile(server, me, device, TYPE_DATA_EXCEL, "Data " + range, "data.csv", String.join("\n", table) + "\n");
            return CloudServer.reply(0, "The export has been requested", null);
        }
        List<String> lines = new ArrayList<>();
        lines.add("Data report: " + CloudServer.str(device, "deviceName") + " (" + CloudServer.str(device, "deviceGuid") + ")");
        lines.add("From " + range);
        for (String field : new String[]{"orderNumber", "sender", "carrier", "receiver", "content"}) {
            lines.add(field + ": " + p.getOrDefault(field, ""));
        }
        if ("true".equals(p.get("exportDataList"))) {
            lines.addAll(table);
        }
        if ("true".equals(p.get("exportAlarm"))) {
            for (JsonObject alarm : inRange(server, "alarms", device, start, end)) {
                lines.add("Alarm " + time(device, alarm) + " " + CloudServer.str(alarm, "alarmMessage"));
            }
        }
        if ("true".equals(p.get("exportGeoPosition"))) {
            for (JsonObject position : inRange(server, "positions", device, start, end)) {
                lines.add("Position " + time(device, position) + " " + CloudServer.str(position, "address"));
            }
        }
        addFile(server, me, device, TYPE_REPORT_PDF, "Report " + range, "report.pdf", pdf(lines));
        return CloudServer.reply(0, "The export has been requested", null);
    }

    private JsonObject exportAlarms(CloudServer server, Map<String, String> p, JsonObject me) {
        JsonObject device = DeviceRoutes.visible(server, p.get("deviceId"), me);
        if (device == null) {
            return CloudServer.reply(1, "No such device", null);
        }
        StringBuilder csv = new StringBuilder("Time,Alarm,Message,Handled,Remark\n");
        for (JsonObject alarm : inRange(server, "alarms", device, p.get("startTime"), p.get("endTime"))) {
            csv.append(time(device, alarm)).append(',').append(CloudServer.str(alarm, "alarmName")).append(',')
                    .append(CloudServer.str(alarm, "alarmMessage")).append(',')
                    .append(CloudServer.str(alarm, "handleState").equals("1") ? "yes" : "no").append(',')
                    .append(CloudServer.str(alarm, "handleContent")).append('\n');
        }
        addFile(server, me, device, TYPE_ALARM_EXCEL, "Alarms " + day(device, p.get("startTime")) + " to "
                + day(device, p.get("endTime")), "alarms.csv", csv.toString());
        return CloudServer.reply(0, "The export has been requested", null);
    }

    /** The download centre: my files (and those for everyone), newest first, filtered by kind and device name. */
    private JsonObject files(CloudServer server, Map<String, String> p, JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.state.getAsJsonArray("files")) {
            JsonObject file = e.getAsJsonObject();
            String owner = CloudServer.str(file, "accountId");
            if ((owner.isEmpty() || owner.equals(CloudServer.str(me, "id")))
                    && (!p.containsKey("typeId") || p.get("typeId").equals(CloudServer.str(file, "typeId")))
                    && (!p.containsKey("deviceName") || CloudServer.str(file, "deviceName").contains(p.get("deviceName")))) {
                mine.add(file);
            }
        }
        Collections.reverse(mine);
        int rows = CloudServer.number(p.get("pageSize"), 20);
        int from = Math.min((CloudServer.number(p.get("start"), 1) - 1) * rows, mine.size());
        int to = Math.min(from + rows, mine.size());
        JsonArray list = new JsonArray();
        for (JsonObject file : mine.subList(from, to)) {
            JsonObject row = file.deepCopy();
            row.remove("content");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasNextPage", to < mine.size());
        return CloudServer.reply(0, "OK", data);
    }

    private static void addFile(CloudServer server, JsonObject me, JsonObject device, int typeId, String title,
                                String name, String content) {
        JsonObject file = new JsonObject();
        int id = server.nextId("files", "id");
        file.addProperty("id", id);
        file.addProperty("accountId", me.get("id").getAsInt());
        file.addProperty("title", title);
        file.addProperty("deviceName", CloudServer.str(device, "deviceName"));
        file.addProperty("typeId", typeId);
        file.addProperty("gmtCreate", format(device, System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
        file.addProperty("fileCreated", true);
        file.addProperty("fileName", id + "-" + name);
        file.addProperty("path", "/export/" + id + "-" + name);
        file.addProperty("content", content);
        server.state.getAsJsonArray("files").add(file);
    }

    /** The entries of list for the device with start <= time <= end (epoch second texts), oldest first. */
    private static List<JsonObject> inRange(CloudServer server, String list, JsonObject device, String start, String end) {
        return server.points(list, device, CloudServer.number(start, 0L), CloudServer.number(end, Long.MAX_VALUE));
    }

    private static String rowKey(JsonObject point) {
        return CloudServer.str(point, "deviceId") + "_" + CloudServer.str(point, "time");
    }

    private static String time(JsonObject device, JsonObject entry) {
        return format(device, entry.get("time").getAsLong(), "yyyy-MM-dd HH:mm:ss");
    }

    private static String day(JsonObject device, String seconds) {
        return format(device, CloudServer.number(seconds, 0L), "yyyy-MM-dd HH:mm");
    }

    private static String format(JsonObject device, long seconds, String pattern) {
        return CloudServer.format(seconds, CloudServer.str(device, "timeZone"), pattern);
    }

    /** A one-page PDF (Helvetica, A4) with the lines, its text kept to ASCII: ℃ and ℉ become C and F. */
    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 40 800 Td 13 TL");
        for (String line : lines.subList(0, Math.min(lines.size(), 58))) {
            String ascii = line.replace("℃", "C").replace("℉", "F").replaceAll("[^\\x20-\\x7E]", "?");
            text.append(" (").append(ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}

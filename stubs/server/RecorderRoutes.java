/*
 * Part of the cloud platform stand-in (see CloudServer): the old platform's paths that the NFC
 * logger screen calls, under /old: its sign-in (with the id of the platform's newest notice) and
 * sign-out by user name and password, and the recorders (loggers read by NFC) of an account with
 * the record files uploaded for them. The old platform answers {"success": …, "result": …}. The
 * account's recorders are listed with their files, each file with its content in Base64.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

public class RecorderRoutes implements Routes {

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/old/user/login": {
                JsonObject account = server.account(p.getOrDefault("username", ""));
                if (!CloudServer.passwordMatches(account, md5(p.getOrDefault("password", "")))) {
                    return CloudServer.old(false, new JsonPrimitive("error"));
                }
                JsonObject answer = CloudServer.old(true, new JsonPrimitive("login"));
                answer.addProperty("JSESSIONID", server.tokenFor(CloudServer.str(account, "userName")));
                answer.add("user", OldAccountRoutes.user(server, account));
                JsonArray notices = server.state.getAsJsonArray("information");
                answer.addProperty("informationId", notices.size() == 0 ? 0 : notices.get(notices.size() - 1).getAsJsonObject().get("id").getAsInt());
                return answer;
            }
            case "/old/user/logout":
                server.signOut(p.getOrDefault("JSESSIONID", ""));
                return CloudServer.old(true, new JsonPrimitive("logout"));
            case "/old/recorder/addDevice": {
                String hardid = p.getOrDefault("device.hardid", "");
                if (hardid.length() < 2 || !hardid.startsWith("r")) {
                    return CloudServer.old(false, new JsonPrimitive("hardidinvalid"));
                }
                JsonObject recorder = recorder(server, me, hardid);
                if (recorder == null) {
                    recorder = new JsonObject();
                    recorder.addProperty("hardid", hardid);
                    recorder.addProperty("accountId", me.get("id").getAsInt());
                    recorder.add("files", new JsonArray());
                    server.state.getAsJsonArray("recorders").add(recorder);
                }
                recorder.addProperty("name", p.getOrDefault("device.name", hardid));
                return CloudServer.old(true, new JsonPrimitive("ok"));
            }
            case "/old/recorder/addData": {
                JsonObject recorder = recorder(server, me, p.getOrDefault("hardid", ""));
                if (recorder == null) {
                    return CloudServer.old(false, new JsonPrimitive("nodevice"));
                }
                byte[] content = Base64.getDecoder().decode(p.getOrDefault("file", ""));
                if (content.length == 0) {
                    return CloudServer.old(false, new JsonPrimitive("norecords"));
                }
                JsonObject file = new JsonObject();
                file.addProperty("fileName", p.get("fileName"));
                file.addProperty("size", content.length);
                file.addProperty("content", p.get("file"));
                recorder.getAsJsonArray("files").add(file);
                return CloudServer.old(true, new JsonPrimitive("ok"));
            }
            case "/old/recorder/getRecordList": {
                JsonArray recorders = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("recorders")) {
                    if (e.getAsJsonObject().get("accountId").getAsInt() == me.get("id").getAsInt()) {
                        recorders.add(e);
                    }
                }
                return CloudServer.old(true, recorders);
            }
            default:
                return null;
        }
    }

    /** The account's recorder of this hardid, or null. */
    private static JsonObject recorder(CloudServer server, JsonObject me, String hardid) {
        for (JsonElement e : server.state.getAsJsonArray("recorders")) {
            JsonObject recorder = e.getAsJsonObject();
            if (CloudServer.str(recorder, "hardid").equals(hardid) && recorder.get("accountId").getAsInt() == me.get("id").getAsInt()) {
                return recorder;
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Part of the cloud platform stand-in (see CloudServer): the push channels of the app ("appChannels":
 * the push channel an app reported, whose account it belongs to, the kind of app and whether
 * messages go to it). Reporting a channel keeps it under the account; switching it off stops the
 * messages to it, as signing out does.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

public class PushRoutes implements Routes {

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/message/MessageAppChannel/reportAppChannel": {
                String channelId = p.getOrDefault("channelId", "");
                if (channelId.isEmpty()) {
                    return CloudServer.reply(1, "No channel", null);
                }
                JsonObject channel = server.find("appChannels", "channelId", channelId);
                if (channel == null) {
                    channel = new JsonObject();
                    channel.addProperty("channelId", channelId);
                    server.state.getAsJsonArray("appChannels").add(channel);
                }
                channel.add("accountId", me.get("id"));
                channel.addProperty("appType", p.getOrDefault("appType", ""));
                channel.addProperty("appDepartment", p.getOrDefault("appDepartment", ""));
                boolean on = Boolean.parseBoolean(p.getOrDefault("switchState", "true"));
                channel.addProperty("switchState", on);
                return CloudServer.reply(0, on ? "Messages will be pushed to this phone" : "No more messages to this phone", null);
            }
            default:
                return null;
        }
    }
}

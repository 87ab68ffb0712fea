/*
 * Part of the cloud platform stand-in (see CloudServer): the sign-in paths between the two
 * platforms and the splash's advert. The old platform (answers {"success": ..., "result": ...})
 * gives the advert shown at start (the last of "adverts" in the seed, none when empty), serves
 * its picture (below /downloads, see picture) and moves a session signed in there (JSESSIONID)
 * to a token of the new platform; the new platform signs an account in on the old one
 * (toOldPaltform) by user name and password.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class OldAccountRoutes implements Routes {

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/old/app/advertise/getAdvertise": {
                JsonArray adverts = server.state.getAsJsonArray("adverts");
                return CloudServer.old(true, adverts.size() == 0 ? null : adverts.get(adverts.size() - 1));
            }
            case "/old/user/toNewPlatform": {
                JsonObject account = server.session(p.getOrDefault("JSESSIONID", ""));
                JsonObject answer = CloudServer.old(account != null, account == null ? new JsonPrimitive("login") : null);
                if (account != null) {
                    answer.addProperty("token", server.tokenFor(CloudServer.str(account, "userName")));
                }
                return answer;
            }
            case "/base/BaseAccount/login/toOldPaltform": {
                JsonObject account = server.account(p.getOrDefault("userName", ""));
                if (!CloudServer.passwordMatches(account, p.get("accountPassword"))) {
                    return CloudServer.reply(1, "Wrong user name or password", null);
                }
                return server.signInReply(account);
            }
            default:
                return null;
        }
    }

    /**
     * The picture of the advert whose imageAppName is name: the plain placeholder advert.png beside
     * seed.json; null when no advert has that name.
     */
    static byte[] picture(CloudServer server, String name) throws IOException {
        return server.find("adverts", "imageAppName", name) == null ? null
                : Files.readAllBytes(new File(new File("stubs", "server"), "advert.png").toPath());
    }

    /**
     * The account as the old platform's sign-in gives it: contact, support phone and address, and
     * the settings: temperatureUnit 0 for Celsius and 1 for Fahrenheit (unit 2 of the new
     * platform), the time zone and its city.
     */
    static JsonObject user(CloudServer server, JsonObject account) {
        JsonObject profile = account.getAsJsonObject("userProfile");
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        for (String key : new String[]{"phone", "email", "supportPhone", "address", "timezonecity"}) {
            JsonElement value = account.get(key);
            if (value != null) {
                user.add(key, value);
            }
        }
        user.addProperty("temperatureUnit", "2".equals(CloudServer.str(profile, "temperatureUnit")) ? 1 : 0);
        user.addProperty("timezone", CloudServer.str(profile, "timeZone"));
        return user;
    }
}

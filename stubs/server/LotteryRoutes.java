/*
 * Part of the cloud platform stand-in (see CloudServer): the old platform's lucky draw. The
 * prizes an account has won ("prizes": order, prize, status 0 no address yet, 1 waiting for
 * shipment, 2 shipped; won at "createTime" in milliseconds) and its delivery address
 * ("prizeAddresses"). Giving the address of a prize marks it waiting for shipment; after the draw
 * has ended ("lotteryEnds", milliseconds) the old platform answers "504".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class LotteryRoutes implements Routes {

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/old/app/lottery/myPrizeList": {
                JsonArray prizes = new JsonArray();
                for (JsonElement e : server.state.getAsJsonArray("prizes")) {
                    JsonObject prize = e.getAsJsonObject();
                    if (CloudServer.owns(prize, me)) {
                        JsonObject row = prize.deepCopy();
                        JsonObject time = new JsonObject();
                        time.add("time", prize.get("createTime"));
                        row.add("createTime", time);
                        prizes.add(row);
                    }
                }
                return CloudServer.old(true, prizes);
            }
            case "/old/app/lottery/getPrizeAddress":
                return CloudServer.old(true, address(server, me));
            case "/old/app/lottery/addPrizeAddress": {
                JsonObject prize = server.find("prizes", "orderId", p.getOrDefault("orderId", ""));
                if (!CloudServer.owns(prize, me)) {
                    return CloudServer.old(false, new JsonPrimitive("noprize"));
                }
                if (System.currentTimeMillis() > server.state.get("lotteryEnds").getAsLong()) {
                    return CloudServer.old(false, new JsonPrimitive("504"));
                }
                JsonObject address = address(server, me);
                if (address == null) {
                    address = new JsonObject();
                    address.add("accountId", me.get("id"));
                    server.state.getAsJsonArray("prizeAddresses").add(address);
                }
                for (String key : new String[]{"contactName", "contactPhone", "contactAddress"}) {
                    address.addProperty(key, p.getOrDefault(key, ""));
                }
                prize.addProperty("prizeStatus", 1);
                return CloudServer.old(true, null);
            }
            default:
                return null;
        }
    }

    private static JsonObject address(CloudServer server, JsonObject me) {
        return server.find("prizeAddresses", "accountId", CloudServer.str(me, "id"));
    }
}

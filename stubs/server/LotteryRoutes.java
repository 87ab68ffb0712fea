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
                    if (mine(prize, me)) {
                        JsonObject row = prize.deepCopy();
                        JsonObject time = new JsonObject();
                        time.add("time", prize.get("createTime"));
                        row.add("createTime", time);
                        prizes.add(row);
                    }
                }
                return old(true, prizes);
            }
            case "/old/app/lottery/getPrizeAddress":
                return old(true, address(server, me));
            case "/old/app/lottery/addPrizeAddress": {
                JsonObject prize = server.find("prizes", "orderId", p.getOrDefault("orderId", ""));
                if (prize == null || !mine(prize, me)) {
                    return old(false, new JsonPrimitive("noprize"));
                }
                if (System.currentTimeMillis() > server.state.get("lotteryEnds").getAsLong()) {
                    return old(false, new JsonPrimitive("504"));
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
                return old(true, null);
            }
            default:
                return null;
        }
    }

    private static boolean mine(JsonObject o, JsonObject me) {
        return CloudServer.str(o, "accountId").equals(CloudServer.str(me, "id"));
    }

    private static JsonObject address(CloudServer server, JsonObject me) {
        for (JsonElement e : server.state.getAsJsonArray("prizeAddresses")) {
            if (mine(e.getAsJsonObject(), me)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject old(boolean success, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }
}

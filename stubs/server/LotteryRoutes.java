/*
 * Part of the cloud platform stand-in (see CloudServer): the old platform's lucky draw. The
 * prizes an account has won ("prizes": order, prize, status 0 no address yet, 1 waiting for
 * shipment, 2 shipped; won at "createTime" in milliseconds) and its delivery address
 * ("prizeAddresses"). Giving the address of a prize marks it waiting for shipment; after the draw
 * has ended ("lotteryEnds", milliseconds) the old platform answers "504". The lottery runs until
 * then; a paid order (payStatus PaymentRoutes.PAID) draws once one of its prizes
 * ("lotteryPrizes"), answered with the recent winners (phone and prize, newest first).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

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
            case "/old/app/lottery/getLotteryStatus":
                return CloudServer.old(true, new JsonPrimitive(System.currentTimeMillis() <= server.state.get("lotteryEnds").getAsLong()));
            case "/old/app/lottery/luckDraw": {
                JsonObject order = server.find("orders", "orderId", p.getOrDefault("orderId", ""));
                if (!CloudServer.owns(order, me) || order.get("payStatus").getAsInt() != PaymentRoutes.PAID) {
                    return CloudServer.old(false, new JsonPrimitive("unpaid"));
                }
                if (server.find("prizes", "orderId", p.get("orderId")) != null) {
                    return CloudServer.old(false, new JsonPrimitive("drawn"));
                }
                JsonArray names = server.state.getAsJsonArray("lotteryPrizes");
                JsonObject prize = new JsonObject();
                prize.add("orderId", order.get("orderId"));
                prize.add("accountId", me.get("id"));
                prize.add("prizeName", names.get(ThreadLocalRandom.current().nextInt(names.size())));
                prize.addProperty("prizeStatus", 0);
                prize.addProperty("createTime", System.currentTimeMillis());
                server.state.getAsJsonArray("prizes").add(prize);
                JsonArray records = new JsonArray();
                JsonArray prizes = server.state.getAsJsonArray("prizes");
                for (int i = prizes.size() - 1; i >= 0 && records.size() < 20; i--) {
                    JsonObject won = prizes.get(i).getAsJsonObject();
                    JsonObject record = new JsonObject();
                    record.addProperty("contactPhone", CloudServer.str(server.find("accounts", "id", CloudServer.str(won, "accountId")), "phone"));
                    record.add("prizeName", won.get("prizeName"));
                    records.add(record);
                }
                JsonObject result = new JsonObject();
                result.add("prizeName", prize.get("prizeName"));
                result.add("records", records);
                return CloudServer.old(true, result);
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

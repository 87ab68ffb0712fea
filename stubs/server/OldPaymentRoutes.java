/*
 * Part of the cloud platform stand-in (see CloudServer): the old platform's calls of the pay result
 * screen, answered as the old platform does ({"success": ..., "result": ...}): the last invoice
 * titles used and an invoice application for an order (a device's service level, which the pay
 * result screen reads with getDevice, is in OldDeviceRoutes' description of the device).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class OldPaymentRoutes implements Routes {

    @Override
    public JsonObject route(CloudServer server, String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/old/app/invoice/getThreeInvoice": {
                // The account's last three company titles, newest first.
                JsonArray invoices = new JsonArray();
                JsonArray bills = server.state.getAsJsonArray("bills");
                for (int i = bills.size() - 1; i >= 0 && invoices.size() < 3; i--) {
                    JsonObject bill = bills.get(i).getAsJsonObject();
                    if (CloudServer.owns(bill, me) && !CloudServer.str(bill, "companyName").isEmpty()) {
                        JsonObject invoice = new JsonObject();
                        invoice.addProperty("companyName", CloudServer.str(bill, "companyName"));
                        invoice.addProperty("taxNumber", CloudServer.str(bill, "taxNumber"));
                        invoice.addProperty("email", CloudServer.str(bill, "billMail"));
                        invoice.addProperty("telephone", CloudServer.str(bill, "billPhone"));
                        invoices.add(invoice);
                    }
                }
                return CloudServer.old(true, invoices);
            }
            case "/old/app/invoice/addInvoice": {
                if (p.getOrDefault("orderCodeId", "").isEmpty() || p.getOrDefault("companyname", "").isEmpty()) {
                    return CloudServer.old(false, new JsonPrimitive("The order and the company are needed"));
                }
                JsonObject application = new JsonObject();
                application.addProperty("applicationId", server.nextId("invoiceApplications", "applicationId"));
                application.addProperty("accountId", me.get("id").getAsInt());
                for (String key : new String[]{"orderCodeId", "companyname", "taxnumber", "email", "phone"}) {
                    application.addProperty(key, p.get(key));
                }
                server.state.getAsJsonArray("invoiceApplications").add(application);
                return CloudServer.old(true, null);
            }
            default:
                return null;
        }
    }
}

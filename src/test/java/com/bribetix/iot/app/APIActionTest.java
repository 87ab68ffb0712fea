/*
 * Tests APIAction's request builders and OkHttpHelper's callback routing against the CloudServer
 * that CloudTestBase runs. Each call gets a fresh Outcome, and await blocks until one of its three
 * end callbacks sets done. The test then reads the server's most recent recorded call (method,
 * path, query, body) and the result, code or response the callback kept. The last test answers
 * from a raw socket that cuts its reply short, which is how it reaches onFailure.
 */
package com.bribetix.iot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class APIActionTest extends CloudTestBase {

    /** Keeps what came back: the result of onSuccess, or the code of onError. */
    static class Outcome extends BaseCallback<String> {
        String result;
        Integer error;
        Response response;
        /**
         * Set by onSuccess, onError and onFailure alike, and read only by await; onRequestBefore
         * leaves it false.
         */
        boolean done;

        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // Stores neither result nor code, so both stay null; the cut-off test tells this path
            // from the other two by exactly that.
            done = true;
        }

        @Override
        public void onSuccess(Response response, String result) {
            // The response is kept as well, so the download test can read the raw body when result
            // is null.
            this.response = response;
            this.result = result;
            done = true;
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // Kept so the error test can parse the server's JSON message from the body.
            this.response = response;
            error = code;
            done = true;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One helper serves every call in the class; all of them report back through their own
     * Outcome.
     */
    private final OkHttpHelper helper = OkHttpHelper.getInstance(context);

    private Outcome await(Outcome outcome) throws InterruptedException {
        // Returns only after one of onSuccess, onError or onFailure has run, so the server's
        // record of the call is complete when it is read.
        waitFor(() -> outcome.done);
        return outcome;
    }

    private CloudServer.Call last() {
        // The most recent recorded request, so it must be read right after awaiting the call under
        // test; on an empty list get(-1) throws.
        return server.calls.get(server.calls.size() - 1);
    }

    @Test
    public void eachHttpFormReachesTheCloud() throws Exception {
        // Signing in gives the calls a token; serverErrorReachesOnError skips this and gets 401.
        signIn("demo");
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("phone", "13800000001");
        Outcome get = new Outcome();
        // For this GET the params travel in the query string, which is why the query is searched
        // for the phone value.
        APIAction.userActionSendCodeByPhone(helper, params, get);
        await(get);
        assertEquals("GET", last().method);
        assertTrue(last().query, last().query.contains("phone=13800000001"));
        assertTrue(get.result.contains("\"code\":0"));

        Outcome path = new Outcome();
        APIAction.getAccountInfo(context, helper, path);
        await(path);
        assertEquals("/base/BaseAccount/accountInfo", last().path);
        assertTrue(path.result.contains("\"userName\":\"demo\""));

        Map<String, Object> bill = new HashMap<>();
        bill.put("billName", "Lab");
        Outcome post = new Outcome();
        // The POST body is the map written as JSON, here holding only billName.
        APIAction.insertBill(context, helper, bill, post);
        await(post);
        assertEquals("POST", last().method);
        assertEquals("{\"billName\":\"Lab\"}", last().body);

        // The same map now carries billId 1, so the PUT targets the existing bill and the reply
        // shows the new name.
        bill.put("billId", 1);
        bill.put("billName", "Warehouse");
        Outcome put = new Outcome();
        APIAction.updateBill(context, helper, bill, put);
        await(put);
        assertEquals("PUT", last().method);
        assertTrue(put.result.contains("\"billName\":\"Warehouse\""));

        Outcome delete = new Outcome();
        // The id goes out as the query pk=1, and afterwards the server's bills array holds exactly
        // one entry.
        APIAction.deleteBill(context, helper, "1", delete);
        await(delete);
        assertEquals("DELETE", last().method);
        assertEquals("pk=1", last().query);
        assertEquals(1, server.state.getAsJsonArray("bills").size());

        Outcome file = new Outcome();
        // A file download reaches onSuccess with a null result, and the file's text is read from
        // the kept response body instead.
        APIAction.downLoadSysFile(context, helper, "1", file);
        await(file);
        assertNull(file.result);
        assertTrue(file.response.body().string().startsWith("Logger manual"));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        // No signIn in this test, so the server rejects the token with 401; onError gets that code
        // and a body whose message is CloudServer.BAD_TOKEN.
        Outcome refused = new Outcome();
        APIAction.getAccountInfo(context, helper, refused);
        await(refused);
        assertEquals(401, (int) refused.error);
        assertEquals(CloudServer.BAD_TOKEN, new org.json.JSONObject(refused.response.body().string()).getString("message"));
    }

    @Test
    public void aReplyCutOffMidBodyReachesOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, and try-with-resources closes the listener when
        // the test ends.
        try (ServerSocket listener = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket connection = listener.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Consumes the request headers up to the blank line that ends them before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The header promises a 100-byte body, but only the seven bytes {"code" follow
                    // before the socket closes, so the body can't be read in full.
                    connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\"".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            Outcome cut = new Outcome();
            helper.get("http://127.0.0.1:" + listener.getLocalPort() + "/", null, cut);
            await(cut);
            // Both fields null shows onFailure ran, not onSuccess or onError.
            assertNull(cut.result);
            assertNull(cut.error);
        }
    }
}

/*
 * Checks claiming a prize from the prize list, where the demo account has two prizes whose rows
 * carry different action labels. A claim goes ahead only while the status_prize preference is
 * true; otherwise a notice dialog shows and no request goes out. When a claim is allowed, the form
 * is filled from the address saved on the server, and a blank phone is refused locally. A valid
 * submit then updates both the prize status and the saved address. The size of server.calls is
 * compared before and after each step that must stay local.
 */
package com.bribetix.iot.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.util.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPrizeListActivityTest extends CloudTestBase {

    @Test
    public void aPrizeIsClaimedWithAnAddressOnlyWhileTheDrawIsOn() throws Exception {
        signIn("demo");
        MyPrizeListActivity activity = Robolectric.buildActivity(MyPrizeListActivity.class).setup().get();
        waitFor(() -> activity.prizeList.size() == 2);
        // Row 1 carries a label with no claim action; row 0 is the prize claimed below.
        assertEquals("已发货", text(activity.commonAdapter.getView(1, null, activity.lv_prize), R.id.tv_get));
        View row = activity.commonAdapter.getView(0, null, activity.lv_prize);
        assertEquals("立即领取", text(row, R.id.tv_get));

        // the draw is off on this phone: only the notice
        int calls = server.calls.size();
        // With status_prize not set, the tap only opens the notice, and dismissing it must leave
        // the call count unchanged.
        row.findViewById(R.id.tv_get).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("非常抱歉，活动已结束，奖品无法领取！", ((TextView) notice.findViewById(R.id.tv_tip_content)).getText().toString());
        notice.findViewById(R.id.btn_know).performClick();
        assertEquals(calls, server.calls.size());

        // the address given before fills the form; without a phone number it is refused
        server.state.getAsJsonArray("prizeAddresses").add(new JsonParser().parse(
                "{\"accountId\": 1, \"contactName\": \"Li Lei\", \"contactPhone\": \"13800000001\", \"contactAddress\": \"2 Hill Street\"}"));
        // The address seeded for account 1 lets the form prefill its fields, and setting
        // status_prize to true turns the draw on for this phone.
        PreferenceUtils.setPrefBoolean(activity, "status_prize", true);
        row.findViewById(R.id.tv_get).performClick();
        // The form opens asynchronously, so the test polls until a dialog other than the notice is
        // the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Li Lei", ((EditText) form.findViewById(R.id.cet_name)).getText().toString());
        assertEquals("2 Hill Street", ((EditText) form.findViewById(R.id.cet_address)).getText().toString());
        ((EditText) form.findViewById(R.id.cet_phone)).setText("");
        // With the phone cleared, submit fails with a toast before any request is made.
        calls = server.calls.size();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());

        ((EditText) form.findViewById(R.id.cet_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.cet_address)).setText("1 Harbour Road");
        form.findViewById(R.id.btn_submit).performClick();
        // A valid submit changes prize 9001 to status 1, overwrites the first saved address and
        // changes the row's label.
        waitFor(() -> activity.prizeList.get(0).getPrizeStatus() == 1);
        assertEquals(1, server.find("prizes", "orderId", "9001").get("prizeStatus").getAsInt());
        JsonObject address = server.state.getAsJsonArray("prizeAddresses").get(0).getAsJsonObject();
        assertEquals("1 Harbour Road", address.get("contactAddress").getAsString());
        assertEquals("待发货", text(activity.commonAdapter.getView(0, null, activity.lv_prize), R.id.tv_get));

        // the row's own view, shown again for the claimed prize, no longer claims it
        View claimed = activity.commonAdapter.getView(0, row, activity.lv_prize);
        assertFalse(claimed.findViewById(R.id.tv_get).performClick());
    }
}

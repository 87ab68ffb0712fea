/*
 * Checks the WeChat pay result screen. It shows the order it is handed, turns WeChat's answers
 * into result text, and for a paid controller recharge goes on to the lucky draw. open builds the
 * screen from a PayModel the way a recharge screen hands one over, and fromNew decides whether the
 * screen also queries the old platform.
 */
package com.bribetix.iot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.WeChatClient;
import com.bribetix.iot.lucky.LuckyDrawActivity;
import com.bribetix.iot.unit.device.recharge.activity.RechargeBleConActivity;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.PreferenceUtils;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends CloudTestBase {

    /** The order as a recharge screen hands it over; fromNew tells the new platform's from the old one's. */
    private WXPayEntryActivity open(boolean fromNew) {
        PayModel model = new PayModel();
        model.setPrepayId("wx0001");
        model.setOrderId("SV202612010001");
        model.setOrderIdNew(1);
        model.setOrderCodeId("1");
        // Money is in hundredths, so 11900 is shown as "￥ 119.00".
        model.setMoney(11900);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("payModel", model);
        intent.putExtra("fromNew", fromNew);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheResultItIsHandedNotPaid() throws Exception {
        signIn("demo");
        WXPayEntryActivity activity = open(true);
        assertEquals("SV202612010001", activity.tv_orderId.getText().toString());
        assertEquals("￥ 119.00", activity.tv_money.getText().toString());
        // Until an answer arrives, the screen shows its waiting text.
        assertEquals("正在请求支付，请稍后...", activity.tv_pay_result.getText().toString());

        PayResp resp = new PayResp();
        // In the WeChat SDK, -2 is the user-cancel code and -1 the general error code. Each answer
        // replaces the previous text.
        resp.errCode = -2;
        activity.onResp(resp);
        assertEquals("支付取消！", activity.tv_pay_result.getText().toString());
        resp.errCode = -1;
        activity.onResp(resp);
        assertEquals("未知错误！", activity.tv_pay_result.getText().toString());
        // The default is true, so this passes only if a failed answer wrote payResult as false.
        assertFalse(PreferenceUtils.getPrefBoolean(activity, "payResult", true));
        // The invoice entry stays hidden for an order that was not paid.
        assertEquals(View.GONE, activity.tv_fapiao.getVisibility());
        // The server's order record still holds payStatus 1 after both failed answers.
        assertEquals(1, server.find("orders", "orderId", "1").get("payStatus").getAsInt());
        // A new platform order asks the old platform for nothing.
        assertEquals(0, server.calls.size());
    }

    @Test
    public void anOldPlatformOrderLoadsTheLastInvoiceTitles() throws Exception {
        signIn("demo");
        WXPayEntryActivity activity = open(false);
        // Only an old-platform order fetches invoice titles, so the list fills asynchronously and
        // the test must wait for it.
        waitFor(() -> activity.invoiceBeans.size() == 1);
        assertEquals("Cold Store Ltd", activity.invoiceBeans.get(0).getCompanyName());
        assertEquals("13800000001", activity.invoiceBeans.get(0).getTelephone());
    }

    @Test
    public void aPaidAnswerForAControllerRechargeOpensTheDrawWithThatOrder() throws Exception {
        signIn("demo");
        WeChatClient.install();
        // the lottery runs, as the main page found after sign-in
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "status_prize", true);
        // The recharge screen is given the controller's guid. Its recharge button places the
        // order, starts the pay screen and finishes itself.
        Intent recharge = new Intent(RuntimeEnvironment.getApplication(), RechargeBleConActivity.class).putExtra("guid", "860000000000001");
        RechargeBleConActivity pay = Robolectric.buildActivity(RechargeBleConActivity.class, recharge).setup().get();
        pay.btn_recharge.performClick();
        waitFor(pay::isFinishing);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        // orders stay unpaid here: only this test hands WeChat's paid answer (errCode 0)
        activity.onResp(new PayResp());
        waitFor(activity::isFinishing);
        Intent draw = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyDrawActivity.class.getName(), draw.getComponent().getClassName());
        JsonArray orders = server.state.getAsJsonArray("orders");
        // The draw receives the orderId of the last order in the server's list, which is the one
        // this recharge created.
        assertEquals(orders.get(orders.size() - 1).getAsJsonObject().get("orderId").getAsString(), draw.getStringExtra("orderId"));
    }
}

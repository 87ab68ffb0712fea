/*
 * Tests the service plan recharge screen opened by the subscribe button on the device service
 * page. Choosing a plan sets the button's total, and confirming stores an unpaid order on the test
 * server with the plan's fee and months. The activity then finishes and starts WXPayEntryActivity
 * with a PayModel. The pay screen shows the amount and sends the request on to the WeChat app,
 * which never answers in this environment, so the order stays unpaid.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.WeChatClient;
import com.bribetix.iot.iot.device.fragment.DeviceServiceFragment;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RechargeServiceActivityTest extends CloudTestBase {

    @Test
    public void theFirstPlanIsOrderedAtThePriceItsCardShows() throws Exception {
        signIn("demo");
        WeChatClient.install();
        // 129.90 yuan at 75%: 97.43, shown as 97.
        JsonObject year = server.find("levelYears", "id", "1");
        year.addProperty("serviceFee", 10990);
        year.addProperty("discount", 75);
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(1, new ArrayList<DevicePermissionResponse.DataBean>());
        BaseActivity host = host(fragment);
        // Both the chosen service level and the service info must have loaded before subscribe is
        // pressed.
        waitFor(() -> fragment.selectLevel != null && fragment.deviceServiceInfo != null);
        fragment.btn_subscribe.performClick();

        RechargeServiceActivity activity = Robolectric.buildActivity(RechargeServiceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // depositList holds the two plans the server offers.
        waitFor(() -> activity.depositList.size() == 2);
        assertEquals("立即充值97元", activity.btn_recharge.getText().toString());
        activity.btn_recharge.performClick();
        waitFor(activity::isFinishing);
        PayModel payModel = (PayModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("payModel");
        assertEquals(9700, payModel.getMoney());
    }

    @Test
    public void chosenPlanBecomesAnUnpaidDepositHandedToWeChat() throws Exception {
        signIn("demo");
        WeChatClient.install();
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(1, new ArrayList<DevicePermissionResponse.DataBean>());
        BaseActivity host = host(fragment);
        waitFor(() -> fragment.selectLevel != null && fragment.deviceServiceInfo != null);
        fragment.btn_subscribe.performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        RechargeServiceActivity activity = Robolectric.buildActivity(RechargeServiceActivity.class, intent).setup().get();
        waitFor(() -> activity.depositList.size() == 2);
        // The first plan is already chosen when the list loads.
        assertEquals("立即充值119元", activity.btn_recharge.getText().toString());

        // The two year plan at 90%: 220 yuan for 198.
        activity.rcv_set_meal.measure(0, 0);
        activity.rcv_set_meal.layout(0, 0, 1000, 400);
        activity.rcv_set_meal.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        assertEquals("立即充值198元", activity.btn_recharge.getText().toString());
        activity.btn_recharge.performClick();
        waitFor(() -> server.state.getAsJsonArray("orders").size() == 3);

        JsonObject order = server.state.getAsJsonArray("orders").get(2).getAsJsonObject();
        // The fee is 198 yuan in hundredths, and 24 months is the two-year plan.
        assertEquals(19800, order.get("payFee").getAsInt());
        assertEquals(24, order.get("months").getAsInt());
        assertEquals(1, order.get("payStatus").getAsInt());
        waitFor(activity::isFinishing);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        PayModel payModel = (PayModel) pay.getSerializableExtra("payModel");
        // The prepay id the server gave the order travels in the PayModel to the pay screen.
        assertEquals(order.get("prepayId").getAsString(), payModel.getPrepayId());

        WXPayEntryActivity payActivity = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        // The pay screen formats the same amount with two decimals.
        assertEquals("￥ 198.00", payActivity.tv_money.getText().toString());
        assertEquals("正在请求支付，请稍后...", payActivity.tv_pay_result.getText().toString());
        // The pay request went to WeChat, which never answers here.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // payStatus is still 1 because no payment answer arrives.
        assertEquals(1, order.get("payStatus").getAsInt());
    }
}

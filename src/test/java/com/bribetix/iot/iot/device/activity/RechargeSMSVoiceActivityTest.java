/*
 * Tests the SMS and voice pack recharge screen opened from the device service page. The chosen
 * packs decide the button's total, and confirming creates an unpaid order on the test server and
 * passes a PayModel to the next screen. One case deselects every pack and expects a toast and no
 * order. The other keeps only SMS packs and checks that a discounted fee is charged as the whole
 * yuan the button shows.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.WeChatClient;
import com.bribetix.iot.iot.device.fragment.DeviceServiceFragment;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RechargeSMSVoiceActivityTest extends CloudTestBase {

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. The list therefore
     * gets an unspecified measure and a 1000 by 300 frame before the row at that position is
     * looked up and its item clicked.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item).performClick();
    }

    @Test
    public void chosenPacksBecomeAnUnpaidDepositAndNoneIsRefused() throws Exception {
        signIn("demo");
        WeChatClient.install();
        // host() returns the activity the fragment runs in, and the recharge screen's intent is
        // read from that activity.
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(1, new ArrayList<DevicePermissionResponse.DataBean>());
        BaseActivity host = host(fragment);
        waitFor(() -> fragment.deviceServiceInfo != null);
        fragment.tv_buy_sms_voice.performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        RechargeSMSVoiceActivity activity = Robolectric.buildActivity(RechargeSMSVoiceActivity.class, intent).setup().get();
        waitFor(() -> activity.smsList.size() == 2 && activity.voiceList.size() == 2);
        // The first pack of each is chosen: 10 + 20 yuan.
        assertEquals("立即充值30元", activity.btn_recharge.getText().toString());
        assertEquals("剩余12条", activity.tv_sms_count.getText().toString());

        // Tapping a chosen pack deselects it, so after these two taps nothing is chosen.
        tap(activity.rcv_voice_meal, 0);
        tap(activity.rcv_sms_meal, 0);
        activity.btn_recharge.performClick();
        assertEquals("请至少选择一种进行充值！", ShadowToast.getTextOfLatestToast());
        // Only the two seeded orders exist, because the refused recharge created none.
        assertEquals(2, server.state.getAsJsonArray("orders").size());

        // 500 messages at 80%: 50 yuan for 40.
        tap(activity.rcv_sms_meal, 1);
        assertEquals("立即充值40元", activity.btn_recharge.getText().toString());
        activity.btn_recharge.performClick();
        waitFor(() -> server.state.getAsJsonArray("orders").size() == 3);
        JsonObject order = server.state.getAsJsonArray("orders").get(2).getAsJsonObject();
        // Fees are in hundredths of a yuan, so 40 yuan is 4000.
        assertEquals(4000, order.get("payFee").getAsInt());
        assertEquals(12, order.get("smsPackageId").getAsInt());
        assertFalse(order.has("voicePackageId"));
        // The order is stored with payStatus 1 before any payment is made.
        assertEquals(1, order.get("payStatus").getAsInt());
        waitFor(activity::isFinishing);
        PayModel payModel = (PayModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("payModel");
        assertEquals(4000, payModel.getMoney());
        // The pay screen identifies the order by its orderCode.
        assertEquals(order.get("orderCode").getAsString(), payModel.getOrderId());
    }

    @Test
    public void withNoVoicePacksTheFirstSmsPackCostsWhatItShows() throws Exception {
        signIn("demo");
        WeChatClient.install();
        JsonArray packs = server.state.getAsJsonArray("smsPackages");
        JsonArray smsOnly = new JsonArray();
        for (int i = 0; i < packs.size(); i++) {
            // packageType 1 marks the SMS packs kept here and the rest are dropped, so the voice
            // list loads empty.
            if (packs.get(i).getAsJsonObject().get("packageType").getAsInt() == 1) {
                smsOnly.add(packs.get(i));
            }
        }
        // 11.50 yuan at 90%: 10.35, shown as 10.
        smsOnly.get(0).getAsJsonObject().addProperty("packageFee", 1150);
        smsOnly.get(0).getAsJsonObject().addProperty("discount", 90);
        server.state.add("smsPackages", smsOnly);
        DeviceServiceFragment fragment = DeviceServiceFragment.getInstance(1, new ArrayList<DevicePermissionResponse.DataBean>());
        BaseActivity host = host(fragment);
        waitFor(() -> fragment.deviceServiceInfo != null);
        fragment.tv_buy_sms_voice.performClick();

        RechargeSMSVoiceActivity activity = Robolectric.buildActivity(RechargeSMSVoiceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.smsList.size() == 2);
        assertEquals("立即充值10元", activity.btn_recharge.getText().toString());
        activity.btn_recharge.performClick();
        waitFor(activity::isFinishing);
        PayModel payModel = (PayModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("payModel");
        // The discounted fee is 1035 hundredths, shown as 10 yuan, and the PayModel carries 1000,
        // so the charge is the whole yuan shown rather than the exact fee.
        assertEquals(1000, payModel.getMoney());
    }
}

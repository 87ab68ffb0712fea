/*
 * Runs the prize draw screen the way it is started for an order, with the order id passed as an
 * extra. The test marks order 1 paid on the server, draws once, and checks the saved prize, the
 * won-prize line, the scrolling list of recent winners and where the prize appears in
 * MyPrizeListActivity. A second draw for the same order must be refused without adding a prize.
 * draw() returns the controller so that the test can destroy each screen.
 */
package com.bribetix.iot.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class LuckyDrawActivityTest extends CloudTestBase {

    /** The draw as the pay result screen starts it after a payment. */
    private static ActivityController<LuckyDrawActivity> draw(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyDrawActivity.class);
        intent.putExtra("orderId", orderId);
        return Robolectric.buildActivity(LuckyDrawActivity.class, intent).setup();
    }

    @Test
    public void aPaidOrderDrawsOnePrizeThatMyPrizesListsAndNoSecond() throws Exception {
        signIn("demo");
        // orders stay unpaid here: only this test marks its order paid
        server.find("orders", "orderId", "1").addProperty("payStatus", PaymentRoutes.PAID);
        ActivityController<LuckyDrawActivity> first = draw("1");
        LuckyDrawActivity activity = first.get();
        // The draw answer arrives asynchronously, and a non-empty winners list shows that it has
        // arrived.
        waitFor(() -> !activity.prizeRecordBeans.isEmpty());
        JsonObject prize = server.find("prizes", "orderId", "1");
        String name = prize.get("prizeName").getAsString();
        // The new prize is saved under this order with prizeStatus 0.
        assertEquals(0, prize.get("prizeStatus").getAsInt());
        assertEquals("You won: " + name, activity.tv_prize.getText().toString());
        // the recent winners, the newest first, scroll by
        assertEquals(name, text(activity.lv_lucky_user.getAdapter().getView(0, null, activity.lv_lucky_user), R.id.tv_prize));
        assertEquals("13800000001", text(activity.lv_lucky_user.getAdapter().getView(0, null, activity.lv_lucky_user), R.id.tv_phone));
        // The winners list moves over time: each poll advances the looper by 50 ms and checks
        // whether the first child has scrolled above the top, meaning getTop() is below 0.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.lv_lucky_user.getChildAt(0).getTop() < 0;
        });

        activity.tv_my_prize.performClick();
        MyPrizeListActivity mine = Robolectric.buildActivity(MyPrizeListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The two seeded prizes come first, so the new one sits at index 2, belongs to order 1 and
        // shows the same label that MyPrizeListActivityTest asserts for a prize not yet claimed.
        waitFor(() -> mine.prizeList.size() == 3);
        assertEquals(name, mine.prizeList.get(2).getPrizeName());
        assertEquals(1, mine.prizeList.get(2).getOrderId());
        assertEquals("立即领取", text(mine.commonAdapter.getView(2, null, mine.lv_prize), R.id.tv_get));
        first.destroy();

        ActivityController<LuckyDrawActivity> second = draw("1");
        // A second draw for order 1 shows the refusal, adds no prize (the count stays at 3) and
        // leaves the winners list empty.
        waitFor(() -> "No draw for this order".equals(second.get().tv_prize.getText().toString()));
        assertEquals(3, server.state.getAsJsonArray("prizes").size());
        assertTrue(second.get().prizeRecordBeans.isEmpty());
        second.destroy();
    }
}

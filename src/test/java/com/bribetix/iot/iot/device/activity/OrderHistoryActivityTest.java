/*
 * Checks the order history list and the invoice application it leads to, against the orders and
 * invoice titles on the test cloud server. The list loads page by page and reloads from its first
 * page when an application returns. A paid order opens ApplyBillActivity for a result, the chosen
 * title and order id are stored on the server, and the returned result marks the order as applied.
 * A third case shows that confirm does nothing when the account has no invoice titles.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest extends CloudTestBase {

    /** A row as the list shows it: the view of arrays[index], which sits one below the header. */
    private static View row(OrderHistoryActivity activity, int index) {
        // A null convertView makes the adapter inflate a fresh row, so the checks see the current
        // data and not a recycled view.
        return activity.commonAdapter.getView(index, null, activity.mListView);
    }

    @Test
    public void myOrdersPageByPage() throws Exception {
        signIn("demo");
        JsonArray orders = server.state.getAsJsonArray("orders");
        // Adds orders 3 to 25 as copies of the first seeded order. Only order 25 goes to account
        // 2, so with the two seeded orders demo's list must hold 24.
        for (int id = 3; id <= 25; id++) {
            JsonObject order = orders.get(0).getAsJsonObject().deepCopy();
            order.addProperty("orderId", id);
            order.addProperty("orderCode", "SV2026120100" + id);
            order.addProperty("accountId", id == 25 ? 2 : 1);
            orders.add(order);
        }
        OrderHistoryActivity activity = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // The first page stops at 20 of the 24 orders, and pull-to-load stays on because more
        // remain.
        waitFor(() -> activity.arrays.size() == 20);
        assertEquals("SV202612010024", activity.arrays.get(0).getOrderCode());
        assertTrue(activity.mListView.mEnablePullLoad);

        // The second page adds the last 4 (20 + 4 = 24), and with every order loaded pull-to-load
        // is off.
        activity.mListViewListener.onLoadMore();
        waitFor(() -> activity.arrays.size() == 24);
        assertEquals("SV202612010001", activity.arrays.get(23).getOrderCode());
        assertFalse(activity.mListView.mEnablePullLoad);
        View last = row(activity, 23);
        assertEquals("119", text(last, R.id.txtFee));
        assertEquals("未支付", text(last, R.id.txtOrderStatus));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.iv_bu).getVisibility());
        // An unpaid order opens no invoice application.
        activity.mListView.performItemClick(null, 24, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back from an invoice application the list reloads from its first page.
        activity.onActivityResult(OrderHistoryActivity.REQUEST_CODE_APPLY_BILL, Activity.RESULT_OK, new Intent());
        waitFor(() -> activity.arrays.size() == 20);
        assertEquals("SV202612010024", activity.arrays.get(0).getOrderCode());
    }

    @Test
    public void invoiceForThePaidOrderWithAChosenTitle() throws Exception {
        signIn("demo");
        JsonObject second = server.find("bills", "billId", "1").deepCopy();
        second.addProperty("billId", 2);
        second.addProperty("billName", "Home");
        second.addProperty("billDefaultStatus", false);
        server.state.getAsJsonArray("bills").add(second);

        OrderHistoryActivity orders = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // newest first: the seeded paid order
        waitFor(() -> orders.arrays.size() == 2);
        assertEquals("已支付", text(row(orders, 0), R.id.txtOrderStatus));
        assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.iv_bu).getVisibility());
        // Position 1 is arrays[0], the paid order, one below the header.
        orders.mListView.performItemClick(null, 1, 0);

        Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
        ApplyBillActivity apply = Robolectric.buildActivity(ApplyBillActivity.class, intent).setup().get();
        // The two titles are the seeded default and the copy added above.
        waitFor(() -> apply.billList.size() == 2);
        assertEquals("订单号:SV202612020002", apply.tv_orderCode.getText().toString());
        assertEquals("￥ 40", apply.tv_money.getText().toString());
        // The default title is chosen first; the second row (below the header) is chosen instead.
        assertEquals(0, apply.selectIndex);
        // Position 2 is billList[1], the copy with billId 2.
        apply.mListView.performItemClick(null, 2, 0);
        apply.btn_ok.performClick();
        // Waiting for the screen to finish lets the application request complete before the server
        // state is read.
        waitFor(apply::isFinishing);

        JsonObject application = server.state.getAsJsonArray("invoiceApplications").get(0).getAsJsonObject();
        assertEquals(2, application.get("billId").getAsInt());
        // Only the clicked order's id, 2, is sent, as a one-element array.
        assertEquals("[2]", application.get("orderIds").toString());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The result is delivered with the original request intent, so it reaches the list's
        // onActivityResult, which reloads it.
        shadowOf(orders).receiveResult(intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> orders.arrays.get(0).isApplyFlag());
        assertEquals("已申请", text(row(orders, 0), R.id.txtInvoiceStatus));
        assertEquals(View.INVISIBLE, row(orders, 0).findViewById(R.id.iv_bu).getVisibility());
    }

    @Test
    public void withoutAnInvoiceTitleConfirmAppliesForNothing() throws Exception {
        signIn("demo");
        // Replacing the bills array with an empty one leaves the account with no invoice titles.
        server.state.add("bills", new JsonArray());
        // The screen is opened directly, with the extras the list would pass for order 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyBillActivity.class)
                .putExtra("orderId", 2L).putExtra("orderCode", "SV202612020002");
        ApplyBillActivity apply = Robolectric.buildActivity(ApplyBillActivity.class, intent).setup().get();
        waitFor(() -> apply.nullTip.getVisibility() == View.VISIBLE);
        apply.btn_ok.performClick();
        assertFalse(apply.isFinishing());
        assertEquals(0, server.state.getAsJsonArray("invoiceApplications").size());
    }
}

/*
 * Walks InvoiceListActivity through adding, editing and deleting invoice titles stored as bills on
 * the server. The list starts AddBillActivity for a result. form builds that activity from the
 * started intent, and saved clicks save, waits for RESULT_OK, hands the result back to the list
 * and waits for billList to reach the expected size. Deletion goes through the row's swipe menu
 * and the confirm dialog.
 */
package com.bribetix.iot.iot.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest extends CloudTestBase {

    private static String row(InvoiceListActivity list, int position) {
        // Builds the row's view from the adapter for the given position and reads its tv_name
        // text, whatever is on screen.
        return ((TextView) list.lv_invoice.getAdapter().getView(position, null, list.lv_invoice).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Opens the form the list started for a result, with the extras the list gave it. */
    private AddBillActivity form(InvoiceListActivity list) {
        // Reading the next started activity consumes it, so each call gets the form started most
        // recently.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddBillActivity.class, intent).setup().get();
    }

    /** Saves the form and hands its result back to the list, which loads the titles again. */
    private void saved(InvoiceListActivity list, AddBillActivity form, int bills) throws Exception {
        form.btn_save.performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's own intent is passed as the request intent so the result reaches the list's
        // matching request.
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor(() -> list.billList.size() == bills);
    }

    private static void swipeLeft(View list, View row) {
        // The vertical middle of the row, so every touch lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // x moves from 300 through 150 to 20 over 100 ms: a leftward drag of 280 pixels.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void addEditDeleteAndListTitles() throws Exception {
        signIn("demo");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        // One bill exists before the test adds any.
        waitFor(() -> list.billList.size() == 1);
        // The seeded default title shows with a prefix before its name-type text, which the added
        // title lacks.
        assertEquals("(默认)Cold store-企业普通", row(list, 0));

        // Add: a required field left empty is refused before anything is sent.
        list.nav_bar.btn_right.performClick();
        AddBillActivity add = form(list);
        add.btn_save.performClick();
        // An empty form is refused on the title name first, with its toast.
        assertEquals("请输入开票名称！", ShadowToast.getTextOfLatestToast());
        add.et_name.setText("Blue");
        // With the company type chosen and the other fields filled, the tax number is still
        // missing, and it is the field asked for next.
        add.rb_company.performClick();
        add.et_user_name.setText("Blue Ltd");
        add.et_bill_user_name.setText("Wang");
        add.et_email.setText("wang@example.com");
        add.et_phone.setText("13800000009");
        add.btn_save.performClick();
        assertEquals("请输入纳税人识别号！", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent an insert request to the server.
        assertEquals(0, server.calls.stream().filter(c -> c.path.contains("PayBillService/insert")).count());
        add.et_taxNumber.setText("91110000000000001X");
        saved(list, add, 2);
        assertEquals("Blue-企业普通", row(list, 1));

        // Edit: the form opens as the title was saved.
        list.lv_invoice.performItemClick(null, 1, 0);
        AddBillActivity edit = form(list);
        assertTrue(edit.rb_company.isChecked());
        assertEquals("Blue Ltd", edit.et_user_name.getText().toString());
        edit.et_name.setText("Blue office");
        // Editing keeps the count at 2 rather than adding a bill.
        saved(list, edit, 2);
        // The added bill got billId 2, and the edit kept its tax number.
        JsonObject bill = server.find("bills", "billId", "2");
        assertEquals("Blue office", bill.get("billName").getAsString());
        assertEquals("91110000000000001X", bill.get("taxNumber").getAsString());

        // Delete through the row's swipe menu, once confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the first visible row, the seeded bill 1.
        View first = list.lv_invoice.getChildAt(0);
        swipeLeft(list.lv_invoice, first);
        ViewGroup menu = first.findViewWithTag("swipe_menu");
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's first button is delete, and it takes effect only after the dialog's positive
        // button is clicked.
        menu.getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.billList.size() == 1);
        assertEquals("Blue office-企业普通", row(list, 0));
        // Bill 1 is gone from the server, so find returns null.
        assertEquals(null, server.find("bills", "billId", "1"));
    }
}

/*
 * Checks the parameter page of one class: each row opens the editor that fits its kind, and the
 * chosen value is saved on the server. start signs in and hosts the page for device 101 as the
 * parameter tabs would, tap clicks a row and runs posted work on the main looper, and saved waits
 * for the save's progress dialog to close. The first test edits a text, an on-off choice, a bit
 * list, a date and a time; the second shows that a number out of range or a read-only row makes no
 * call to the server.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceOtherSetFragmentTest extends CloudTestBase {

    /** Starts the page of one parameter class as the parameter tabs do, and waits for its list. */
    private DeviceOtherSetFragment start(int paramClassify) throws Exception {
        signIn("demo");
        DeviceOtherSetFragment fragment = DeviceOtherSetFragment.getInstance(101, paramClassify);
        host(fragment);
        // The list fills asynchronously; an empty list means the page has not loaded yet.
        waitFor(() -> fragment.deviceParamVoList.size() > 0);
        return fragment;
    }

    private void tap(DeviceOtherSetFragment fragment, int position) {
        ListView list = fragment.lv_device_setting;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs work the click posts, so the dialog exists before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the answer to the save has come (its progress dialog closes). */
    private void saved(DeviceOtherSetFragment fragment) throws Exception {
        waitFor(() -> !fragment.mProgressDialog.isShowing());
    }

    private JsonObject param(int id) {
        // Row positions and ids are offset by one here: position 0 is id 1, position 6 is id 7.
        return server.find("deviceParams", "id", String.valueOf(id));
    }

    @Test
    public void parametersOfAClassAreChangedByKindAndSaved() throws Exception {
        DeviceOtherSetFragment fragment = start(2);
        // Class 2 has nine parameters; row 7 shows the label Auto.
        assertEquals(9, fragment.deviceParamVoList.size());
        TextView value = fragment.lv_device_setting.getAdapter().getView(7, null, fragment.lv_device_setting).findViewById(R.id.tv_param_value);
        assertEquals("Auto", value.getText().toString());

        tap(fragment, 0);
        MaterialDialog text = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The text is trimmed before it is saved.
        text.getInputEditText().setText(" Cold room A ");
        text.getActionButton(DialogAction.POSITIVE).performClick();
        saved(fragment);
        assertEquals("Cold room A", param(1).get("paramDefault").getAsString());

        tap(fragment, 1);
        MaterialDialog onOff = (MaterialDialog) ShadowDialog.getLatestDialog();
        onOff.setSelectedIndex(1);
        // The on-off choice at index 1 is saved as "0".
        onOff.getActionButton(DialogAction.POSITIVE).performClick();
        saved(fragment);
        assertEquals("0", param(2).get("paramDefault").getAsString());

        tap(fragment, 2);
        // The bit row is split into named bits, each with a "1" or "0" value; dismissing the
        // dialog saves nothing.
        assertEquals("Over temperature", fragment.bitList.get(0).getName());
        assertEquals("1", fragment.bitList.get(0).getValue());
        assertEquals("Door open", fragment.bitList.get(1).getName());
        assertEquals("0", fragment.bitList.get(1).getValue());
        ShadowDialog.getLatestDialog().dismiss();

        tap(fragment, 3);
        AlertDialog date = (AlertDialog) fragment.mDatePickerDialog.getDialog();
        assertEquals(15, fragment.mDatePickerDialog.mDatePicker.getDayOfMonth());
        // The month argument of updateDate is zero-based, so 1 is stored as month 02.
        fragment.mDatePickerDialog.mDatePicker.updateDate(2024, 1, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's button posts its callback; idling runs it before the save is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        saved(fragment);
        assertEquals("2024-02-20", param(4).get("paramDefault").getAsString());

        tap(fragment, 4);
        AlertDialog time = (AlertDialog) fragment.mTimePickerDialog.getDialog();
        fragment.mTimePickerDialog.mTimePicker.setCurrentHour(21);
        fragment.mTimePickerDialog.mTimePicker.setCurrentMinute(5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved(fragment);
        assertEquals("21:05:00", param(5).get("paramDefault").getAsString());
        // Besides the server, the page's own list takes the new time with seconds set to zero.
        assertEquals("21:05:00", fragment.deviceParamVoList.get(4).getParamDefault());
    }

    @Test
    public void aNumberOutOfRangeOrAReadOnlyParameterIsNotSent() throws Exception {
        DeviceOtherSetFragment fragment = start(2);
        // Any call made after this baseline would be counted.
        int calls = server.calls.size();

        tap(fragment, 6);
        MaterialDialog number = (MaterialDialog) ShadowDialog.getLatestDialog();
        number.getInputEditText().setText("61");
        number.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        assertTrue(number.isShowing());
        // A bare minus sign counts as out of range too, and the dialog stays open both times.
        number.getInputEditText().setText("-");
        number.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        assertTrue(number.isShowing());

        // Clearing the dialog history makes the null check below mean that the read-only row
        // opened no dialog.
        ShadowDialog.reset();
        tap(fragment, 8);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(calls, server.calls.size());
        // Id 7 is the number row at position 6; its refused values left it at 5.
        assertEquals("5", param(7).get("paramDefault").getAsString());
    }
}

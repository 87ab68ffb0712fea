/*
 * Drives the two push tabs of a device: the recipients and modes page at index 0 and the alarm
 * rules and warnings page at index 1. Each test signs in, hosts the tabs and waits until both
 * pages hold their loaded setting. It then taps views and checks the result in the server's state,
 * either through its pushSettings and warnRules records or by counting server calls. The pages
 * change nothing before their settings load, and a device with no seeded setting gets a default
 * one whose warnings sit at its probes' limits.
 */
package com.bribetix.iot.iot.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.common.CommonRecycleAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolderRecycle;
import com.bribetix.iot.iot.device.DevicePages;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DevicePushSetFragmentTest extends CloudTestBase {

    /** Opens the push tabs as the device screen does and waits until both pages have loaded. */
    private DevicePushSetFragment start() throws Exception {
        // Only the demo account holds the rights these tests use; open alone lets a test pick an
        // account whose loads fail.
        return loaded(open("demo"));
    }

    /** Signs the account in and opens device 101's push tabs as the device screen does. */
    private DevicePushSetFragment open(String account) throws Exception {
        signIn(account);
        ArrayList<DevicePermissionResponse.DataBean> rights = new ArrayList<>();
        // Grants only DEVICE_ALARM_SETTING, the right the tabs are opened with here.
        rights.add(DevicePages.permission("DEVICE_ALARM_SETTING", 1, 0));
        DevicePushSetFragment tabs = DevicePushSetFragment.getInstance(101, rights);
        host(tabs);
        return tabs;
    }

    private static DevicePushSetFragment loaded(DevicePushSetFragment tabs) throws InterruptedException {
        // Both the count and the dataBean checks are needed, because the tab list fills before
        // either page has its setting; a page's dataBean turns non-null only when its load
        // answers.
        waitFor(() -> tabs.fragments.size() == 2 && ((DevicePushSetDetailFragment) tabs.fragments.get(0)).dataBean != null
                && ((DevicePushAlarmClassifyFragment) tabs.fragments.get(1)).dataBean != null);
        return tabs;
    }

    /** Taps the tag of a rule, as the grid or the dialog of all rules shows it. */
    private void tapRule(CommonRecycleAdapter<?> adapter, RecyclerView parent, int position) {
        // Creates and binds a fresh view holder instead of looking in the laid-out RecyclerView,
        // so the tap works even for a row that has not been laid out under Robolectric.
        ViewHolderRecycle holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        holder.getView(R.id.tv_alarm_classify).performClick();
    }

    private JsonObject setting(int deviceId) {
        // Looks up the server's pushSettings record by its deviceId, which is stored as a string
        // key.
        return server.find("pushSettings", "deviceId", String.valueOf(deviceId));
    }

    private void fillRow(LinearLayout rows, int row, String name, String phone) {
        // Each child of rows is one recipient row, with index 0 as the first recipient.
        View user = rows.getChildAt(row);
        ((EditText) user.findViewById(R.id.et_contact_name)).setText(name);
        ((EditText) user.findViewById(R.id.et_contact_phone)).setText(phone);
    }

    @Test
    public void aDeviceWithNoneSeededGetsTheDefaultWithWarningsAtItsProbesLimits() throws Exception {
        signIn("demo");
        DeviceDetailActivity detail = DevicePages.openDetail(DevicePages.NAME);
        // Tab 4 of the device screen holds the push tabs; selecting it makes the adapter build
        // that page.
        detail.tabLayout.getTabAt(4).select();
        DevicePushSetFragment tabs = loaded((DevicePushSetFragment) detail.mAdapter.getItem(4));
        DevicePushAlarmClassifyFragment classify = (DevicePushAlarmClassifyFragment) tabs.fragments.get(1);
        // a lower and an upper warning for each of T1, T2 and H1
        assertEquals(6, classify.warnRuleList.size());
        // Row 1 is the first probe's upper warning, shown with its value and a ℃ suffix.
        assertEquals("8℃", text(classify.lv_warn_rule.getAdapter().getView(1, null, classify.lv_warn_rule), R.id.tv_warn_value));

        ((DevicePushSetDetailFragment) tabs.fragments.get(0)).tv_push_model_sms.performClick();
        // The device opened by name has id 1, and tapping SMS on its new default setting saves
        // pushMode "1", the code SMS has in every test here.
        waitFor(() -> "1".equals(setting(1).get("pushMode").getAsString()));
    }

    @Test
    public void alarmClassesRulesAndWarningsAreShownAndSaved() throws Exception {
        DevicePushAlarmClassifyFragment classify = (DevicePushAlarmClassifyFragment) start().fragments.get(1);
        assertEquals(6, classify.showList.size());
        assertTrue(classify.sc_alarm_classify.isChecked());
        View warn = classify.lv_warn_rule.getAdapter().getView(0, null, classify.lv_warn_rule);
        assertEquals("-18℃", ((TextView) warn.findViewById(R.id.tv_warn_value)).getText().toString());

        // Tapping a shown rule's tag removes it, so rule id 1 leaves ruleIds and the grid's first
        // tag becomes "Too cold".
        tapRule(classify.commonAdapter, classify.rc_rule, 0);
        waitFor(() -> "Too cold".equals(classify.showList.get(0).getRuleName()));
        assertFalse(setting(101).getAsJsonArray("ruleIds").contains(new JsonPrimitive(1)));

        classify.tv_add_more.performClick();
        // The dialog listing all rules is the latest one shown; its RecyclerView is passed to
        // tapRule so the holders are built against it.
        Dialog all = ShadowDialog.getLatestDialog();
        RecyclerView allRules = all.findViewById(R.id.rc_rule_all);
        assertEquals("Probe fault", classify.allList.get(7).getRuleName());
        // Position 7 of allList is "Probe fault", which the assertion above pins down so that the
        // expected id 8 refers to that rule.
        tapRule(classify.allRuleAdapter, allRules, 7);
        all.findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog saves the picked rule, and the test waits for the reloaded rule
        // list before it reads ruleIds.
        waitFor(() -> classify.dataBean.getRuleList().size() == 7);
        assertTrue(setting(101).getAsJsonArray("ruleIds").contains(new JsonPrimitive(8)));

        // Clicking row 0, the -18℃ warning, opens its value dialog.
        classify.lv_warn_rule.performItemClick(warn, 0, 0);
        MaterialDialog value = (MaterialDialog) ShadowDialog.getLatestDialog();
        value.getInputEditText().setText("90");
        value.getActionButton(DialogAction.POSITIVE).performClick();
        // A value of 90 is refused on the client with a toast, and the dialog stays open so that
        // another value can be entered.
        assertEquals("The value is out of range", ShadowToast.getTextOfLatestToast());
        assertTrue(value.isShowing());
        value.getInputEditText().setText("-16");
        value.getActionButton(DialogAction.POSITIVE).performClick();
        // -16 is within range, so it is saved to warn rule id 1 and shown on the page.
        waitFor(() -> "-16".equals(classify.warnRuleList.get(0).getValue()));
        assertEquals("-16", server.find("warnRules", "id", "1").get("value").getAsString());

        // Turning the alarm switch off disables adding rules and saves alarmActive as false.
        classify.sc_alarm_classify.performClick();
        waitFor(() -> !classify.tv_add_more.isEnabled());
        assertFalse(setting(101).get("alarmActive").getAsBoolean());
    }

    @Test
    public void tapsBeforeTheSettingsHaveLoadedChangeAndSendNothing() throws Exception {
        // an account without the device's alarm rights: neither page loads its setting
        DevicePushSetFragment tabs = open("keeper");
        // Each page shows one toast when its refused load answers, so two toasts mean both loads
        // have finished and the taps below come after them.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        DevicePushSetDetailFragment detail = (DevicePushSetDetailFragment) tabs.fragments.get(0);
        DevicePushAlarmClassifyFragment classify = (DevicePushAlarmClassifyFragment) tabs.fragments.get(1);
        boolean alarmOn = classify.sc_alarm_classify.isChecked();
        // Any request from the taps would add to server.calls, so the count before and after shows
        // that nothing was sent.
        int calls = server.calls.size();

        detail.tv_push_model_sms.performClick();
        detail.btn_save.performClick();
        classify.tv_add_more.performClick();
        classify.sc_alarm_classify.performClick();
        assertFalse(detail.tv_push_model_sms.isSelected());
        assertEquals(alarmOn, classify.sc_alarm_classify.isChecked());
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void anIntervalOfOddMinutesShowsHoursToOneDecimal() throws Exception {
        // The record is edited before the page opens, so the page loads 100 minutes.
        setting(101).addProperty("pushIntervalMinute", 100);
        DevicePushSetDetailFragment detail = (DevicePushSetDetailFragment) start().fragments.get(0);
        // 100 minutes is 100 / 60 = 1.666… hours, shown to one decimal as 1.7h.
        assertEquals("1.7h", detail.tv_push_interval.getText().toString());
    }

    @Test
    public void recipientsAndModesAreSavedAndAppliedToAllDevices() throws Exception {
        DevicePushSetDetailFragment detail = (DevicePushSetDetailFragment) start().fragments.get(0);
        assertTrue(detail.tv_push_model_email.isSelected());
        assertEquals("1.5h", detail.tv_push_interval.getText().toString());
        // The single-device recipient list is shown and starts with one row.
        assertEquals(View.VISIBLE, detail.ll_alarm_push_single.getVisibility());
        assertEquals(1, detail.ll_single_user.getChildCount());

        detail.tv_add_contact.performClick();
        // Adding a contact appends row 1, and this number has only ten digits.
        fillRow(detail.ll_single_user, 1, "Keeper", "1380000000");
        int calls = server.calls.size();
        detail.btn_save.performClick();
        // Validation runs before any request is made; the message numbers recipients from 1, so
        // row 1 is "Recipient 2".
        assertEquals("Recipient 2: not a mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
        // With eleven digits the row passes, and saving sends both recipients.
        fillRow(detail.ll_single_user, 1, "Keeper", "13800000002");
        detail.btn_save.performClick();
        waitFor(() -> setting(101).getAsJsonArray("items").size() == 2);
        assertEquals("Keeper", setting(101).getAsJsonArray("items").get(1).getAsJsonObject().get("name").getAsString());

        detail.tv_push_model_sms.performClick();
        // Mode taps save at once without the save button, and the result is checked in device
        // 101's record.
        waitFor(() -> "3".equals(setting(101).get("pushMode").getAsString()));

        detail.btn_use_all.performClick();
        // the screen has its answer, so none arrives during the next test
        waitFor(() -> !detail.mProgressDialog.isShowing());
        assertEquals("3", setting(102).get("pushMode").getAsString());
        JsonArray items = setting(102).getAsJsonArray("items");
        assertEquals(2, items.size());
        // The recipients copied to device 102 are attached to 102's own setting id, not to 101's.
        assertEquals(setting(102).get("id"), items.get(0).getAsJsonObject().get("pushSettingId"));
        // After apply-to-all, each device of account 1 has exactly one pushSettings record.
        assertEquals(devicesOf(1), server.state.getAsJsonArray("pushSettings").size());
    }
}

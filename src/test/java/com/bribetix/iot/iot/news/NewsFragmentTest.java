/*
 * Checks the system message tab of the news page. The tab title must match the message types, and
 * a query over a range around T0 must list two messages, newest first. A device transfer message
 * is first refused and then agreed. The inherited systemMessages supplies the hosted list
 * fragment. Each answer goes through the dialog opened by the row's action, and the test then
 * checks the message state, the device's owner on the server and the row's label.
 */
package com.bribetix.iot.iot.news;

import static com.bribetix.iot.iot.device.DevicePages.T0;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.DevicePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends CloudTestBase {

    @Test
    public void messageTypesMakeTheTabsAndAnAgreedTransferGivesTheDevice() throws Exception {
        signIn("demo");
        SystemNewsListFragment page = systemMessages();
        // Tab 1 of the parent NewsFragment carries the expected title.
        assertEquals("系统消息", ((NewsFragment) page.getParentFragment()).tabLayout.getTabAt(1).getText().toString());
        // The range T0 - 3600 to T0 + 7200 covers both seeded messages.
        DevicePages.pick(page.mStartDateTime, page.mEndDateTime, T0 - 3600, T0 + 7200);
        page.mQueryBtn.performClick();
        waitFor(() -> page.arrays.size() == 2);
        // newest first, each labelled by its type
        assertEquals("Device transfer", page.arrays.get(0).getMsgTypeStr());
        assertEquals("Notice", page.arrays.get(1).getMsgTypeStr());
        View transfer = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Not handled", ((TextView) transfer.findViewById(R.id.tv_action)).getText().toString());
        // Only the transfer row has an action; the notice row hides it.
        assertEquals(View.GONE, page.mListAdapter.getView(1, null, page.mListView).findViewById(R.id.tv_action).getVisibility());

        // refused first: the device stays with its keeper
        transfer.findViewById(R.id.tv_action).performClick();
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Cancel refuses the transfer: message 2 goes to state 1 and device 104 stays with account
        // 2.
        form.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> page.arrays.size() == 2 && page.arrays.get(0).getState() == 1);
        assertEquals(1, server.find("sysMsgs", "id", "2").get("state").getAsInt());
        assertEquals(2, server.find("devices", "id", "104").get("accountId").getAsInt());
        transfer = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("Refused", ((TextView) transfer.findViewById(R.id.tv_action)).getText().toString());

        // A refused transfer can still be agreed: ok sets the state to 0 and moves device 104 to
        // account 1.
        transfer.findViewById(R.id.tv_action).performClick();
        form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        form.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> page.arrays.size() == 2 && page.arrays.get(0).getState() == 0);
        assertEquals(1, server.find("devices", "id", "104").get("accountId").getAsInt());
        assertEquals("Agreed", ((TextView) page.mListAdapter.getView(0, null, page.mListView).findViewById(R.id.tv_action)).getText().toString());
    }
}

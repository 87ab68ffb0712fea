/*
 * Tests the More tab while it is hosted in a BaseActivity. Each menu entry must start its own
 * screen. Signing out must switch off the phone's push channel on the server, empty the session
 * preferences and go to sign-in. withAChannel seeds APP_DATA_KEY with a channelId so that sign-out
 * has a channel to report, and confirmSignOut taps sign-out and then the dialog's positive button.
 * Sign-out is checked normally, with the reply arriving after the fragment is removed, and with
 * the server stopped.
 */
package com.bribetix.iot.iot.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.iot.device.activity.InvoiceListActivity;
import com.bribetix.iot.iot.device.activity.OrderHistoryActivity;
import com.bribetix.iot.iot.main.DownloadCenterActivity;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.MyInfoActivity;
import com.bribetix.iot.iot.main.UserProfileSettingActivity;
import com.bribetix.iot.view.activity.AboutActivity;
import com.bribetix.iot.view.activity.ContactUsActivity;
import com.bribetix.iot.view.activity.MyWalletActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends CloudTestBase {

    /** The push service gave this phone a channel: the session's prefs, which hold it. */
    private static SharedPreferences withAChannel(BaseActivity host) {
        SharedPreferences app = host.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // commit() writes the value synchronously, so it is stored before sign-out reads it.
        app.edit().putString("channelId", "channel-42").commit();
        return app;
    }

    private static void confirmSignOut(MoreFragment more) {
        more.tv_unlogin.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void menuOpensItsScreensAndSignOutStopsThePushChannelAndGoesToSignIn() throws Exception {
        signIn("demo");
        MoreFragment more = MoreFragment.getInstance();
        BaseActivity host = host(more);
        // Each assertion pairs the expected screen with the menu entry whose tap must start it.
        assertEquals(MyInfoActivity.class.getName(), opens(host, more, R.id.menu_account));
        assertEquals(UserProfileSettingActivity.class.getName(), opens(host, more, R.id.menu_setting));
        assertEquals(MyWalletActivity.class.getName(), opens(host, more, R.id.menu_wallet));
        assertEquals(OrderHistoryActivity.class.getName(), opens(host, more, R.id.menu_orderhistory));
        assertEquals(InvoiceListActivity.class.getName(), opens(host, more, R.id.menu_invoice));
        assertEquals(DownloadCenterActivity.class.getName(), opens(host, more, R.id.menu_download_center));
        assertEquals(ContactUsActivity.class.getName(), opens(host, more, R.id.menu_contact_us));
        assertEquals(AboutActivity.class.getName(), opens(host, more, R.id.menu_about));
        // installing has no screen here: its entry is not shown
        assertEquals(View.GONE, more.menu_install.getVisibility());

        SharedPreferences app = withAChannel(host);
        confirmSignOut(more);
        // The logout reply arrives asynchronously, so the test polls until the next screen has
        // been started.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The channel record keeps accountId 1 but its switchState becomes false, so push stops
        // without the channel being unlinked from the account.
        JsonObject channel = server.find("appChannels", "channelId", "channel-42");
        assertFalse(channel.get("switchState").getAsBoolean());
        assertEquals(1, channel.get("accountId").getAsInt());
        // Every key in APP_DATA_KEY is cleared, including the seeded channelId.
        assertTrue(app.getAll().isEmpty());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void signOutAnsweredAfterTheTabWasLeftStillClearsTheSession() throws Exception {
        signIn("demo");
        MoreFragment more = MoreFragment.getInstance();
        BaseActivity host = host(more);
        SharedPreferences app = withAChannel(host);
        // Holding the server's monitor keeps its reply back until the fragment has been removed,
        // so the reply reaches a fragment that is no longer attached, and the session must still
        // be cleared.
        synchronized (server) { // the stand-in answers once the tab is gone
            confirmSignOut(more);
            shadowOf(Looper.getMainLooper()).idle();
            // commitNow removes the fragment immediately, while the lock is still held, after
            // idling has run the confirmation's work.
            host.getSupportFragmentManager().beginTransaction().remove(more).commitNow();
        }
        waitFor(() -> app.getAll().isEmpty());
    }

    @Test
    public void signOutWithTheCloudOutOfReachStillGoesToSignIn() throws Exception {
        signIn("demo");
        MoreFragment more = MoreFragment.getInstance();
        BaseActivity host = host(more);
        SharedPreferences app = withAChannel(host);
        // With the server stopped the request fails, yet the preferences must still be emptied and
        // sign-in must still start.
        server.stop();
        confirmSignOut(more);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(app.getAll().isEmpty());
        assertEquals(LoginActivityNew.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionTheManifestGives() {
        MoreFragment more = MoreFragment.getInstance();
        BaseActivity host = host(more);
        more.menuAbout.performClick();
        // The About screen is built from the intent produced by the menu tap, and its version line
        // must read Version 1.0; no sign-in is needed.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", about.tv_version.getText().toString());
    }
}

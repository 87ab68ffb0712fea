/*
 * Tests the old settings fragment, hosted in a bare activity by CloudTestBase.host: its menu
 * entries, the notice it opens, signing out, and what becomes of a scanned device code. Scans are
 * injected through scanned, which calls onActivityResult just as the QR screen's result would
 * arrive. Several tests set the static ApplicationEx.lng and lat and reset them to zero in
 * finally, because those statics outlive a test. Zero is also the value at which the scan test
 * expects the phone's position to be unknown.
 */
package com.bribetix.iot.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.iot.device.activity.OrderHistoryActivity;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.MyInfoActivity;
import com.bribetix.iot.unit.device.DeviceDetailInstallActivity;
import com.bribetix.iot.unit.device.OldDevices;
import com.bribetix.iot.unit.location.AllLocationFragmentOld;
import com.bribetix.iot.unit.location.LocationFragment;
import com.bribetix.iot.view.activity.AboutActivity;
import com.bribetix.iot.view.activity.AdActivity;
import com.bribetix.iot.view.activity.ContactUsActivity;
import com.bribetix.iot.view.activity.InformationDetailActivity;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.view.activity.MipcaActivityCapture;
import com.bribetix.iot.view.activity.MyWalletActivity;
import com.bribetix.iot.view.activity.UserListActivity;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentOldTest extends CloudTestBase {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        signIn("demo");
        SettingFragmentOld settings = SettingFragmentOld.getInstance();
        BaseActivity activity = host(settings);
        // Each entry is checked by the class name of the activity that its click starts.
        assertEquals(MyInfoActivity.class.getName(), opens(activity, settings, R.id.menu_account));
        assertEquals("com.bribetix.iot.iot.main.UserProfileSettingActivity", opens(activity, settings, R.id.menu_setting));
        assertEquals(AboutActivity.class.getName(), opens(activity, settings, R.id.menu_about));
        assertEquals(MipcaActivityCapture.class.getName(), opens(activity, settings, R.id.menu_install));
        assertEquals(MyWalletActivity.class.getName(), opens(activity, settings, R.id.menu_wallet));
        assertEquals(InformationDetailActivity.class.getName(), opens(activity, settings, R.id.menu_notify));
        assertEquals(OrderHistoryActivity.class.getName(), opens(activity, settings, R.id.menu_orderhistory));
        assertEquals(UserListActivity.class.getName(), opens(activity, settings, R.id.menu_user));
        assertEquals(ContactUsActivity.class.getName(), opens(activity, settings, R.id.menu_contact_us));
    }

    @Test
    public void theNoticeEntryShowsTheNoticeTheSignInNamed() throws Exception {
        // Saved credentials plus the iot mode let the splash screen sign in by itself, so the
        // notice comes from that sign-in's answer.
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        appMode("iot");
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Waiting until the splash starts its next screen makes sure the automatic sign-in has
        // finished.
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);

        SettingFragmentOld settings = SettingFragmentOld.getInstance();
        BaseActivity activity = host(settings);
        settings.getView().findViewById(R.id.menu_notify).performClick();
        InformationDetailActivity notice = Robolectric.buildActivity(InformationDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The notice content loads after the screen opens, so the test waits for it before
        // checking the title.
        waitFor(() -> notice.tv_info_content.getText().toString().startsWith("The platform is serviced on Sunday"));
        assertEquals("Service window", notice.tv_info_title.getText().toString());
    }

    @Test
    public void signOutEndsTheSessionAndTheNextStartAsksForSignIn() throws Exception {
        appMode("iot");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.et_username.setText("demo");
        login.et_password.setText("123456");
        login.btnLogin.performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // The session id that the login stored under JSESSIONID is kept, so the server can be
        // asked afterwards whether that session still exists.
        String session = login.mSharedPreferences.getString("JSESSIONID", "");

        SettingFragmentOld settings = SettingFragmentOld.getInstance();
        BaseActivity activity = host(settings);
        settings.tv_unlogin.performClick();
        // Sign-out asks for confirmation in an AlertDialog, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A null session on the server shows that sign-out ended the session there, not only on
        // the phone.
        assertNull(server.session(session));

        server.state.getAsJsonArray("adverts").remove(0);
        // Counting requests from this point isolates what the next splash start asks for.
        int before = server.calls.size();
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        waitFor(() -> server.calls.size() > before);
        // Advancing the main looper's clock by three seconds lets any delayed hand-off that the
        // splash posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // the advert only: no sign-in with a saved account
        assertEquals(before + 1, server.calls.size());
    }

    @Test
    public void aScannedDeviceCodeIsCheckedAtThePhonesPlaceBeforeInstalling() throws Exception {
        signIn("demo");
        SettingFragmentOld settings = SettingFragmentOld.getInstance();
        BaseActivity activity = host(settings);
        try {
            // Text that is not a device code is turned down before anything else.
            scanned(settings, "not a code!");
            assertEquals("This is not a device code", ShadowToast.getTextOfLatestToast());
            // no position of the phone yet
            scanned(settings, "860000000000001");
            // With both coordinates at zero, the fragment stops with this toast.
            assertEquals("The phone's position is not known yet", ShadowToast.getTextOfLatestToast());

            ApplicationEx.lng = 121.5;
            ApplicationEx.lat = 31.2;
            // With a position set, a twelve-digit code reaches the server, which knows no such
            // device. The answer comes back asynchronously, hence the waitFor.
            scanned(settings, "999999999999");
            waitFor(() -> "No such device".equals(ShadowToast.getTextOfLatestToast()));
            // A link carrying guid as a query parameter is accepted too, and the guid is pulled
            // out of it, as the install extra below shows.
            scanned(settings, "https://iot-cloud.example/d?guid=860000000000001");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(DeviceDetailInstallActivity.class.getName(), install.getComponent().getClassName());
            assertEquals("860000000000001", ((DeviceBean) install.getSerializableExtra("deviceBean")).getGuid());
        } finally {
            // Resetting in finally means a failed assertion still leaves the statics at zero for
            // later tests.
            ApplicationEx.lng = 0;
            ApplicationEx.lat = 0;
        }
    }

    @Test
    public void installingAScannedDeviceUsesThePositionTheLocationProviderGave() throws Exception {
        signIn("demo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginActivityNew.PERMISSIONS_CONTACT);
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        // Permissions are granted and then reported as granted by hand; every entry of new int[4]
        // is 0, which is PackageManager.PERMISSION_GRANTED.
        login.onRequestPermissionsResult(LoginActivityNew.REQUEST_CONTACTS, LoginActivityNew.PERMISSIONS_CONTACT, new int[4]);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        // The simulated GPS fix is where the installed device ends up on the map below; the
        // finally block clears the static position afterwards.
        shadowOf(login.getSystemService(LocationManager.class)).simulateLocation(here);
        try {
            // Built without extras, the old main screen loads its device list, and its
            // settingFragment receives the scan.
            ActivityController<MainActivityOld> main = Robolectric.buildActivity(MainActivityOld.class).setup();
            MainActivityOld activity = main.get();
            waitFor(() -> activity.mListAdapter.getCount() == 5);
            SettingFragmentOld settings = activity.settingFragment;
            scanned(settings, "860000000000001");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // Main is paused before the install screen runs and resumed afterwards, so the resume
            // can reload the list with the installed device.
            main.pause();
            DeviceDetailInstallActivity install = Robolectric.buildActivity(DeviceDetailInstallActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            install.et_name.setText("Cold room A");
            install.btn_install.performClick();
            waitFor(install::isFinishing);
            // back on the old main screen, its list shows the installed device
            main.resume();
            waitFor(() -> "Cold room A".equals(text(activity.mListAdapter.getView(0, null, activity.mListView), R.id.tv_device_name)));
            // the old detail's map page marks the device where it was installed
            AllLocationFragmentOld map = (AllLocationFragmentOld) OldDevices.detail(OldDevices.device(server), 8).fragments.get(8);
            waitFor(() -> map.mBaiduMap != null);
            // LatLng takes latitude first. The GPS fix (31.23, 121.47) is converted with
            // fromGPStoBD, and the marker must sit at the converted point, not the raw one.
            LatLng onMap = LocationFragment.fromGPStoBD(new LatLng(31.23, 121.47));
            LatLng marked = ((Marker) map.mBaiduMap.getOverlays().get(0)).getPosition();
            // The 1e-9 tolerance allows only floating-point rounding.
            assertEquals(onMap.longitude, marked.longitude, 1e-9);
            assertEquals(onMap.latitude, marked.latitude, 1e-9);
        } finally {
            ApplicationEx.lng = 0;
            ApplicationEx.lat = 0;
        }
    }

    @Test
    public void answersArrivingAfterThePageIsGoneStillSignOutAndCrashNothing() throws Exception {
        signIn("demo");
        ApplicationEx.lng = 121.5;
        ApplicationEx.lat = 31.2;
        try {
            SettingFragmentOld scanning = SettingFragmentOld.getInstance();
            BaseActivity first = host(scanning);
            int before = server.calls.size();
            // The scan and the commitNow removal both happen inside this block, so by the time the
            // request is answered the fragment no longer has a host. The test only passes if that
            // late answer is handled without a crash.
            synchronized (server) { // the stand-in answers once the page is gone
                scanned(scanning, "860000000000001");
                first.getSupportFragmentManager().beginTransaction().remove(scanning).commitNow();
            }
            waitFor(() -> server.calls.size() > before);
            // Draining the main looper runs whatever the late answer posted.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ApplicationEx.lng = 0;
            ApplicationEx.lat = 0;
        }

        SettingFragmentOld settings = SettingFragmentOld.getInstance();
        BaseActivity activity = host(settings);
        // A saved username gives sign-out something to clear.
        activity.mSharedPreferences.edit().putString("username", "demo").commit();
        synchronized (server) {
            settings.tv_unlogin.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Sign-out is confirmed and the fragment removed before the answer is handled. The
            // preferences must still end up empty, so clearing them cannot depend on the fragment
            // still being attached.
            activity.getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
        }
        waitFor(() -> activity.mSharedPreferences.getAll().isEmpty());
    }

    /**
     * Delivers a scan the way the QR screen returns one: RESULT_OK with the text under "result",
     * the same key MipcaActivityCapture sets.
     */
    private static void scanned(SettingFragmentOld settings, String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        settings.onActivityResult(SettingFragmentOld.REQUEST_CODE_QRCODE, Activity.RESULT_OK, data);
    }
}

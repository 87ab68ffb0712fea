/*
 * Drives MainActivity under Robolectric against the inherited server, signing in as demo at the
 * start of each test. Every test launches the screen through start(), then reads fragment
 * visibility, the stored index and app type, and the next started intent from the activity's
 * shadow. The tests cover tab switching and sign-out, the two-press back exit, and leaving for
 * other modules from the drawer and from the news tab.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.iot.news.NewsFragment;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.iot.more.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CloudTestBase {

    /**
     * Builds MainActivity through the full setup lifecycle with an indexCnt extra of 0, then idles
     * the main looper so that posted main-thread work has run before the caller inspects
     * iotFragments.
     */
    private MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("indexCnt", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsShowTheirPagesAndSignOutGoesToSignIn() throws Exception {
        signIn("demo");
        MainActivity main = start();
        assertTrue(main.iotFragments[0].isVisible());
        // Tabs 1 to 3 are clicked in order, and each click must show its own fragment and hide the
        // one before it. For example, clicking tab 2 must make iotFragments[2] visible and
        // iotFragments[1] hidden.
        for (int tab = 1; tab < 4; tab++) {
            main.iotTabBarView.mTabs.get(tab).performClick();
            // Idling lets the tab change settle on the main thread before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.iotFragments[tab].isVisible());
            assertFalse(main.iotFragments[tab - 1].isVisible());
        }
        // The last tab is the More page, and the application records 3 as the current index.
        assertTrue(main.iotFragments[3] instanceof MoreFragment);
        assertEquals(3, ApplicationEx.getInstance().getCurrentIndex());

        // Sign-out first asks for confirmation, and the dialog's positive button carries it out.
        main.ll_unlogin.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout finishes asynchronously, so the test polls until an activity start is queued
        // instead of asserting at once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After sign-out the stored index is back to 0, and the server must have received a call
        // on /old/user/logout.
        assertEquals(0, ApplicationEx.getInstance().getCurrentIndex());
        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals("/old/user/logout")));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        signIn("demo");
        MainActivity main = start();
        // The first press only shows the toast and opens the two-second window.
        main.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by three seconds lets the window expire, so the next press
        // counts as a new first press and does not finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes with no clock advance, so it falls inside the window and finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDrawerOpensTheOtherModulesAndTheNewsTabTheOldScreen() throws Exception {
        signIn("demo");
        // The three arrays run in parallel. items[i] is the drawer entry, modules[i] the activity
        // it must start, and appTypes[i] the app type it must store; for example, i = 1 gives the
        // logger entry, LoggerMainActivity and logger.
        int[] items = {R.id.navigation_item_nfc, R.id.navigation_item_logger, R.id.navigation_item_ble_controller};
        Class<?>[] modules = {NFCActivity.class, LoggerMainActivity.class, BleControllerScanActivity.class};
        String[] appTypes = {"nfc", "logger", "ble_controller"};
        for (int i = 0; i < items.length; i++) {
            // A fresh activity is built each round because every drawer choice finishes the
            // activity it was made from.
            MainActivity main = start();
            main.mDrawerLayout.openDrawer(GravityCompat.START);
            // Dispatches the menu item through the menu itself, the same route a tap on the drawer
            // entry takes.
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(modules[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
            assertEquals(appTypes[i], ApplicationEx.getInstance().getAppType());
        }

        MainActivity main = start();
        // The news tab is index 1, and its old-version link must start MainActivityOld and finish
        // the main screen.
        main.iotTabBarView.mTabs.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((NewsFragment) main.iotFragments[1]).tv_old_version.performClick();
        assertEquals(MainActivityOld.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

/*
 * Walks through the profile settings screen for the demo account. It loads the temperature unit,
 * the time zone and the push switch, saves a unit and a time zone picked from a wheel, and toggles
 * push. Each pick goes through the inherited pickWheel. Saving is asynchronous, so the test then
 * polls both the screen text and the userProfile record on the server.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.bribetix.iot.CloudTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileSettingActivityTest extends CloudTestBase {

    @Test
    public void showsTheProfileSavesAPickedUnitAndTimeZoneAndSwitchesPush() throws Exception {
        signIn("demo");
        UserProfileSettingActivity activity = Robolectric.buildActivity(UserProfileSettingActivity.class).setup().get();
        waitFor(() -> "°C".equals(activity.tv_temperature_unit.getText().toString()));
        waitFor(() -> "(GMT+08:00) Beijing".equals(activity.tv_timezone.getText().toString()));
        assertTrue(activity.pushSwitch.isChecked());

        activity.findViewById(com.bribetix.iot.R.id.ll_temperature_unit).performClick();
        // Wheel index 1 is °F, and the server stores the unit as the code 2 rather than as the
        // symbol.
        pickWheel(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "°F".equals(activity.tv_temperature_unit.getText().toString()));
        assertEquals("2", server.account("demo").getAsJsonObject("userProfile").get("temperatureUnit").getAsString());

        // the time zone goes back by its code
        activity.findViewById(com.bribetix.iot.R.id.ll_timezone).performClick();
        // Index 0 on the zone wheel is GMT+00:00. The server receives only that code, while the
        // screen shows it together with a city name.
        pickWheel(0);
        waitFor(() -> "GMT+00:00".equals(server.account("demo").getAsJsonObject("userProfile").get("timeZone").getAsString()));
        waitFor(() -> "(GMT+00:00) London".equals(activity.tv_timezone.getText().toString()));

        // Turning push off stores the string false under recvMsg in the activity's preferences.
        // Turning it on again must leave PushManager enabled for this context.
        activity.pushSwitch.performClick();
        assertFalse(activity.pushSwitch.isChecked());
        assertEquals("false", activity.mSharedPreferences.getString("recvMsg", ""));
        activity.pushSwitch.performClick();
        assertTrue(activity.pushSwitch.isChecked());
        assertTrue(PushManager.isPushEnabled(activity));
    }
}

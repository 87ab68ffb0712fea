package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.MainActivityOld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest extends CloudTestBase {

    @Test
    public void signsInOnBothPlatformsWithNameAndPassword() throws Exception {
        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        activity.mSharedPreferences.edit().putString("appType", "iot").commit();
        activity.et_username.setText("demo");
        activity.et_password.setText("654321");
        activity.btnLogin.performClick();
        waitFor(() -> "Wrong user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        activity.et_password.setText("123456");
        activity.btnLogin.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("indexCnt", -1));
        assertEquals("demo", server.session(PreferenceUtils.getPrefString(activity, "token", "")).get("userName").getAsString());
        assertEquals("demo", server.session(activity.mSharedPreferences.getString("JSESSIONID", "")).get("userName").getAsString());
        assertEquals("123456", activity.mSharedPreferences.getString("password", ""));
    }
}

/*
 * Checks that the account screen fills in its name and phone from the server once signed in and
 * links to the password change screen. It also checks that, without a sign-in, the screen finishes
 * and starts LoginActivityNew. Loading is asynchronous, so both tests poll with waitFor before
 * asserting.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bribetix.iot.CloudTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends CloudTestBase {

    @Test
    public void showsTheSignedInAccountFromTheCloud() throws Exception {
        signIn("demo");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        waitFor(() -> "demo".equals(activity.tv_user_name.getText().toString()));
        // The phone field is read only after the name has arrived, and it shows the demo account's
        // number.
        assertEquals("13800000001", activity.tv_user_phone_email.getText().toString());

        activity.ll_modify_password.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedTokenLeadsToSignIn() throws Exception {
        // There is no signIn here, so the server refuses the request, and the activity must finish
        // and start the sign-in screen.
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        waitFor(activity::isFinishing);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bribetix.iot.iot.main.LoginActivityNew", next.getComponent().getClassName());
    }
}

/*
 * Checks password recovery by phone code for the account whose phone is 13800000002. The test
 * requests a code and tries a wrong one, which shows the cloud's error on the page. It then uses
 * the real code, after which the activity finishes with RESULT_OK and the account's stored
 * password becomes the MD5 of the new one.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FindpwdActivityNewTest extends CloudTestBase {

    @Test
    public void rightCodeSetsTheNewPasswordWrongCodeShowsTheCloudsError() throws Exception {
        FindpwdActivityNew activity = Robolectric.buildActivity(FindpwdActivityNew.class).setup().get();
        activity.et_account.setText("13800000002");
        activity.acb_send_code.performClick();
        // The server records the code it sends per phone number, so the test can read it back.
        waitFor(() -> server.phoneCodes.containsKey("13800000002"));

        activity.et_pwd.setText("new12345");
        // Picks whichever of two codes differs from the one sent, so this attempt is always wrong.
        activity.et_code.setText("999999".equals(server.phoneCodes.get("13800000002")) ? "000000" : "999999");
        activity.btn_register.performClick();
        // The cloud's error text is shown in tv_tip, not as a toast.
        waitFor(() -> "Wrong verification code".equals(activity.tv_tip.getText().toString()));

        activity.et_code.setText(server.phoneCodes.get("13800000002"));
        activity.btn_register.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The number belongs to account keeper, whose stored password is the 32-character MD5 of
        // new12345.
        assertEquals(Md5Util.md5Decode32("new12345"), server.account("keeper").get("accountPassword").getAsString());
    }
}

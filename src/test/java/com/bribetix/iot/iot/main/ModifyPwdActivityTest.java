/*
 * Checks the password change screen against the inherited server. A phone code is requested first;
 * then the old password, the new password, its confirmation and the code are submitted. The server
 * keeps issued codes in phoneCodes by phone number and stores passwords as the Md5Util.md5Decode32
 * digest, which is the value the assertions compare. The second test checks that local validation
 * refuses bad input before any request is made, and that a wrong code leaves the stored password
 * unchanged.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest extends CloudTestBase {

    @Test
    public void phoneCodeThenNewPasswordSignsIn() throws Exception {
        signIn("demo");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        activity.et_phone.setText("13800000001");
        activity.acb_send_code.performClick();
        // Sending the code is asynchronous, so the test waits until the server has recorded a code
        // for this number and then types that same code.
        waitFor(() -> server.phoneCodes.containsKey("13800000001"));

        activity.et_oldpwd.setText("123456");
        activity.et_newpwd.setText("abc12345");
        activity.et_pwd_confirm.setText("abc12345");
        activity.et_code.setText(server.phoneCodes.get("13800000001"));
        activity.btn_modify.performClick();
        // Success shows only as a toast, so the test polls for it before reading server state.
        waitFor(() -> "The password has been changed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals(Md5Util.md5Decode32("abc12345"), server.account("demo").get("accountPassword").getAsString());
        // The application also keeps the new password, as plain text.
        assertEquals("abc12345", ApplicationEx.getInstance().getPassword());
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() throws Exception {
        signIn("demo");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // With every field empty, the first rule to fail is the missing old password.
        activity.btn_modify.performClick();
        assertEquals("Enter the old password", activity.tv_tip.getText().toString());
        activity.et_oldpwd.setText("123456");
        activity.et_newpwd.setText("abc");
        // A three-character new password breaks the 6 to 20 rule, and at this point no request has
        // reached the server.
        activity.btn_modify.performClick();
        assertEquals("The password must be 6 to 20 letters and digits", activity.tv_tip.getText().toString());
        assertEquals(0, server.calls.size());

        activity.et_newpwd.setText("abc12345");
        activity.et_pwd_confirm.setText("abc12345");
        activity.et_phone.setText("13800000001");
        activity.et_code.setText("000000");
        // The server rejects this code, so the stored digest is still that of 123456.
        activity.btn_modify.performClick();
        waitFor(() -> "Wrong verification code".equals(activity.tv_tip.getText().toString()));
        assertEquals(Md5Util.md5Decode32("123456"), server.account("demo").get("accountPassword").getAsString());
    }
}

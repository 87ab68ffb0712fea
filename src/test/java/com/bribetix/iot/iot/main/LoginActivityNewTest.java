/*
 * Checks each way into the app from the sign-in screen: name and password, phone code, WeChat with
 * phone binding, and registration. appMode picks which main screen a successful sign-in opens,
 * MainActivityOld or LoggerMainActivity. Screens opened for a result are built from the intents
 * the sign-in screen started, and their results are fed back with receiveResult. Each successful
 * path leaves a token in preferences that the server maps to the signed-in user's session.
 */
package com.bribetix.iot.iot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.view.activity.DeviceSearchActivity;
import com.bribetix.iot.view.activity.LoginByPhoneActivity;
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
        // The mode is read when signing in, not when the screen is built, so setting it here still
        // takes effect.
        appMode("iot");
        activity.et_username.setText("demo");
        activity.et_password.setText("654321");
        activity.btnLogin.performClick();
        waitFor(() -> "Wrong user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused sign-in starts no activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        activity.et_password.setText("123456");
        activity.btnLogin.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), next.getComponent().getClassName());
        // indexCnt 0 opens the main screen on its first tab.
        assertEquals(0, next.getIntExtra("indexCnt", -1));
        assertEquals("demo", server.session(PreferenceUtils.getPrefString(activity, "token", "")).get("userName").getAsString());
        // The token and the JSESSIONID saved in preferences both map to demo's session on the
        // server.
        assertEquals("demo", server.session(activity.mSharedPreferences.getString("JSESSIONID", "")).get("userName").getAsString());
        // The password is kept in the screen's preferences as typed.
        assertEquals("123456", activity.mSharedPreferences.getString("password", ""));
    }

    @Test
    public void emptyFieldIsRefusedAndWeChatOrQQDoNotSignIn() throws Exception {
        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        activity.et_username.setText("demo");
        // A password of one space counts as empty, and it is refused before any request is made.
        activity.et_password.setText(" ");
        activity.btnLogin.performClick();
        assertEquals(activity.getString(R.string.label_tips_username_or_pwd_null), ShadowToast.getTextOfLatestToast());

        activity.iv_login_qq.performClick();
        // No QQ client is present under Robolectric, so the QQ sign-in fails at once with this
        // message.
        assertEquals("登陆失败: QQ is not installed", ShadowToast.getTextOfLatestToast());
        activity.iv_login_wechat.performClick();
        // WeChat's answer comes back through onNewIntent, and errCode -2 leads to the cancel
        // toast.
        activity.onNewIntent(new Intent(activity, LoginActivityNew.class).putExtra("errCode", -2));
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs any queued request, so the empty call list shows that none
        // of these taps reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls.isEmpty());

        activity.iv_search.performClick();
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signsInWithAPhoneCodeIntoTheChosenMode() throws Exception {
        // The logger mode makes a phone sign-in land on LoggerMainActivity.
        appMode("logger");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.iv_login_phone.performClick();
        // The phone screen is built from the intent the sign-in screen started, so it gets the
        // same extras.
        LoginByPhoneActivity phone = Robolectric.buildActivity(LoginByPhoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        phone.et_phone.setText("13800000001");
        phone.btn_send_code.performClick();
        waitFor(() -> server.phoneCodes.containsKey("13800000001"));
        // "x" can never match a sent code, so the login is refused.
        phone.et_code.setText("x");
        phone.btn_login.performClick();
        waitFor(() -> "Wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(phone).peekNextStartedActivity());

        phone.et_code.setText(server.phoneCodes.get("13800000001"));
        phone.btn_login.performClick();
        waitFor(phone::isFinishing);
        // Passes the phone screen's result back, as startActivityForResult would.
        shadowOf(login).receiveResult(phone.getIntent(), shadowOf(phone).getResultCode(), null);
        assertEquals(LoggerMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo", server.session(PreferenceUtils.getPrefString(phone, "token", "")).get("userName").getAsString());
        // The sign-in screen finishes once it opens the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWeChatAccountWithoutPhoneBindsOneAndIsSignedIn() throws Exception {
        appMode("iot");
        // Maps the WeChat code to a union id that no account has yet.
        server.wechatCodes.put("wx-code", "wx-union-7");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        // errCode 0 with a code signs in through WeChat; because no account holds this union id,
        // the binding screen opens.
        login.onNewIntent(new Intent(login, LoginActivityNew.class).putExtra("errCode", 0).putExtra("code", "wx-code"));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        bind.et_phone.setText("13800000001");
        bind.acb_send_code.performClick();
        waitFor(() -> server.phoneCodes.containsKey("13800000001"));
        bind.et_code.setText(server.phoneCodes.get("13800000001"));
        bind.btn_bind.performClick();
        waitFor(bind::isFinishing);
        // Binding phone 13800000001, demo's number, attaches the union id to account demo.
        assertEquals("wx-union-7", server.account("demo").get("wechatUnionid").getAsString());

        // On the bind result the sign-in screen opens the iot main screen and saves demo's token.
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), main.getComponent().getClassName());
        assertEquals("demo", server.session(PreferenceUtils.getPrefString(login, "token", "")).get("userName").getAsString());
    }

    @Test
    public void registersWithAPhoneCodeAndTheNewAccountSignsIn() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.tv_go_register.performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterSelectActivity register = Robolectric.buildActivity(RegisterSelectActivity.class, toRegister).setup().get();
        register.et_account.setText("13900000009");
        register.acb_send_code.performClick();
        waitFor(() -> server.phoneCodes.containsKey("13900000009"));
        register.et_pwd.setText("abc123");
        register.et_code.setText(server.phoneCodes.get("13900000009"));
        // The new account is named after its phone number.
        register.btn_register.performClick();
        waitFor(register::isFinishing);
        assertEquals("13900000009", server.account("13900000009").get("phone").getAsString());

        // the sign-in screen takes the new account
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        // The register result fills in the new account's name and password, ready to sign in.
        assertEquals("13900000009", login.et_username.getText().toString());
        assertEquals("abc123", login.et_password.getText().toString());
        // The mode is set just before signing in, since the register flow does not read it.
        appMode("iot");
        login.btnLogin.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivityOld.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000009", server.session(PreferenceUtils.getPrefString(login, "token", "")).get("userName").getAsString());
    }
}

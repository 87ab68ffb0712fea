/*
 * Registers an account using the find-password layout, with its button relabelled, and sends both
 * the send-code and the register buttons through onClick. Either request needs the account field
 * to hold an e-mail address or a mobile number. Registering also needs a password that matches
 * PASSWORD_REG and a code. The register request shows a loading indicator that every outcome
 * removes. A success code saves the account name and the entered password in the "userInfo"
 * preferences before the screen returns RESULT_OK.
 */
package com.bribetix.iot.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.Md5Util;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Registering an account by phone number or e-mail with a verification code. The new account's
 * name and password are kept, so the sign-in screen shows them.
 */
public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;
    public ClearableEditText et_account, et_pwd, et_code;
    public AppCompatButton acb_send_code, btn_register;
    public TextView tv_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the layout the find-password screen uses, which is why the button text is
        // replaced with the register title below.
        setContentView(R.layout.activity_findpwd);
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_register));
        et_account = findViewById(R.id.et_account);
        et_pwd = findViewById(R.id.et_pwd);
        et_code = findViewById(R.id.et_code);
        acb_send_code = findViewById(R.id.acb_send_code);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setText(R.string.title_register);
        tv_tip = findViewById(R.id.tv_tip);
        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Declared final, as is password, because the register callback reads both when it saves
        // them.
        final String account = et_account.getText().toString().trim();
        // An account that passes either check is accepted. A rejected account gets the phone error
        // text, even when an e-mail address was meant.
        if (!FormatCheckUtil.isEmail(account) && !FormatCheckUtil.isMobileNO(account)) {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }
        if (v.getId() == R.id.acb_send_code) {
            paramsMap.clear();
            // Code type "1" is sent, and the account goes under "phone" whether it is a number or
            // an e-mail address.
            paramsMap.put("type", "1");
            paramsMap.put("phone", account);
            APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    // The server message is shown whatever its code, so both success and refusal
                    // appear in the tip.
                    tv_tip.setText(baseResponse.getMessage());
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        final String password = et_pwd.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // The password is checked before the code, so when both are wrong only the password
        // message appears.
        if (!FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG, password)) {
            tv_tip.setText(R.string.register_pwd_illegal);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }
        paramsMap.clear();
        paramsMap.put("phoneOrEmail", account);
        paramsMap.put("verCode", code);
        // The request carries only the result of Md5Util.md5Decode32; the entered password itself
        // is used again only for the preferences below.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        APIAction.userActionRegister(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Each of the three outcome callbacks below matches this addLoad with a
                // removeLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Any code other than 0 keeps the screen open with the server's message in the
                // tip.
                if (baseResponse.getCode() != 0) {
                    tv_tip.setText(baseResponse.getMessage());
                } else {
                    Toast.makeText(mContext, getString(R.string.toast_register_success), Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("username", account);
                    editor.putString("password", password);
                    // commit writes at once, so the name and password are stored before the screen
                    // finishes.
                    editor.commit();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Two buttons drive two requests: send code checks the phone format and asks the server for a code
 * with type 1, and log in sends the phone and code as login type 3. When the login reply has code
 * 0, the token is stored in preferences, the phone is saved as the username, and the screen
 * finishes with RESULT_OK. Any other code shows the server's message and the screen stays open.
 * Network failures and errors show a generic server error toast.
 */
package com.bribetix.iot.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.LoginResponseModel;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Signing in with the account's phone number and a code sent to it. Signed in, the result is RESULT_OK,
 * and the sign-in screen that opened this one opens the main screen of the chosen app mode.
 */
public class LoginByPhoneActivity extends BaseActivity {

    public NavigationBar nav_bar;
    public EditText et_phone, et_code;
    public Button btn_send_code, btn_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_login_by_phone));
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        btn_send_code = findViewById(R.id.btn_send_code);
        btn_login = findViewById(R.id.btn_login);
        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so surrounding spaces neither fail the format
                // check nor reach the server.
                sendCode(et_phone.getText().toString().trim());
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(et_phone.getText().toString().trim(), et_code.getText().toString().trim());
            }
        });
    }

    private void sendCode(String phone) {
        // Only a number that passes the mobile format check is sent; anything else stops here with
        // a toast.
        if (!FormatCheckUtil.isMobileNO(phone)) {
            Toast.makeText(mContext, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is shared with the login request, so it is cleared before this request's
        // entries go in.
        paramsMap.clear();
        paramsMap.put("type", "1");
        paramsMap.put("phone", phone);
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
                // Shows whatever message the server returns, whether the code was sent or refused.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login(final String phone, final String code) {
        // Only emptiness is checked here, so a phone in any format is sent and the server decides
        // whether it matches the code.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, getString(R.string.toast_register_empty_code), Toast.LENGTH_SHORT).show();
            return;
        }
        paramsMap.clear();
        paramsMap.put("loginType", "3");
        paramsMap.put("userName", phone);
        paramsMap.put("verCode", code);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator; each of the three outcomes below removes it before
                // doing anything else.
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
                // The reply is parsed twice: first as BaseResponse for the code and message, then,
                // only on code 0, as LoginResponseModel for the token.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    LoginResponseModel loginResponse = JsonUtils.fromJson(result, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponse.getData().getToken());
                    SharedPreferences.Editor ed = mSharedPreferences.edit();
                    ed.putString("username", phone);
                    // commit writes synchronously, so the username is stored before the screen
                    // finishes.
                    ed.commit();
                    // The opener reads RESULT_OK to go on to the main screen; leaving by back
                    // instead gives it RESULT_CANCELED.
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

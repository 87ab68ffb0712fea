/*
 * Takes a phone number and a verification code, and sends either the code request or the binding
 * through APIAction. Both replies go to one callback, and a flag tells them apart. The type and
 * unionid extras read in onCreate are passed on unchanged with the binding request. Only a
 * successful binding stores a token and closes the screen.
 */
package com.bribetix.iot.iot.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * Binds a phone number to a WeChat ("type" 1) or QQ ("type" 2) account, the extra "unionid", that
 * signed in without one. Bound, the account is signed in (its token kept) and the result is RESULT_OK,
 * so the sign-in screen that opened this one opens the main screen.
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;
    public EditText et_phone, et_code;
    public Button acb_send_code, btn_bind;
    public TextView tv_tip;
    /**
     * Read once from the intent in onCreate and sent with every bind request.
     */
    public String type, unionid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        type = getIntent().getStringExtra("type");
        unionid = getIntent().getStringExtra("unionid");
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_binding_phone));
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        acb_send_code = findViewById(R.id.acb_send_code);
        btn_bind = findViewById(R.id.btn_bind);
        tv_tip = findViewById(R.id.tv_tip);
        acb_send_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, and both need a valid mobile number first, so no
        // request is sent while the phone field fails the check.
        String phone = et_phone.getText().toString().trim();
        if (!FormatCheckUtil.isMobileNO(phone)) {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }
        // paramsMap is the request map shared through the base activity; clearing it keeps the
        // parameters of an earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("phone", phone);
        if (v.getId() == R.id.acb_send_code) {
            // This screen sends code type "4", while the registration screen sends "1".
            paramsMap.put("type", "4");
            APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, callback(false));
            return;
        }
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }
        paramsMap.put("verCode", code);
        paramsMap.put("type", type);
        paramsMap.put("unionid", unionid);
        APIAction.bindingPhone(mOkHttpHelper, paramsMap, callback(true));
    }

    /**
     * With binding false (the code request) the callback only shows the server message. With
     * binding true, a code of 0 also saves the token and closes the screen with RESULT_OK.
     */
    private BaseCallback<String> callback(final boolean binding) {
        return new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures and HTTP errors show the same server-error toast and leave the
                // screen as it is; no loading indicator is shown around either request.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                tv_tip.setText(baseResponse.getMessage());
                if (binding && baseResponse.getCode() == 0) {
                    // The same result string is parsed a second time, as a login response, to read
                    // the token from its data; the token is kept under "token".
                    PreferenceUtils.setPrefString(mContext, "token", JsonUtils.fromJson(result, LoginResponseModel.class).getData().getToken());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        };
    }
}

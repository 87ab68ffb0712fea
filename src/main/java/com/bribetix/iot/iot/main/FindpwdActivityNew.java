/*
 * Runs the password-reset screen: the user enters an account, password and verification code, and
 * the screen submits them to the reset endpoint. The send-code button is enabled only while the
 * account text passes the email or mobile check. Tapping it sends a code request and starts a
 * 60-second countdown on the button. On submit, the fields are checked in a fixed order, and the
 * first failure is shown in tv_tip. A successful reset saves the account and password to the
 * "userInfo" preferences, returns RESULT_OK and closes the screen.
 */
package com.bribetix.iot.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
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
import com.bribetix.iot.util.ime.HideIMEUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 忘记密码
 */
public class FindpwdActivityNew extends BaseActivity implements View.OnClickListener {
    public NavigationBar nav_bar;
    public ImageView iv_phone_email;
    public ClearableEditText et_account, et_pwd, et_code;
    public AppCompatButton acb_send_code, btn_register;
    public TextView tv_tip;

    /**
     * Account and password captured when submit passes validation, so the success callback saves
     * those values even if the fields are edited while the request is running.
     */
    public String temp_account, temp_pwd;
    /**
     * Created once in initDataAndViews and reused for every send; it must be cancelled on failure
     * or destroy so its ticks stop rewriting the button.
     */
    public MyCountDownTimer mMyCountDownTimer;
    /**
     * The countdown lasts 60 000 ms and ticks every 1 000 ms, so the button counts down roughly
     * 59, 58, … until onFinish restores its label.
     */
    public static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000;
    public static final int SEND_CHECK_CODE_TICK = 1000;
    public ImageView iv_password_eye;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        // Views must be bound before anything else runs, because the listeners and the timer below
        // all refer to these fields.
        initDataAndViews();
        HideIMEUtil.wrap(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void initDataAndViews() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_find_pwd));
        iv_phone_email = findViewById(R.id.iv_phone_email);
        et_account = findViewById(R.id.et_account);
        // The account field accepts digits only and at most 11 characters, so an email address
        // cannot actually be typed into it.
        et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        et_account.setFilters(filters);
        iv_phone_email.setImageResource(R.mipmap.ic_phone);
        et_pwd = findViewById(R.id.et_pwd);
        et_code = findViewById(R.id.et_code);
        acb_send_code = findViewById(R.id.acb_send_code);
        btn_register = findViewById(R.id.btn_register);
        tv_tip = findViewById(R.id.tv_tip);
        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(this);

        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);

        // Starts disabled; only the text watcher below turns it on, once the account is non-empty
        // and passes FormatCheckUtil.isEmail or isMobileNO.
        acb_send_code.setEnabled(false);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_account.getText()) && (FormatCheckUtil.isEmail(et_account.getText().toString()) || FormatCheckUtil.isMobileNO(et_account.getText().toString()))) {
                    acb_send_code.setEnabled(true);
                } else {
                    acb_send_code.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_send_code:
                doSendCode();
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.iv_password_eye:
                // The eye icon's selected state tracks visibility: unselected means the password
                // is currently masked, so tapping shows plain text. The flag is then flipped so
                // the next tap masks it again.
                if (!iv_password_eye.isSelected()) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
        }
    }


    private void doRegister() {
        String account = et_account.getText().toString();
        String password = et_pwd.getText().toString();
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }

        // An account is accepted if either check passes; the empty branch just falls through to
        // the password checks.
        if (FormatCheckUtil.isEmail(account) || FormatCheckUtil.isMobileNO(account)) {

        } else {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            tv_tip.setText(R.string.toast_register_empty_pwd);
            return;
        } else if (!TextUtils.isEmpty(password) && (password.trim().length() < 6 || password.trim().length() > 20 || !FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG, password))) {
            tv_tip.setText(R.string.register_pwd_illegal);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }

        // Clears any earlier error once all four checks pass, so only server messages can appear
        // from here on.
        tv_tip.setText("");
        temp_account = account;
        temp_pwd = password;

        // The inherited paramsMap is shared between requests, so it is cleared first to stop keys
        // from an earlier send-code call going out with this one.
        paramsMap.clear();
        paramsMap.put("type", "1");
        paramsMap.put("userName", account);

        paramsMap.put("verCode", code);
        // The password is sent as the output of Md5Util.md5Decode32, not as the raw text, while
        // temp_pwd keeps the raw text.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));

        APIAction.userActionFindPassword(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading overlay added here is removed in each of the three outcome callbacks
                // below.
                addLoad(getResources().getString(R.string.label_loading_findpwd));
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Any non-zero code counts as failure, and the server's message is shown in place
                // of a local one.
                if (baseResponse.getCode() != 0) {
                    tv_tip.setText(baseResponse.getMessage());
                } else {
                    Toast.makeText(FindpwdActivityNew.this, getString(R.string.toast_findpwd_success), Toast.LENGTH_SHORT).show();
                    // commit() writes synchronously, so the new credentials are on disk before
                    // setResult and finish hand control back to the caller.
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("username", temp_account);
                    editor.putString("password", temp_pwd);
                    editor.commit();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void doSendCode() {
        String account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        // Disabled at once so repeated taps cannot fire duplicate requests. It is re-enabled only
        // by the failure or error callbacks, or when the timer finishes.
        acb_send_code.setEnabled(false);
        tv_tip.setText("");

        paramsMap.clear();
        // The account is sent under the "phone" key whatever format it has.
        paramsMap.put("type", "3");
        paramsMap.put("phone", account);
        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The countdown starts before any response arrives, so the button counts down
                // while the request is still running.
                mMyCountDownTimer.start();
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                mMyCountDownTimer.cancel();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // Only shows the server's message; the code is not checked, so the countdown keeps
                // running whether or not a code was actually sent.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                mMyCountDownTimer.cancel();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so onTick and onFinish do not touch the button after the activity is
        // gone.
        mMyCountDownTimer.cancel();
    }

    /**
     * Inner class, so its callbacks can update the enclosing activity's acb_send_code directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String format = getString(R.string.label_count_seconds);
            // Whole seconds left, truncated: 45 300 ms remaining shows 45.
            acb_send_code.setText(String.format(format, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }
    }

}

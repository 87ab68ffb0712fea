/*
 * Screen for changing the account password: the user enters the old password, the new password
 * twice, a phone number or email, and a verification code. The send-code button is enabled only
 * after an edit leaves the account field holding text that passes the email or mobile check.
 * Tapping it posts the account and starts a countdown that relabels the button every second.
 * Tapping modify runs local checks in a fixed order, stopping at the first failure with a message
 * in tv_tip, then sends MD5 hashes of both passwords with the account and code. Both requests
 * clear and refill the same paramsMap field.
 */
package com.bribetix.iot.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.Md5Util;
import com.bribetix.iot.util.ime.HideIMEUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改密码：发送验证码并提交新密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    public ClearableEditText et_oldpwd;
    public ClearableEditText et_newpwd;
    public ClearableEditText et_pwd_confirm;
    public ClearableEditText et_phone;
    public ClearableEditText et_code;
    public AppCompatButton btn_modify;
    public AppCompatButton acb_send_code;
    public NavigationBar nav_bar;
    public TextView tv_tip;
    /**
     * The countdown runs for 60000 ms and ticks every 1000 ms, so the button shows whole seconds
     * left: a tick at 59999 ms shows 59.
     */
    public static final int SEND_CHECK_CODE_INTERVAL = 60000;
    public static final int SEND_CHECK_CODE_TICK = 1000;
    public MyCountDownTimer mMyCountDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initDataAndViews();
        HideIMEUtil.wrap(this);
    }

    public void initDataAndViews() {

        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_modify_pwd));

        et_oldpwd = findViewById(R.id.et_oldpwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);

        btn_modify = findViewById(R.id.btn_modify);
        btn_modify.setOnClickListener(this);

        acb_send_code = findViewById(R.id.acb_send_code);

        acb_send_code.setOnClickListener(this);
        tv_tip = findViewById(R.id.tv_tip);

        // One timer is built here and reused for every send; start() on a running timer restarts
        // the full interval.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);

        // The button starts disabled because the watcher below reacts only to edits, not to
        // whatever text the field starts with.
        acb_send_code.setEnabled(false);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text, or text that is neither an email nor a mobile number, keeps the
                // button disabled; only a match on either check enables it.
                if (TextUtils.isEmpty(et_phone.getText())) {
                    acb_send_code.setEnabled(false);
                } else if (FormatCheckUtil.isEmail(et_phone.getText().toString()) || FormatCheckUtil.isMobileNO(et_phone.getText().toString())) {
                    acb_send_code.setEnabled(true);
                } else {
                    acb_send_code.setEnabled(false);
                }
            }
        });

    }

    /**
     * 修改密码
     */
    private void doModify() {
        // Checks run in this order: old password, new password, confirm field, match, old and new
        // differ, account, code. Only the first failing check's message reaches tv_tip.
        final String oldPwd = et_oldpwd.getText().toString();
        final String newpwd = et_newpwd.getText().toString();
        String confirmPasswordStr = et_pwd_confirm.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            tv_tip.setText(R.string.toast_modify_oldpwd_empty_pwd);
            return;
        }

        if (TextUtils.isEmpty(newpwd)) {
            tv_tip.setText(R.string.toast_modify_newpwd_empty_pwd);
            return;
        }

        if (!TextUtils.isEmpty(newpwd)) {
            // The length is measured after trimming and must be 6 to 20 inclusive: "abc12" (5) is
            // rejected. The pattern check and the later comparisons use the untrimmed text.
            if (newpwd.trim().length() < 6 || newpwd.trim().length() > 20) {
                tv_tip.setText(R.string.register_pwd_illegal);
                return;
            } else {
                if (!FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG, newpwd)) {
                    tv_tip.setText(R.string.register_pwd_illegal);
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(confirmPasswordStr)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_confirm);
            return;
        }

        if (!newpwd.equals(confirmPasswordStr)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_not_fit);
            return;
        }

        // Compared after the confirm check, so this only catches a new password that was typed the
        // same way twice and equals the old one.
        if (newpwd.equals(oldPwd)) {
            tv_tip.setText(R.string.toast_new_old_password_same);
            return;
        }

        String phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        // Either format is accepted, matching the rule that enables the send-code button.
        if (!FormatCheckUtil.isEmail(phone) && !FormatCheckUtil.isMobileNO(phone)) {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }

        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }

        // Clears any earlier message so a stale error is not shown while the request runs.
        tv_tip.setText("");

        paramsMap.clear();
        // Both passwords go out hashed; the server never receives the typed text of either.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(oldPwd));
        paramsMap.put("newAccountPassword", Md5Util.md5Decode32(newpwd));
        paramsMap.put("phone", phone);
        paramsMap.put("phoneCode", code);


        APIAction.modifyAccountInfo(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // A loading indicator is shown before the request, and every callback below
                // removes it first.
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
                // A code of 0 means the change succeeded; any other code puts the server's message
                // in tv_tip.
                if (baseResponse.getCode() == 0) {

                    Toast.makeText(mContext, getString(R.string.toast_modifypwd_success), Toast.LENGTH_SHORT).show();

                    //修改SP中密码缓存
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    // The cached copy is replaced with the typed new password, not its hash.
                    editor.putString("password", newpwd);
                    // commit() writes to disk synchronously on this thread.
                    editor.commit();

                } else {
                    tv_tip.setText(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // For a 401, the body is read and relogin() runs only when its message equals that
                // exact text; other 401 messages change nothing on screen. Any other HTTP status
                // shows a generic server-error toast.
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Only emptiness is checked here, because the button can be enabled only while the account
     * passes the format check.
     */
    private void doSendCode() {

        String phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }


        // Disabled before the request so repeated taps cannot send more than one code while it is
        // pending.
        acb_send_code.setEnabled(false);
        tv_tip.setText("");


        paramsMap.clear();

        paramsMap.put("type", "1");
        paramsMap.put("phone", phone);


        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The countdown starts before the request completes, not after the server accepts
                // it.
                mMyCountDownTimer.start();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure stops the countdown and restores the label and the button so
                // the user can retry at once.
                mMyCountDownTimer.cancel();
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);


                // The server's message is shown whatever code it carries, and the countdown keeps
                // running.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the modify and send-code buttons are registered, so other ids fall through.
        switch (v.getId()) {
            case R.id.btn_modify:
                doModify();
                break;
            case R.id.acb_send_code:
                doSendCode();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from touching this screen's views after it
        // is destroyed.
        mMyCountDownTimer.cancel();
    }

    /**
     * An inner, non-static class, so its callbacks can reach acb_send_code and getString of the
     * enclosing screen.
     */
    public class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String strFormat = getString(R.string.label_count_seconds);
            // The label_count_seconds format receives the whole seconds left as a long.
            acb_send_code.setText(String.format(strFormat, millisUntilFinished / 1000));
        }
    }
}

/*
 * Profile screen that shows the user's name and phone number and links to password change.
 * onCreate first fills both fields from cached preferences, falling back to "" and "--", and hides
 * the address, user-type and divider rows. Each onResume then requests account info from the
 * server and overwrites both fields when the response code is 0. The modify-password row opens
 * ModifyPwdActivity, and the navigation bar's left button finishes this screen.
 */
package com.bribetix.iot.iot.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.UserInfoResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    public NavigationBar mNav;
    public TextView tv_user_name;
    public TextView tv_user_phone_email_title;
    public TextView tv_user_phone_email;
    public TextView tv_user_type;
    public TextView tv_address;
    public LinearLayout ll_modify_password;
    public LinearLayout ll_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_user_info));


        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_modify_password = findViewById(R.id.ll_modify_password);
        ll_modify_password.setOnClickListener(this);

        ll_address = findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);

        // The address row is registered for clicks above but hidden here, and onClick has no case
        // for it.
        ll_address.setVisibility(View.GONE);

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_name.setText(mSharedPreferences.getString("username", ""));
        tv_user_phone_email_title = findViewById(R.id.tv_user_phone_email_title);
        tv_user_phone_email = findViewById(R.id.tv_user_phone_email);

        // The label is fixed to the phone-number title, since only a phone value is shown below
        // it.
        tv_user_phone_email_title.setText(R.string.sms_phone_number);


        // "--" stands in until the server response arrives, if no phone was cached.
        tv_user_phone_email.setText(mSharedPreferences.getString("phone", "--"));
        findViewById(R.id.ll_user_type).setVisibility(View.GONE);
        tv_user_type = findViewById(R.id.tv_user_type);
        tv_address = findViewById(R.id.tv_address);

        findViewById(R.id.v_line).setVisibility(View.GONE);

        findViewById(R.id.v_line2).setVisibility(View.GONE);
    }

    /**
     * No loading indicator is added before this request; each callback still calls removeLoad().
     */
    private void getUserInfo() {
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed once as BaseResponse to read the code, then again below as
                // UserInfoResponse for the nested account data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    final UserInfoResponse.DataBean.BaseAccountBean accountInfo = userInfoResponse.getData().getBaseAccount();
                    tv_user_name.setText(accountInfo.getUserName());
                    tv_user_phone_email.setText(accountInfo.getPhone());


                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 whose body message equals that exact text triggers relogin(); other
                // errors leave the cached values on screen without a message.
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
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running the request on every resume refreshes the fields each time the screen returns to
        // the front, including on return from ModifyPwdActivity.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the modify-password row has a case; other clicks do nothing.
        switch (v.getId()) {
            case R.id.ll_modify_password:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
        }
    }
}

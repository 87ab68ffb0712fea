/*
 * Reads the device id and name from the launching intent, shows the name, and on a button tap
 * sends the id with the typed phone number through APIActionOld.assignDevice. The screen closes
 * only when the server reports success. An expired session leads to relogin, while an unknown
 * phone number and every other failure end in a toast, so the user can retry with a different
 * number.
 */
package com.bribetix.iot.view.coldstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shares an old platform device ("deviceId", "deviceName") with the account of a phone number.
 */
public class AssignDeviceActivity extends BaseActivity {

    /**
     * All are bound in onCreate. deviceId stays null when the intent carries no "deviceId" extra,
     * and that null is what assign puts into the request map.
     */
    public NavigationBar mNav;
    public TextView tv_device_name;
    public EditText et_phone;
    public Button btn_assign;
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_device);
        deviceId = getIntent().getStringExtra("deviceId");
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.assign_device_title));
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_name.setText(getIntent().getStringExtra("deviceName"));
        et_phone = findViewById(R.id.et_phone);
        btn_assign = findViewById(R.id.btn_assign);
        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a field holding only spaces counts as empty
                // in assign.
                assign(et_phone.getText().toString().trim());
            }
        });
    }

    private void assign(String phone) {
        // This returns before any request, so an empty number never reaches the server.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.toast_assign_phone_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is shared through BaseActivity, so it is cleared first to drop keys left by
        // any earlier request.
        paramsMap.clear();
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("phone", phone);
        APIActionOld.assignDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed whatever its outcome. isSuccess is checked first, and then
                // the result string picks the error case.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_assign_success, Toast.LENGTH_SHORT).show();
                    // The screen closes only here, so after every failure it stays open and the
                    // number can be corrected and sent again.
                    finish();
                } else if ("login".equals(model.getResult())) {
                    // The result "login" leads to relogin, which comes from BaseActivity.
                    relogin();
                } else if ("nouser".equals(model.getResult())) {
                    Toast.makeText(mContext, R.string.toast_assign_no_user, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure and an error response both end in the same generic toast as an
            // unrecognised result.
            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Validates the two fields and sends them to the server, keeping a loading indicator up while the
 * request runs. The click handler rejects empty input with a toast and otherwise calls addDevice.
 * Only a success response with code 0 records the "addDevice" flag and closes the screen. A 401
 * error may send the user to log in again.
 */
package com.bribetix.iot.iot.device.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a device to the account by its id (the GUID on its label) and a name. The device list
 * reloads when it shows again ("addDevice").
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    public NavigationBar nav_bar;
    public ClearableEditText et_device_guid;
    public ClearableEditText et_device_name;
    public AppCompatButton btn_add;
    /**
     * The platform the caller lists its devices on ("new").
     */
    public String from;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        from = getIntent().getStringExtra("from");
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_add_device));
        et_device_guid = findViewById(R.id.et_device_guid);
        et_device_name = findViewById(R.id.et_device_name);
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so input of only spaces counts as empty. The GUID is checked
        // first, so when both fields are empty only the GUID toast appears.
        String deviceGuid = et_device_guid.getText().toString().trim();
        String deviceName = et_device_name.getText().toString().trim();
        if (TextUtils.isEmpty(deviceGuid)) {
            Toast.makeText(mContext, R.string.toast_device_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(deviceName)) {
            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        addDevice(deviceGuid, deviceName);
    }

    private void addDevice(String deviceGuid, String deviceName) {
        // These keys are the request parameters handed to APIAction.addDeviceNew.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceGuid", deviceGuid);
        params.put("deviceName", deviceName);
        APIAction.addDeviceNew(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Each of the three outcome callbacks calls removeLoad first, so the indicator
                // shown here is cleared on success, failure and error alike.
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
                // The server's message is shown for any code. Other codes leave the screen open,
                // so the user can correct the input and tap again.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The flag is written before finish so that it is already set when the device
                    // list shows again.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 whose body message equals that exact access-token text leads to
                // relogin. Any other 401 shows no toast, while non-401 errors show the generic
                // server error.
                if (response.code() == 401) {
                    try {
                        ErrorResponse errorResponse = JsonUtils.fromJson(response.body().string(), ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

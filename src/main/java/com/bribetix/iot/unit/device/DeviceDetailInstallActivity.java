/*
 * Saves an install for the device passed in the intent: onCreate fills the form from the device,
 * and the install button sends the edited name and address with the app's stored coordinates
 * through APIActionOld.installDevice. Only a successful reply closes the screen, and every other
 * outcome leaves the form open for another try.
 */
package com.bribetix.iot.unit.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Installs an old platform device ("deviceBean"): its name and address, placed at the phone's
 * position. A saved install ends the screen with RESULT_OK.
 */
public class DeviceDetailInstallActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_guid;
    public EditText et_name;
    public EditText et_address;
    public Button btn_install;
    /**
     * Set once in onCreate from the "deviceBean" extra; its id goes into every install request.
     */
    public DeviceBean device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_install);
        // The extra must be present, because its getters are called right below with no null
        // check.
        device = (DeviceBean) getIntent().getSerializableExtra("deviceBean");
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.install_title));
        tv_guid = findViewById(R.id.tv_guid);
        tv_guid.setText(device.getGuid());
        et_name = findViewById(R.id.et_name);
        et_name.setText(device.getName());
        et_address = findViewById(R.id.et_address);
        et_address.setText(device.getRealAddress());
        btn_install = findViewById(R.id.btn_install);
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
    }

    private void install() {
        // The name is trimmed, so a name of spaces only counts as empty and stops here with a
        // toast and no request.
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is cleared first so that no keys left from an earlier request are sent with
        // this one.
        paramsMap.clear();
        paramsMap.put("device.id", String.valueOf(device.getId()));
        paramsMap.put("device.name", name);
        // The address may be empty; it is then sent as "" rather than left out.
        paramsMap.put("device.realAddress", et_address.getText().toString().trim());
        // The coordinates are read when the button is tapped and sent as their String.valueOf
        // text.
        paramsMap.put("longitude", String.valueOf(ApplicationEx.lng));
        paramsMap.put("latitude", String.valueOf(ApplicationEx.lat));
        APIActionOld.installDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success sets RESULT_OK and closes the screen; otherwise a result of "login" goes
                // to relogin(), and any other result shows the server error toast.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_install_success, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if ("login".equals(model.getResult())) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed request and an error reply show the same toast as a refused install.
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.bribetix.iot.view.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

import unnamed.WifiPairing;

/**
 * Puts a Wi-Fi device on the network: hands the phone's current Wi-Fi network (SSID) and its
 * password to the device by the pairing method the screen names; the subclasses pair by the
 * device's own method (SmartLink, EasyLink, ESP-Touch). Once the device has joined, the screen
 * ends with RESULT_OK and the caller reloads the device.
 */
public class WiFiConfigActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_wifi_tip;
    public TextView tv_ssid;
    public EditText et_password;
    public Button btn_start;
    public String ssid;
    public WifiPairing pairing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(titleRes()));
        tv_wifi_tip = findViewById(R.id.tv_wifi_tip);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        tv_ssid = findViewById(R.id.tv_ssid);
        tv_ssid.setText(getString(R.string.wifi_config_ssid, ssid));
        et_password = findViewById(R.id.et_password);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    private void start() {
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.toast_wifi_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        pairing = new WifiPairing(method());
        pairing.start(ssid, password, new WifiPairing.Listener() {
            @Override
            public void onJoined() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The title naming the pairing method. */
    public int titleRes() {
        return R.string.wifi_config_title;
    }

    /** The pairing method that hands the network to the device. */
    public String method() {
        return "plain";
    }
}

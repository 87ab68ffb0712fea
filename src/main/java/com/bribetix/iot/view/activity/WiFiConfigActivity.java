package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * Tells how to put a Wi-Fi device on the network. The subclasses do so for the device's own
 * pairing method (SmartLink, EasyLink, ESP-Touch); the caller reloads the device when it returns.
 */
public class WiFiConfigActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_wifi_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(titleRes()));
        tv_wifi_tip = (TextView) findViewById(R.id.tv_wifi_tip);
    }

    /** The title naming the pairing method. */
    public int titleRes() {
        return R.string.wifi_config_title;
    }
}

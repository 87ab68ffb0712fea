package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.view.activity.base.BaseActivity;

/**
 * The Wi-Fi set-up of a device, which the device detail opens from the Wi-Fi icon and reloads
 * the device when it closes. The set-up itself is between the phone and the device (a device,
 * not here).
 */
public class WiFiConfigActivity extends BaseActivity {
    public NavigationBar nav_bar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_title);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_wifi_config));
    }
}

package com.bribetix.iot.view.activity;

import com.bribetix.iot.R;

/**
 * Puts a Wi-Fi device that pairs by SmartLink on the network.
 */
public class SmartLinkConfigActivity extends WiFiConfigActivity {

    @Override
    public int titleRes() {
        return R.string.wifi_config_smartlink;
    }

    @Override
    public String method() {
        return "SmartLink";
    }
}

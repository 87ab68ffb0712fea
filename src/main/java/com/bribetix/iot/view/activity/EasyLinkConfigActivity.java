package com.bribetix.iot.view.activity;

import com.bribetix.iot.R;

/**
 * Puts a Wi-Fi device that pairs by EasyLink on the network.
 */
public class EasyLinkConfigActivity extends WiFiConfigActivity {

    @Override
    public int titleRes() {
        return R.string.wifi_config_easylink;
    }

    @Override
    public String method() {
        return "EasyLink";
    }
}

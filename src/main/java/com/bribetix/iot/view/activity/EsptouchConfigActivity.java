package com.bribetix.iot.view.activity;

import com.bribetix.iot.R;

/**
 * Puts a Wi-Fi device that pairs by Esptouch on the network.
 */
public class EsptouchConfigActivity extends WiFiConfigActivity {

    @Override
    public int titleRes() {
        return R.string.wifi_config_esptouch;
    }

    @Override
    public String method() {
        return "ESP-Touch";
    }
}

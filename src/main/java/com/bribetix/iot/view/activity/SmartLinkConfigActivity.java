package com.bribetix.iot.view.activity;

/**
 * The Wi-Fi set-up of a device that joins by SmartLink.
 */
public class SmartLinkConfigActivity extends WiFiConfigActivity {
}

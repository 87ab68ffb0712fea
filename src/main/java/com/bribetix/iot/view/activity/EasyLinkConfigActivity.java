package com.bribetix.iot.view.activity;

/**
 * The Wi-Fi set-up of a device that joins by EasyLink.
 */
public class EasyLinkConfigActivity extends WiFiConfigActivity {
}

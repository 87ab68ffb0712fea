package com.bribetix.iot.bleLogger.main.activity;

import com.bribetix.iot.view.activity.base.BaseActivity;

import java.nio.charset.StandardCharsets;

/**
 * Settings of a logger; its rule for text written to a logger.
 */
public class SetConfigActivityNew extends BaseActivity {

    /** The length of text as a logger keeps it: its bytes in UTF-8. */
    public static int getTextLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}

package com.bribetix.iot.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * Baidu push: starting the push work with the app's API key.
 */
public class BaiduPushUtils {

    /** Sign-in to the push service by API key. */
    public static final int LOGIN_TYPE_API_KEY = 0;
    public static final String API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

    public static void initWithApiKey(Context context) {
        PushManager.startWork(context.getApplicationContext(), LOGIN_TYPE_API_KEY, API_KEY);
    }
}

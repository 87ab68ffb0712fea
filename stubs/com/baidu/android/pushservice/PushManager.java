/*
 * Stand-in for the Baidu push SDK's PushManager (not served by any registry). Nothing is pushed
 * here: the push work is only marked started, resumed or stopped, so the push switch reads back
 * what was set.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static boolean working;

    public static void startWork(Context context, int loginType, String apiKey) {
        working = true;
    }

    public static boolean isPushEnabled(Context context) {
        return working;
    }

    public static void resumeWork(Context context) {
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }
}

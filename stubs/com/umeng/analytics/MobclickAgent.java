/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, not served by any registry):
 * page views are counted by a remote analytics service that is not part of this app, so the
 * calls report nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}

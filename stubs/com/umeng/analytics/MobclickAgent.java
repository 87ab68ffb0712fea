/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served): the screens mark
 * where a page starts and ends. This app reports to no analytics service, so nothing is sent.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}

/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
 * Analytics is a reporting service outside the app: this stand-in records nothing and sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    /** A page the user opened; nothing is reported. */
    public static void onPageStart(String pageName) {
    }

    /** A page the user left; nothing is reported. */
    public static void onPageEnd(String pageName) {
    }
}

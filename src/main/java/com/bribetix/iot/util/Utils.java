package com.bribetix.iot.util;

import android.content.Context;

/**
 * Shared screen values and small helpers.
 */
public class Utils {

    /**
     * Screen size in pixels. Screens that lay out table columns store the display metrics here
     * before building their rows; until then both read 0.
     */
    public static int displayWidth;
    public static int displayHeight;

    /**
     * In-memory copy of the saved log text, filled from {@link #getLogText(Context)}.
     */
    public static String logStringCache = "";

    /**
     * Preference key under which the log text is kept.
     */
    private static final String KEY_LOG_TEXT = "log_text";

    /**
     * Returns the saved log text, or "" when none has been saved.
     */
    public static String getLogText(Context context) {
        return PreferenceUtils.getPrefString(context, KEY_LOG_TEXT, "");
    }

    /**
     * Converts density-independent pixels to pixels for the context's display, rounded to the
     * nearest whole pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}

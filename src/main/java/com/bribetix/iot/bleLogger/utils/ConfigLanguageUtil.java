package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

/**
 * The language byte of a logger: 0 Chinese, any other value English.
 */
public class ConfigLanguageUtil {

    public static String getLanguage(Context context, int language) {
        return context.getString(language == 0 ? R.string.logger_language_chinese : R.string.logger_language_english);
    }
}

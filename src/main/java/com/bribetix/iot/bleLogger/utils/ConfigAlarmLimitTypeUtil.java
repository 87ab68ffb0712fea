package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

import java.util.Arrays;
import java.util.List;

/**
 * The bits an NFC logger keeps for each limit: its alarm type (the index in
 * R.array.logger_config_limit_alarm_type) and its name, 1 for a high limit and 0 for a low one.
 */
public class ConfigAlarmLimitTypeUtil {

    public static String getStrAlarmType(Context context, int type) {
        CharSequence[] types = context.getResources().getTextArray(R.array.logger_config_limit_alarm_type);
        return types[type].toString();
    }

    public static int getIntAlarmType(Context context, String type) {
        List<CharSequence> types = Arrays.asList(context.getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        return Math.max(0, types.indexOf(type));
    }

    public static String getStrAlarmName(Context context, int name) {
        return context.getString(name == 1 ? R.string.nfc_limit_up : R.string.nfc_limit_low);
    }

    public static int getIntAlarmName(Context context, String name) {
        return context.getString(R.string.nfc_limit_up).equals(name) ? 1 : 0;
    }
}

/*
 * Turns a numeric logger work status into its localized label.
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

public class LoggerWorkStatusUtil {
    /**
     * Codes 1 and 3 to 9 each have their own string. Code 2 and every other unlisted value fall
     * back to the inactive label, the same one code 1 gives, so the result is never empty.
     */
    public static String getDeviceWorkStatus(Context context,int status){
        String str="";
        switch (status){
            case 1:
                str = context.getString(R.string.logger_device_status_inactive);
                break;
            case 3:
                str = context.getString(R.string.logger_status_config_complete);
                break;
            case 4:
                str = context.getString(R.string.logger_status_wait_start);
                break;
            case 5:
                str = context.getString(R.string.logger_status_start_delay);
                break;
            case 6:
                str = context.getString(R.string.logger_status_start_timing);
                break;
            case 7:
                str = context.getString(R.string.logger_device_status_record);
                break;
            case 8:
                str = context.getString(R.string.logger_status_pause);
                break;
            case 9:
                str = context.getString(R.string.logger_stopped);
                break;
            default:
                str = context.getString(R.string.logger_device_status_inactive);
                break;
        }

        return str;
    }
}

/*
 * Converts the NFC data type between its int code and its display text: 0 is the localized average
 * label and any other code is the fixed text "MKT".
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

public class NfcDataTypeUtil {

    public static String getStrDataType(Context context, int type) {
        String str = "";
        if (type == 0) {
            str = context.getString(R.string.logger_graph_avg);
        } else {
            str = "MKT";
        }

        return str;
    }

    /**
     * Any text other than the exact average label, not only "MKT", maps back to 1.
     */
    public static int getIntDataType(Context context, String typeStr) {
        int intType = 0;
        if (typeStr.equals(context.getString(R.string.logger_graph_avg))) {
            intType = 0;
        } else {
            intType = 1;
        }
        return intType;
    }

}

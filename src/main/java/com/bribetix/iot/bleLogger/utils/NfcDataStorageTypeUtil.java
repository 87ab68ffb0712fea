/*
 * Converts the NFC data storage type between its int code and its localized label.
 */
package com.bribetix.iot.bleLogger.utils;

import android.content.Context;

import com.bribetix.iot.R;

public class NfcDataStorageTypeUtil {
    /**
     * 0 gives the statics label; any other value gives the current label.
     */
    public static String getStrDataStorageType(Context context,int type){
        String str="";
        if (type==0){
            str = context.getString(R.string.nfc_statics_data);
        }else {
            str = context.getString(R.string.nfc_current_data);
        }
        return str;
    }

    /**
     * Only an exact match of the statics label yields 0, so any non-zero code comes back as 1.
     */
    public static int getIntDataStorageType(Context context,String typeStr){
        int intType = 0;
        if (typeStr.equals(context.getString(R.string.nfc_statics_data))){
            intType = 0;
        }else {
            intType = 1;
        }
        return intType;
    }
}

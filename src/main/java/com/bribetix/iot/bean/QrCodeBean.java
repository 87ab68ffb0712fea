package com.bribetix.iot.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The device code printed on a device: its guid, either alone or as the "guid" parameter of a
 * link.
 */
public class QrCodeBean {

    public String guid;

    /** The device code read from a scanned text, or null when the text holds no guid. */
    public static QrCodeBean generateQRCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String guid = text.trim();
        if (guid.contains("guid=")) {
            guid = Uri.parse(guid).getQueryParameter("guid");
        }
        if (guid == null || !guid.matches("[0-9A-Za-z]{6,32}")) {
            return null;
        }
        QrCodeBean bean = new QrCodeBean();
        bean.guid = guid;
        return bean;
    }

    public String getGuid() {
        return guid;
    }
}

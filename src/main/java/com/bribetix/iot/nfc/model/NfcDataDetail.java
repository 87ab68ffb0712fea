package com.bribetix.iot.nfc.model;

import java.io.Serializable;

/**
 * One record read from an NFC logger's tag.
 */
public class NfcDataDetail implements Serializable {

    private String logTime;

    public String getLogTime() {
        return logTime;
    }
}

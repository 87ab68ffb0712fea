package com.bribetix.iot.nfc.util;

import unnamed.NfcTag;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;

/**
 * Tells the NFC Forum type of a tag, and which Type 4 file holds an area.
 */
public class UIHelper {

    public static boolean isAType2Tag(NfcTag tag) {
        return tag instanceof Type2Tag;
    }

    public static boolean isAType4Tag(NfcTag tag) {
        return tag instanceof Type4Tag;
    }

    public static boolean isAType5Tag(NfcTag tag) {
        return tag instanceof Type5Tag;
    }

    /** Areas and Type 4 files are both numbered from 1, area n being file n. */
    public static int getType4FileIdFromArea(int area) {
        return area;
    }
}

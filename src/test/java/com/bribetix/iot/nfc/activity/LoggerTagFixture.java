package com.bribetix.iot.nfc.activity;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.bribetix.iot.CloudTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import unnamed.Chip;
import unnamed.ST25DVTag;
import unnamed.TagField;

/**
 * A temperature logger's tag as the logger leaves it: its settings at 0..79, its statistics at
 * 80..351 worked out from its records, and its records from 512, laid out byte by byte; and the
 * NFC screen that reads it, the tag taken away after each test.
 */
public abstract class LoggerTagFixture extends CloudTestBase {

    ST25DVTag tag;

    @After
    public void takeTagAway() {
        TagField.remove(tag);
    }

    /** NFCActivity as the main screen starts it, signed in, with the logger's tag read. */
    NFCActivity read(ST25DVTag logger) throws Exception {
        tag = logger;
        signedIn("demo", "123456");
        signIn("demo");
        ActivityController<NFCActivity> controller = Robolectric.buildActivity(NFCActivity.class).setup();
        controller.newIntent(discovered(tag));
        controller.resume();
        final NFCActivity activity = controller.get();
        waitFor(() -> activity.loggerStopData != null && activity.dataList.size() == tag.memory[80 + 124]);
        return activity;
    }

    public static final byte[] UID = {(byte) 0xE0, 0x02, 0x26, 0x11, 0x22, 0x33, 0x44, 0x55};

    /**
     * A stopped logger of type type, protocol 0x21, unit ℃, started 2026-01-05 08:00:00 UTC,
     * logging every 5 minutes: a low limit T0 at low and a high limit T1 at high (tenths of a
     * degree), and the given records (tenths), one a record.
     */
    public static ST25DVTag logger(int type, int status, int low, int high, int... records) {
        ST25DVTag tag = new ST25DVTag(UID, Chip.ProductType.PRODUCT_ST_ST25DV64K_I, 8192);
        byte[] m = tag.memory;
        m[0] = (byte) (type >> 8);
        m[1] = (byte) type;
        byte[] serial = "TI2S000123".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, m, 2, serial.length);
        m[15] = 1;                 // current records, two bytes each
        le(m, 18, 1, 2);           // sampling every minute
        le(m, 20, 5, 2);           // logging every 5 minutes
        m[28] = 0b10;              // T1 is a high limit, T0 a low one
        m[30] = 1;
        m[32] = 0x21;
        m[33] = 0x23;
        m[36] = (byte) status;
        le(m, 37, 60, 2);
        byte[] start = {26, 1, 1, 5, 8, 0, 0};
        System.arraycopy(start, 0, m, 39, 7);
        m[46] = 1;
        le(m, 48, low, 2);
        le(m, 50, high, 2);
        for (int slot = 2; slot < 6; slot++) {
            le(m, 48 + 2 * slot, 4000, 2);
        }
        int s = 80;
        System.arraycopy(start, 0, m, s, 7);
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, below = 0, above = 0;
        for (int i = 0; i < records.length; i++) {
            le(m, 512 + 2 * i, records[i], 2);
            max = Math.max(max, records[i]);
            min = Math.min(min, records[i]);
            below += records[i] < low ? 1 : 0;
            above += records[i] > high ? 1 : 0;
        }
        le(m, s + 12, max, 2);
        le(m, s + 14, min, 2);
        m[s + 16] = (byte) (below > 0 ? 1 : 0);
        le(m, s + 29, below, 2);
        m[s + 32] = (byte) (above > 0 ? 1 : 0);
        le(m, s + 45, above, 2);
        le(m, s + 141, records.length, 3);
        le(m, s + 124, records.length, 4);
        for (int i = 208; i < 272; i++) {
            m[s + i] = ' ';
        }
        return tag;
    }

    private static void le(byte[] m, int at, int value, int count) {
        for (int i = 0; i < count; i++) {
            m[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** The account's sign-in for the old platform, as login keeps it. */
    public static void signedIn(String userName, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("username", userName).putString("password", password).commit();
    }

    /** The tag brought to the phone: in the field, and the intent the system then delivers. */
    public static Intent discovered(ST25DVTag tag) {
        TagField.bring(tag);
        Tag androidTag = Tag.createMockTag(tag.uid, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 1L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, androidTag);
    }
}

package com.bribetix.iot.nfc.activity;

/**
 * Configuration of a TI-2S logger (type 0xC221), started with the same extras as
 * NFCConfigActivity: its limits T0..T5, interval, delay, unit and time are written as there.
 */
public class NFCConfigActivity2S extends NFCConfigActivity {
}

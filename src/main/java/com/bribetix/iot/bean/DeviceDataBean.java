/*
 * Flattens a device's last reading into a serializable record with fixed numbered fields for up to
 * eight probes. The DeviceBean constructor copies the place and last data time, turns the
 * coordinate strings into doubles through parse, and hands each of the first eight probes to
 * setProbe, which writes the value, state and unit into the matching numbered fields. getProbe,
 * getProbeState and getProbeType read the same fields back by a 1-based index, and the per-probe
 * getters read them by name, so both views agree. The fields are public and mutable, so callers
 * can also set them directly.
 */
package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * One record of a device on the old platform: when it was taken, where (address and point), and
 * the value, state and unit of each of up to eight probes (probe1 to probe8).
 */
public class DeviceDataBean implements Serializable {

    /**
     * Taken from the device's last data time, not the time this object was built.
     */
    public TimeBean createTime;
    public String realAddress;
    /**
     * Latitude and longitude come from text: in the DeviceBean constructor "12.5" gives 12.5,
     * while null or "abc" gives 0, so a reading of 0 cannot be told apart from a missing value.
     */
    public double latitude;
    public double longitude;
    public String probe1;
    /**
     * A slot the device did not fill keeps the defaults of a null value and unit and state 0, the
     * same 0 that getProbeState returns for an index outside 1 to 8.
     */
    public int probe1State;
    public String probe1Type;
    public String probe2;
    public int probe2State;
    public String probe2Type;
    public String probe3;
    public int probe3State;
    public String probe3Type;
    public String probe4;
    public int probe4State;
    public String probe4Type;
    public String probe5;
    public int probe5State;
    public String probe5Type;
    public String probe6;
    public int probe6State;
    public String probe6Type;
    public String probe7;
    public int probe7State;
    public String probe7Type;
    public String probe8;
    public int probe8State;
    public String probe8Type;

    /**
     * Leaves every field null or 0 for the caller to set.
     */
    public DeviceDataBean() {
    }

    /**
     * The device's last record: its place, its last data time and its probes' last values.
     * Coordinates that are missing or not numbers read as 0.
     */
    public DeviceDataBean(DeviceBean device) {
        createTime = device.getLastDataTime();
        realAddress = device.getRealAddress();
        latitude = parse(device.getLatitude());
        longitude = parse(device.getLongitude());
        // A device with no probe array is treated as having none, so all eight slots keep their
        // defaults instead of the loop throwing.
        ProbeBean[] probes = device.getProbes() == null ? new ProbeBean[0] : device.getProbes();
        // Stops at eight because there are only eight slots: with ten probes, indices 0 to 7 fill
        // slots 1 to 8 and the last two are dropped, and with three probes slots 4 to 8 stay
        // empty.
        for (int i = 0; i < probes.length && i < 8; i++) {
            // Slots are numbered from 1, so array index 0 goes to probe1.
            setProbe(i + 1, probes[i].getCurrentValue(), probes[i].getState(), probes[i].getType());
        }
    }

    /**
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on text
     * that is not a number, and both become 0; text such as "NaN" or "Infinity" does parse and is
     * kept as it is.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An index outside 1 to 8 matches no case and changes nothing; the constructor only passes 1
     * to 8.
     */
    private void setProbe(int index, String value, int state, String type) {
        switch (index) {
            case 1:
                probe1 = value;
                probe1State = state;
                probe1Type = type;
                break;
            case 2:
                probe2 = value;
                probe2State = state;
                probe2Type = type;
                break;
            case 3:
                probe3 = value;
                probe3State = state;
                probe3Type = type;
                break;
            case 4:
                probe4 = value;
                probe4State = state;
                probe4Type = type;
                break;
            case 5:
                probe5 = value;
                probe5State = state;
                probe5Type = type;
                break;
            case 6:
                probe6 = value;
                probe6State = state;
                probe6Type = type;
                break;
            case 7:
                probe7 = value;
                probe7State = state;
                probe7Type = type;
                break;
            case 8:
                probe8 = value;
                probe8State = state;
                probe8Type = type;
                break;
        }
    }

    /** The value of probe index (1 to 8), or null. */
    public String getProbe(int index) {
        switch (index) {
            case 1:
                return probe1;
            case 2:
                return probe2;
            case 3:
                return probe3;
            case 4:
                return probe4;
            case 5:
                return probe5;
            case 6:
                return probe6;
            case 7:
                return probe7;
            case 8:
                return probe8;
            default:
                return null;
        }
    }

    /** The state of probe index (1 to 8); 0 (closed) for any other index. */
    public int getProbeState(int index) {
        switch (index) {
            case 1:
                return probe1State;
            case 2:
                return probe2State;
            case 3:
                return probe3State;
            case 4:
                return probe4State;
            case 5:
                return probe5State;
            case 6:
                return probe6State;
            case 7:
                return probe7State;
            case 8:
                return probe8State;
            default:
                return 0;
        }
    }

    /** The unit of probe index (1 to 8), or null. */
    public String getProbeType(int index) {
        switch (index) {
            case 1:
                return probe1Type;
            case 2:
                return probe2Type;
            case 3:
                return probe3Type;
            case 4:
                return probe4Type;
            case 5:
                return probe5Type;
            case 6:
                return probe6Type;
            case 7:
                return probe7Type;
            case 8:
                return probe8Type;
            default:
                return null;
        }
    }

    public TimeBean getCreateTime() {
        return createTime;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * These named getters return the same fields as the indexed ones, so getProbe1() equals
     * getProbe(1).
     */
    public String getProbe1() {
        return probe1;
    }

    public int getProbe1State() {
        return probe1State;
    }

    public String getProbe1Type() {
        return probe1Type;
    }

    public String getProbe2() {
        return probe2;
    }

    public int getProbe2State() {
        return probe2State;
    }

    public String getProbe2Type() {
        return probe2Type;
    }

    public String getProbe3() {
        return probe3;
    }

    public int getProbe3State() {
        return probe3State;
    }

    public String getProbe3Type() {
        return probe3Type;
    }

    public String getProbe4() {
        return probe4;
    }

    public int getProbe4State() {
        return probe4State;
    }

    public String getProbe4Type() {
        return probe4Type;
    }

    public String getProbe5() {
        return probe5;
    }

    public int getProbe5State() {
        return probe5State;
    }

    public String getProbe5Type() {
        return probe5Type;
    }

    public String getProbe6() {
        return probe6;
    }

    public int getProbe6State() {
        return probe6State;
    }

    public String getProbe6Type() {
        return probe6Type;
    }

    public String getProbe7() {
        return probe7;
    }

    public int getProbe7State() {
        return probe7State;
    }

    public String getProbe7Type() {
        return probe7Type;
    }

    public String getProbe8() {
        return probe8;
    }

    public int getProbe8State() {
        return probe8State;
    }

    public String getProbe8Type() {
        return probe8Type;
    }
}

package com.bribetix.iot.bean;

import android.content.Context;
import android.text.TextUtils;

import com.bribetix.iot.R;

import java.io.Serializable;

/**
 * A probe of a device as the old platform describes it: its name, unit (type, e.g. "℃" or "%RH"),
 * current value, state (0 and 5 closed, 255 error, any other working) and alarm limits.
 */
public class ProbeBean implements Serializable {

    public String name;
    public String type;
    public String currentValue;
    public int state;
    public String upperLimit;
    public String lowerLimit;

    public ProbeBean() {
    }

    /** A probe's cell in the old lists: closed, error (or no value), else the value and its unit. */
    public static String cellText(Context context, int state, String value, String type) {
        if (state == 0 || state == 5) {
            return context.getString(R.string.probe_closed);
        } else if (state == 255 || TextUtils.isEmpty(value)) {
            return context.getString(R.string.probe_error);
        }
        return value + (type == null ? "" : type);
    }

    public ProbeBean(String currentValue, int state, String type, String upperLimit, String lowerLimit) {
        this.currentValue = currentValue;
        this.state = state;
        this.type = type;
        this.upperLimit = upperLimit;
        this.lowerLimit = lowerLimit;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public int getState() {
        return state;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }
}

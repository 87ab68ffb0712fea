package com.bribetix.iot.bean;

import java.io.Serializable;

/**
 * A probe's summary on a printout: its name, type (unit), limits, and the highest and lowest value
 * of the printed records as text (empty until a value is seen).
 */
public class ProbeBeanPrint implements Serializable {

    public String name;
    public String type;
    public String lowerLimit;
    public String upperLimit;
    public String maxValue;
    public String minValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }
}

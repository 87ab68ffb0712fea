package com.bribetix.iot.network.newModel;

/**
 * One entry of a list picked or shown in a parameter dialog: a device parameter's bit (its value
 * "0" or "1" and its label) or a probe type (its key and name), and whether it is selected.
 */
public class ParamBitBean {

    public String name;
    public String value;
    public boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.bribetix.iot.bean;

/**
 * One benefit of a service plan: its icon file name, text, a supplement and a label, whether the
 * plan has it, and a time (e.g. how long data is kept) shown in place of the check mark.
 */
public class ServiceDetail {

    public String icon;
    public String comment;
    public String supplement;
    public String label;
    public boolean enabled;
    public String time;

    public String getIcon() {
        return icon;
    }

    public String getComment() {
        return comment;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTime() {
        return time;
    }
}

package com.bribetix.iot.base.inter;

/**
 * A page whose data loads when it is first shown.
 */
public interface RefreshData {
    void refreshData();
}

package com.bribetix.iot.base.inter;

/**
 * Loads a list's data: reset true for page one, false for the next page.
 */
public interface OnQueryData {
    void onQuery(boolean reset);
}

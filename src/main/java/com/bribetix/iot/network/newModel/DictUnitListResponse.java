package com.bribetix.iot.network.newModel;

/**
 * Reply of a unit query: the same entries as a dictionary reply, read by unit id and name.
 */
public class DictUnitListResponse extends DictListResponse {
}

package com.bribetix.iot.base.model;

/**
 * An item of a choice list (the energy page keeps a list of them for its probes).
 */
public class CItem {
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLng), which no registry serves:
 * a point in decimal degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

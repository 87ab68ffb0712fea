/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline), which no registry serves: a line
 * through points of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    public List<LatLng> mPoints;
    public int mWidth;
    public int mColor;
    public boolean mClickable;

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}

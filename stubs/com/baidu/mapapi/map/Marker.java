/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker), which no registry serves: an icon
 * at a point of the map, which a tap can pick when it is clickable.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    public LatLng mPosition;
    public BitmapDescriptor mIcon;
    public boolean mDraggable;
    public boolean mClickable = true;

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }
}

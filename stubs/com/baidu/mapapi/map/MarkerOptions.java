/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions), which no registry serves:
 * the point, icon and order of a marker to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds only position, icon, z-index and draggable; the SDK's MarkerOptions has more settings,
 * such as anchor and title.
 */
public class MarkerOptions extends OverlayOptions {

    public LatLng mPosition;
    public BitmapDescriptor mIcon;
    public int mZIndex;
    public boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker();
        marker.mPosition = mPosition;
        marker.mIcon = mIcon;
        marker.mZIndex = mZIndex;
        marker.mDraggable = mDraggable;
        return marker;
    }
}

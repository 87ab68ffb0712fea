/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions), which no registry serves:
 * the points, width (px) and colour (ARGB) of a line to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    public List<LatLng> mPoints;
    public int mWidth = 5;
    public int mColor = 0xFF000000;
    public boolean mClickable;
    public boolean mVisible = true;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        mClickable = clickable;
        return this;
    }

    /** Kept in mVisible, which nothing reads: lines added from these options show all the same. */
    public PolylineOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (mPoints == null || mPoints.size() < 2) {
            throw new IllegalArgumentException("a line needs at least two points");
        }
        Polyline polyline = new Polyline();
        // the line keeps the points it was added with, whatever the caller does with its list later
        polyline.mPoints = new ArrayList<>(mPoints);
        polyline.mWidth = mWidth;
        polyline.mColor = mColor;
        polyline.mClickable = mClickable;
        return polyline;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.InfoWindow), which no registry serves: a
 * view shown above a point of the map, lifted by yOffset pixels (negative: upwards).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public View mView;
    public LatLng mPosition;
    public int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }

    public View getView() {
        return mView;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}

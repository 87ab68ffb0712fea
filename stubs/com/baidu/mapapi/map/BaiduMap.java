/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), which no registry serves: the
 * map of a MapView, keeping its overlays (markers and lines) in the order added, its status
 * (centre and zoom), the info window shown and the tap listeners. Overlays may be added from any
 * thread, as with the SDK; the view redraws itself.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public final MapView mMapView;
    public final List<Overlay> mOverlays = new ArrayList<>();
    public MapStatus mMapStatus = new MapStatus.Builder().build();
    public InfoWindow mInfoWindow;
    public boolean mMyLocationEnabled;
    public OnMarkerClickListener mOnMarkerClickListener;
    public OnMapClickListener mOnMapClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.mMap = this;
        synchronized (mOverlays) {
            mOverlays.add(overlay);
        }
        mMapView.postInvalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        synchronized (mOverlays) {
            mOverlays.remove(overlay);
        }
        mMapView.postInvalidate();
    }

    /** The overlays in the order they were added. */
    public List<Overlay> getOverlays() {
        synchronized (mOverlays) {
            return new ArrayList<>(mOverlays);
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        synchronized (mOverlays) {
            mOverlays.clear();
        }
        hideInfoWindow();
        mMapView.postInvalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mapStatus;
        mMapView.postInvalidate();
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.showInfoWindowView(infoWindow);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeInfoWindowView(mInfoWindow);
            mInfoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }
}

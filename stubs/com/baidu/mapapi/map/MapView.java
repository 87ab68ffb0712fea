/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), which no registry serves: a plain
 * view with no map tiles. It draws its BaiduMap's lines and markers around the status's centre at
 * its zoom (plain degrees to pixels, 256 * 2^zoom pixels for 360 degrees), shows the info window's
 * view above its point, and hands a tap to the marker under it or else to the map click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    public final BaiduMap mBaiduMap = new BaiduMap(this);
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /**
     * This stub leaves onResume and onPause empty, unlike the Baidu SDK's MapView, where they
     * resume and pause the map's rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** The view is done with: its overlays are dropped. */
    public void onDestroy() {
        mBaiduMap.clear();
    }

    /** Where a point of the map is on this view, for the current status. */
    public PointF toScreen(LatLng point) {
        MapStatus status = mBaiduMap.getMapStatus();
        // This stub scales degrees linearly on both axes, unlike the Baidu SDK, which uses a
        // Mercator projection, so points far from the centre land elsewhere than on the real map.
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360.0;
        float x = (float) (getWidth() / 2.0 + (point.longitude - status.target.longitude) * pixelsPerDegree);
        float y = (float) (getHeight() / 2.0 - (point.latitude - status.target.latitude) * pixelsPerDegree);
        return new PointF(x, y);
    }

    /** The point of the map under a place of this view, for the current status. */
    public LatLng fromScreen(float x, float y) {
        MapStatus status = mBaiduMap.getMapStatus();
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360.0;
        return new LatLng(status.target.latitude - (y - getHeight() / 2.0) / pixelsPerDegree,
                status.target.longitude + (x - getWidth() / 2.0) / pixelsPerDegree);
    }

    void showInfoWindowView(InfoWindow infoWindow) {
        addView(infoWindow.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    void removeInfoWindowView(InfoWindow infoWindow) {
        removeView(infoWindow.getView());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow infoWindow = mBaiduMap.mInfoWindow;
        if (infoWindow != null && infoWindow.getView().getParent() == this) {
            PointF p = toScreen(infoWindow.getPosition());
            int w = infoWindow.getView().getMeasuredWidth();
            int h = infoWindow.getView().getMeasuredHeight();
            int l = (int) (p.x - w / 2f);
            int t = (int) (p.y - h + infoWindow.mYOffset);
            infoWindow.getView().layout(l, t, l + w, t + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker picked = null;
        float best = reach * reach;
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).isClickable()) {
                PointF p = toScreen(((Marker) overlay).getPosition());
                float d = (p.x - event.getX()) * (p.x - event.getX()) + (p.y - event.getY()) * (p.y - event.getY());
                if (d <= best) {
                    best = d;
                    picked = (Marker) overlay;
                }
            }
        }
        boolean handled = picked != null && mBaiduMap.mOnMarkerClickListener != null
                && mBaiduMap.mOnMarkerClickListener.onMarkerClick(picked);
        if (!handled && mBaiduMap.mOnMapClickListener != null) {
            mBaiduMap.mOnMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This stub draws only a flat background and no map tiles, unlike the Baidu SDK's MapView.
        canvas.drawColor(Color.rgb(238, 236, 228));
        List<Overlay> overlays = mBaiduMap.getOverlays();
        mPaint.setStyle(Paint.Style.STROKE);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                for (int i = 0; i < line.getPoints().size(); i++) {
                    PointF p = toScreen(line.getPoints().get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                mPaint.setStrokeWidth(line.getWidth());
                mPaint.setColor(line.getColor());
                canvas.drawPath(path, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                PointF p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
                if (icon != null) {
                    // the icon stands on its point
                    canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), mPaint);
                } else {
                    mPaint.setColor(Color.rgb(229, 57, 53));
                    canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, mPaint);
                }
            }
        }
    }
}

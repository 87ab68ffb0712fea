/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor), which no registry
 * serves: a marker's icon, an image of the app's resources, read when the map first draws it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    public final int mResourceId;
    public Bitmap mBitmap;
    public boolean mRecycled;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The image, or null once recycled (markers then show a plain dot). */
    public Bitmap getBitmap(Resources resources) {
        if (mBitmap == null && !mRecycled) {
            mBitmap = BitmapFactory.decodeResource(resources, mResourceId);
        }
        return mBitmap;
    }

    public void recycle() {
        mRecycled = true;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}

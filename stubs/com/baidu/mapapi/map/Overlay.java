/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay), which no registry serves: a thing
 * drawn on the map (marker or line), with the extra data the app hangs on it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    public Bundle mExtraInfo;
    public int mZIndex;
    /** The map it was added to. */
    BaiduMap mMap;

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /** Takes it off its map. */
    public void remove() {
        if (mMap != null) {
            mMap.remove(this);
            mMap = null;
        }
    }
}

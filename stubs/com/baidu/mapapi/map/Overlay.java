/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay), which no registry serves: a thing
 * drawn on the map (marker or line), with the extra data the app hangs on it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    public Bundle mExtraInfo;
    public int mZIndex;

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions), which no registry serves:
 * what an overlay (marker or line) is made from when it is added to a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}

/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapPoi), which no registry serves: a
 * point of interest of the map's own. The plain map stand-in has none, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}

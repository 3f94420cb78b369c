/*
 * Stand-in for the map library's layer of search results (com.amap.api.maps2d.overlay.PoiOverlay);
 * the app only holds one.
 */
package com.amap.api.maps2d.overlay;

public class PoiOverlay {
}

// Stand-in for the Baidu map SDK's OverlayOptions (the description BaiduMap.addOverlay builds from).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay these options describe. */
    abstract Overlay createOverlay();
}

// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. Needs no Context (callers use it in
// field initialisers).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

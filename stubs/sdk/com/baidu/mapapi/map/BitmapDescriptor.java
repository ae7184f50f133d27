// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker image). It holds the drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the image was made from. */
    public int getResourceId() {
        return resourceId;
    }

    /** It holds no bitmap, so there is nothing to free. */
    public void recycle() {
    }
}

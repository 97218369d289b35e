// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker image, named
// by its resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** There is no decoded image to free. */
    public void recycle() {
    }
}

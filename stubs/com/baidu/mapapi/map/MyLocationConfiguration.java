// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the
// "my location" layer follows the fixes.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }
}

// Stand-in for the map SDK demo's route overlay helper (com.baidu.mapapi.overlayutil,
// normally copied into apps). The route search stand-in never finds a route, so nothing reaches
// it and it draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    public DrivingRouteOverlay(BaiduMap map) {
    }

    public void setData(DrivingRouteLine line) {
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}

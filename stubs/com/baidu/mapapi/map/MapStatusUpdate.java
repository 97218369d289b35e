// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of centre and/or
// zoom, applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target; // null: keep the centre
    private final float zoom; // NaN: keep the zoom level
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus s, float min, float max) {
        float z = (Float.isNaN(zoom) ? s.zoom : zoom) + zoomBy;
        return new MapStatus(target != null ? target : s.target, Math.max(min, Math.min(max, z)));
    }
}

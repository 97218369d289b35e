// Stand-in for the map SDK demo's route overlay helper (com.baidu.mapapi.overlayutil,
// normally copied into apps): draws a driving route's start and end markers and fits the map
// around them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Marker> markers = new ArrayList<Marker>();
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        if (line == null) {
            return;
        }
        markers.add((Marker) map.addOverlay(new MarkerOptions().position(line.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online)).zIndex(10)));
        markers.add((Marker) map.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_busy)).zIndex(10)));
    }

    /** Centres on the route ends with a zoom level at which they span about 300 dp. */
    public void zoomToSpan() {
        if (markers.size() < 2) {
            return;
        }
        LatLng a = markers.get(0).getPosition();
        LatLng b = markers.get(1).getPosition();
        double span = Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
        float zoom = span > 0 ? (float) (Math.log(300 * 360 / (256 * span)) / Math.log(2))
                : map.getMapStatus().zoom;
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2), zoom));
    }

    /** Clicks on this route's own markers are consumed. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map state (status,
// zoom limits, overlays, info window, location layer, listeners). Nothing draws it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f); // SDK default: Beijing
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfig;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    /**
     * Applies the update at once, with the zoom clamped to the fixed range of 3 to 21. It then
     * fires start, change and finish in turn inside this call, all with the same status. The SDK's
     * map reports these as it renders, not during the call.
     */
    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status, getMinZoomLevel(), getMaxZoomLevel());
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.createOverlay();
        o.map = this;
        int i = 0;
        while (i < overlays.size() && overlays.get(i).zIndex <= o.zIndex) {
            i++;
        }
        overlays.add(i, o);
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** In FOLLOWING and COMPASS mode each fix also recentres the map. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (myLocationConfig != null && myLocationConfig.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(data.latitude, data.longitude), status.zoom));
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        myLocationConfig = config;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }
}

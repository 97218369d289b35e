// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain view that holds the
// BaiduMap state. It draws no map and turns no tap into a click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no built-in controls. */
    public void showZoomControls(boolean show) {
    }

    /** There is no render thread to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }
}

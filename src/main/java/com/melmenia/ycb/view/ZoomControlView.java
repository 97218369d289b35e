package com.melmenia.ycb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.melmenia.ycb.lib.R;

/**
 * Zoom in / zoom out buttons for a map. A button is disabled once the map reaches its maximum or
 * minimum zoom level (the map screen reports each zoom change through refreshZoomButtonStatus).
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private View zoomIn;
    private View zoomOut;
    private BaiduMap mBaiduMap;

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zoom_control_layout, this, true);
        zoomIn = findViewById(R.id.zoom_in);
        zoomOut = findViewById(R.id.zoom_out);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void onClick(View v) {
        mBaiduMap.setMapStatus(v == zoomIn ? MapStatusUpdateFactory.zoomIn()
                : MapStatusUpdateFactory.zoomOut());
    }

    public void refreshZoomButtonStatus(float zoomLevel) {
        zoomIn.setEnabled(zoomLevel < mBaiduMap.getMaxZoomLevel());
        zoomOut.setEnabled(zoomLevel > mBaiduMap.getMinZoomLevel());
    }
}

// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView. No tiles: it draws a plain
// background with the markers and the "my location" dot placed by a Web Mercator projection of
// the BaiduMap state, shows the info window above its point, and turns a tap into a marker click
// or a map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true; // there are no built-in controls to draw

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** There is no render thread to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Width of the whole world in pixels at the current zoom level. */
    private double world() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) * getResources().getDisplayMetrics().density;
    }

    /** Screen position of a point for the current centre and zoom. */
    private PointF toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double world = world();
        return new PointF((float) ((x(p.longitude) - x(s.target.longitude)) * world + getWidth() / 2f),
                (float) ((y(p.latitude) - y(s.target.latitude)) * world + getHeight() / 2f));
    }

    private LatLng fromScreen(float sx, float sy) {
        MapStatus s = map.getMapStatus();
        double world = world();
        double x = x(s.target.longitude) + (sx - getWidth() / 2f) / world;
        double y = y(s.target.latitude) + (sy - getHeight() / 2f) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && ((Marker) o).icon != null) {
                Bitmap b = ((Marker) o).icon.getBitmap(getContext());
                PointF p = toScreen(((Marker) o).position);
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), paint);
            }
        }
        MyLocationData d = map.myLocationData;
        if (map.myLocationEnabled && d != null) {
            PointF p = toScreen(new LatLng(d.latitude, d.longitude));
            // accuracy in metres to pixels: the world width spans the circumference times cos(lat)
            float r = (float) (d.accuracy * world() / (40075016.7 * Math.cos(Math.toRadians(d.latitude))));
            paint.setColor(0x331e90ff);
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setColor(0xff1e90ff);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        InfoWindow w = map.infoWindow;
        if (w != null) {
            PointF p = toScreen(w.position);
            View v = w.view;
            int left = (int) (p.x - v.getMeasuredWidth() / 2f);
            int top = (int) (p.y - v.getMeasuredHeight()) + w.yOffset;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay o = map.overlays.get(i);
            if (o instanceof Marker && ((Marker) o).icon != null && map.markerClickListener != null) {
                Bitmap b = ((Marker) o).icon.getBitmap(getContext());
                PointF p = toScreen(((Marker) o).position);
                if (Math.abs(e.getX() - p.x) <= b.getWidth() / 2f && e.getY() <= p.y && e.getY() >= p.y - b.getHeight()
                        && map.markerClickListener.onMarkerClick((Marker) o)) {
                    return true;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
        }
        return true;
    }
}

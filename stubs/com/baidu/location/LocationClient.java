// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The device position
// comes from system properties (location.lat, location.lng, location.radius, location.province,
// location.city, location.district; default: Beijing, Haidian district) and is reported on the
// main thread to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * The context goes unused; the SDK needs it to bind its location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    /** Asks for one fresh fix; 0 when accepted, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        // The SDK also answers 2 when no listener is registered; here listeners are not checked.
        handler.post(once);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    private void report() {
        if (!started) {
            return;
        }
        boolean addr = option.needAddress;
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", "39.966")),
                Double.parseDouble(System.getProperty("location.lng", "116.311")),
                Float.parseFloat(System.getProperty("location.radius", "30")),
                addr ? System.getProperty("location.province", "北京市") : null,
                addr ? System.getProperty("location.city", "北京市") : null,
                addr ? System.getProperty("location.district", "海淀区") : null);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}

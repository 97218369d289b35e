// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder. There is no
// place data here, so every address lookup answers RESULT_NOT_FOUND, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The listener set at the time of the call gets the answer. */
    public boolean geocode(GeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

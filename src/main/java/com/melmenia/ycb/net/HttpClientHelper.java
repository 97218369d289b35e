/*
 * Keeps one lazily created AndroidHttpClient shared by every HttpBase task. getHttpClient skips
 * locking once the client exists, and syncInit checks again under the class lock so that
 * concurrent first calls create only one client; stop closes it.
 */
package com.melmenia.ycb.net;

import android.net.http.AndroidHttpClient;

/**
 * HTTP请求帮助者
 */
public final class HttpClientHelper {

    private static AndroidHttpClient mHttpClient;

    /**
     * 初始化AndroidHttpClient
     */
    synchronized static void syncInit() {
        if (mHttpClient == null) {
            mHttpClient = AndroidHttpClient.newInstance(null);
        }
    }

    /**
     * 获取共享的AndroidHttpClient，必要时先初始化
     */
    static AndroidHttpClient getHttpClient() {
        if (mHttpClient == null) {
            syncInit();
        }
        return mHttpClient;
    }

    public static void stop() {
        if (mHttpClient != null) {
            mHttpClient.close();
        }
    }
}

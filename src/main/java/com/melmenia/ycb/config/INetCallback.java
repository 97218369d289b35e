package com.melmenia.ycb.config;

/**
 * The raw json string and the url arrive together, letting one handler serve several requests.
 */
public interface INetCallback {
    /**
     * 网络请求回调
     *
     */
    void callBack(int type, String json, String url);
}

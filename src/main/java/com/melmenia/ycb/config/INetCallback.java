package com.melmenia.ycb.config;

/**
 * The status arrives with the answer's maxTime and data, letting one handler serve several requests.
 */
public interface INetCallback {
    /**
     * 网络请求回调
     *
     */
    void callBack(int status, String maxTime, String data);
}

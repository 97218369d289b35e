/*
 * Groups int state codes for list refresh, online status, payment state and network quality.
 * Values repeat across groups, 0 being PULL_NONE, ONLINE, PAYMENT_STATE0 and BAD, so each is read
 * only within its group.
 */
package com.melmenia.ycb.config;

public interface IBaseState {


    /**
     * 下拉刷新
     */
     int PULL_DOWN = 1;

    /**
     * 无刷新
     */
     int PULL_NONE = 0;
    /**
     * 上拉加载
     */
     int PULL_UP = 2;

    /**
     *在线
     */
    int ONLINE = 0;

    /**
     * 离线
     */
    int OFFLINE = 1;


    /**
     * 付款状况
     */
    public static final int PAYMENT_STATE0 = 0;
    public static final int PAYMENT_STATE1 = 1;
    public static final int PAYMENT_STATE2 = 2;
    public static final int PAYMENT_STATE3 = 3;


    /**
     * 网络状况
     */
    int BAD = 0;
    int NORMAL = 1;
    int WELL = 2;
}

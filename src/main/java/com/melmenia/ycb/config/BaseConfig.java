/*
 * Holds app-wide constant settings and preference keys, all implicitly static and final;
 * HEART_INTERVAL evaluates to 1000 × 60 × 2 = 120000.
 */
package com.melmenia.ycb.config;

public interface BaseConfig {

    /**
     * 是否强制下载
     */
    boolean IS_FORCE_DOWNLOAD = false;

    /**
     * 指南页面
     */
    String IS_GUIDE = "is_guide";

    /**
     * 是否常用地址
     */
    String IS_ADDRESS = "is_address";

    int COUNT = 30;


    int VALID_HOURS = 48;

    /**
     * 连按退出阈值
     */
    int EXIT_TIME = 2000;


    /**
     * 心跳周期
     */
    int HEART_INTERVAL = 1000 * 60 * 2;

    /**
     * Banner滚动间隔
     */
    int BANNER_INTERVAL = 5000;

    /**
     * 图片后缀
     */
    String IMAGE_SUFF=".png";
}

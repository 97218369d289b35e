package com.melmenia.ycb.cargo.model;

import com.lib.address.FullAddress;

/**
 * 回调
 * 
 */
public interface ISortCallback {

    /**
     * 综合
     */
    int OVERALL = 0;
    /**
     * 从低到高价格
     */
    int PRICE_LOW = 1;
    /**
     * 从高到低价格
     */
    int PRICE_HIGHT = 2;

    /**
     * 排序
     * 
     * @param sort
     */
    void onSortord(int sort);

    /**
     * 过滤
     * 
     * @param fromTun
     *            从多少吨
     * @param toTun
     *            到多少吨
     * @param carType
     *            车类型
     * @param from
     *            从多少方
     * @param to
     *            到多少方
     */
    void onFiltered(float fromTun, float toTun, int carType, float from, float to);

    /**
     * 货物类型选择
     * 
     * @param type
     */
    void onCargoTypeSelected(int type);

    /**
     * 车辆类型选择
     * 
     * @param type
     */
    void onCarTypeSelected(int type);

    /**
     * 地址选择
     * 
     * @param from
     * @param to
     * @param fromName
     * @param toName
     */
    void onAddressSelected(FullAddress from, FullAddress to, String fromName, String toName);
}

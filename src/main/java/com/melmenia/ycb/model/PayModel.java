/*
 * Holds the identifiers and amounts of one payment order as plain strings, with a getter and
 * setter for each and no validation or defaults. Every field starts as null until a setter or a
 * deserializer fills it.
 */
package com.melmenia.ycb.model;

/**
 * 支付模型
 *
 */
public class PayModel {
    /**
     * All values, including the load and the message fee, are kept as strings, so any numeric
     * parsing or formatting is up to the caller.
     */
    private String carId;//车辆ID
    private String carLoad;//载重
    private String driverId;//司机ID
    private String goodsId;//货源ID
    private String msgPrice;//信息费
    private String orderName;
    private String shipperId;//货主ID
    private String uuid;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getShipperId() {
        return shipperId;
    }

    public void setShipperId(String shipperId) {
        this.shipperId = shipperId;
    }

    public String getMsgPrice() {
        return msgPrice;
    }

    public void setMsgPrice(String msgPrice) {
        this.msgPrice = msgPrice;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

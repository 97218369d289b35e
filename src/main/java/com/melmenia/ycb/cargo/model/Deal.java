/*
 * Plain data holder for one completed order. It holds order and goods ids, route names and detail
 * addresses, the plate, the vehicle type, length and load, a tonnage range, prices and insurance
 * fields. Many field names match Cargo, but no code here converts between the two classes.
 * startDetailAddress, endDetailAddress and plateNumber have getters only, and every other field
 * has both a getter and a setter.
 */
package com.melmenia.ycb.cargo.model;

public class Deal {

    /**
     * orderId and goodsId are both Strings, while Cargo uses an int id.
     */
    private String orderId;
    private String goodsId;
    private String goodsName;
    private String startAddress;
    private String endAddress;
    /**
     * The detail addresses and plateNumber can only be read. Outside this class they stay null
     * unless filled by field access.
     */
    private String startDetailAddress;
    private String endDetailAddress;
    private String plateNumber;
    private String createTime;
    private int carType;
    private int type;
    /**
     * These insurance ints mirror Cargo's fields, but this class does not refer to Cargo.UN_BUY or
     * Cargo.BUY.
     */
    private int insurance;
    private int insuranceType;
    private int insuranceState;
    private float carLength;
    private float carLoad;
    /**
     * startTon and endTon form a range, but nothing here checks that the start is at most the end.
     */
    private float startTon;
    private float endTon;
    private float price;
    /**
     * totalPrice is stored as given and not derived from price or insurancePrice.
     */
    private float totalPrice;
    private float insurancePrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartDetailAddress() {
        return startDetailAddress;
    }

    public String getEndDetailAddress() {
        return endDetailAddress;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInsurance() {
        return insurance;
    }

    public void setInsurance(int insurance) {
        this.insurance = insurance;
    }

    public int getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(int insuranceType) {
        this.insuranceType = insuranceType;
    }

    public int getInsuranceState() {
        return insuranceState;
    }

    public void setInsuranceState(int insuranceState) {
        this.insuranceState = insuranceState;
    }

    public float getCarLength() {
        return carLength;
    }

    public void setCarLength(float carLength) {
        this.carLength = carLength;
    }

    public float getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(float carLoad) {
        this.carLoad = carLoad;
    }

    public float getStartTon() {
        return startTon;
    }

    public void setStartTon(float startTon) {
        this.startTon = startTon;
    }

    public float getEndTon() {
        return endTon;
    }

    public void setEndTon(float endTon) {
        this.endTon = endTon;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(float insurancePrice) {
        this.insurancePrice = insurancePrice;
    }
}

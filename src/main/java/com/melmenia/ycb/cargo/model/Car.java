/*
 * Plain data holder describing one vehicle offer: the owner's identity and credit, the vehicle's
 * type, length, load and plate, and contact strings and timestamps. It contains no logic. Several
 * fields have getters only, so outside this class they keep their defaults unless something fills
 * them by field access, for example a JSON mapper.
 */
package com.melmenia.ycb.cargo.model;

import java.util.List;

public class Car {

    /**
     * The id is a String here, while Cargo uses an int id. There is no setter for it.
     */
    private String id;
    private String userId;
    private String name;
    private int credit;
    private int type;
    private String head;
    /**
     * This is a separate int from type, and each has its own getter and setter.
     */
    private int carType;
    private float carLength;
    private float carLoad;
    private String plateNumber;
    /**
     * hopePrice, hopeAddress and currentLocation can be read but have no setters.
     */
    private float hopePrice;
    private String hopeAddress;
    private String currentLocation;
    /**
     * The getter and setter hand over the list itself, so changes a caller makes to it show up in
     * this Car.
     */
    private List<String> carSourceContact;
    /**
     * createTime and updateTime are read-only strings, and nothing here parses them.
     */
    private String createTime;
    private String updateTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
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

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public float getHopePrice() {
        return hopePrice;
    }

    public String getHopeAddress() {
        return hopeAddress;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public List<String> getCarSourceContact() {
        return carSourceContact;
    }

    public void setCarSourceContact(List<String> carSourceContact) {
        this.carSourceContact = carSourceContact;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}

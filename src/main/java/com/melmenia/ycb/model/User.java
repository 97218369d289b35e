/*
 * Mutable bean for a user profile: id, name, head, int credit and type, two phone numbers, email,
 * address and detail address, each with a plain getter and setter. Nothing here checks values;
 * Util.isPhoneNumberValid and Util.isEmail are separate checks a caller can run before storing
 * them. Unset ints read 0 and unset strings read null.
 */
package com.melmenia.ycb.model;

public class User {

    private String userId;
    private String name;
    private String head;
    /**
     * Plain int with no bounds; setCredit accepts any value, including negatives.
     */
    private int credit;
    private int type;
    private String phoneNumber;
    /**
     * Independent of phoneNumber; nothing requires it to be set or to differ from the first
     * number.
     */
    private String phoneNumberSecond;
    private String email;
    private String address;
    private String detailAddress;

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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberSecond() {
        return phoneNumberSecond;
    }

    public void setPhoneNumberSecond(String phoneNumberSecond) {
        this.phoneNumberSecond = phoneNumberSecond;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}

/*
 * Plain data holder for one cargo listing. It holds the route as names and codes, the pickup and
 * delivery addresses, the goods and vehicle requirements, prices, insurance and payment choices,
 * contact details, and a nested CargoUnit. Int constants give the two allowed values for insurance
 * and for paymentMode. A transient checked flag holds the list selection state and is kept out of
 * serialization. Many fields have getters only: id, orderId, state, isOrder, validTime,
 * createTime, carLoad, insuranceState and signId. Outside this class they keep their defaults
 * unless filled by field access.
 */
package com.melmenia.ycb.cargo.model;

public class Cargo {

    // insurance
    public static final int UN_BUY = 0;
    /**
     * Compare getInsurance() against UN_BUY and BUY rather than against literal numbers.
     */
    public static final int BUY = 1;
    // paymentMode: the shipper pays, or the receiver pays on delivery
    public static final int PAYFOR_CARGOR = 0;
    /**
     * These are the two values for paymentMode; setPaymentMode accepts any int and does not check
     * it.
     */
    public static final int PAYFOR_RECEIVER = 1;

    /**
     * The id is an int here, unlike the String id used by Car and by orderId.
     */
    private int id;
    private String userId;
    private String orderId;
    private int state;
    /**
     * isOrder is stored as an int rather than a boolean and can only be read.
     */
    private int isOrder;
    private String validTime;
    private String createTime;
    private String startAddress;
    private String endAddress;
    /**
     * The address codes are set separately from the names, and nothing here keeps a code and its
     * name in step.
     */
    private String startAddressCode;
    private String endAddressCode;
    private String takeGoodsAddress;
    private String receiptGoodsAddress;
    private String goodsName;
    private int type;
    private int carType;
    private float carLength;
    private float carLoad;
    /**
     * totalPrice is stored independently. It is never computed here from price, number or
     * insurancePrice, so callers must set each one themselves.
     */
    private float price;
    private float totalPrice;
    /**
     * This holds either UN_BUY or BUY, while insuranceType and insurancePrice are separate fields
     * set on their own.
     */
    private int insurance;
    private int insuranceType;
    private float insurancePrice;
    private int insuranceState;
    /**
     * This holds either PAYFOR_CARGOR or PAYFOR_RECEIVER.
     */
    private int paymentMode;
    private int number;
    private int unit;
    private String note;
    private String consignee;
    private String consigneePhoneNumber;
    private String name;
    private String phoneNumber;
    private String signId;
    /**
     * Only the reference is stored, so changes to the CargoUnit passed to setCargoUnit appear
     * through getCargoUnit.
     */
    private CargoUnit cargoUnit;
    // list selection only, never JSON
    private transient boolean checked;

    public int getId() {
        return id;
    }

    /**
     * userId has a setter but no getter, so its value leaves the object only through field access
     * such as serialization.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getState() {
        return state;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getCreateTime() {
        return createTime;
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

    public String getStartAddressCode() {
        return startAddressCode;
    }

    public void setStartAddressCode(String startAddressCode) {
        this.startAddressCode = startAddressCode;
    }

    public String getEndAddressCode() {
        return endAddressCode;
    }

    public void setEndAddressCode(String endAddressCode) {
        this.endAddressCode = endAddressCode;
    }

    public String getTakeGoodsAddress() {
        return takeGoodsAddress;
    }

    public void setTakeGoodsAddress(String takeGoodsAddress) {
        this.takeGoodsAddress = takeGoodsAddress;
    }

    public String getReceiptGoodsAddress() {
        return receiptGoodsAddress;
    }

    public void setReceiptGoodsAddress(String receiptGoodsAddress) {
        this.receiptGoodsAddress = receiptGoodsAddress;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    /**
     * carLoad can be read but has no setter, unlike carLength.
     */
    public float getCarLoad() {
        return carLoad;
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

    public float getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(float insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public int getInsuranceState() {
        return insuranceState;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhoneNumber() {
        return consigneePhoneNumber;
    }

    public void setConsigneePhoneNumber(String consigneePhoneNumber) {
        this.consigneePhoneNumber = consigneePhoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSignId() {
        return signId;
    }

    public CargoUnit getCargoUnit() {
        return cargoUnit;
    }

    public void setCargoUnit(CargoUnit cargoUnit) {
        this.cargoUnit = cargoUnit;
    }

    /**
     * Because the field is transient, every new or deserialized Cargo starts unchecked.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

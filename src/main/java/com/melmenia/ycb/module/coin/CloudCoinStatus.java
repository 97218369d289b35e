/*
 * Getter-only record of one coin entry: befrom, createTime and orderNo strings, plus int
 * integralType and integral; nothing in this class sets or validates the fields.
 */
package com.melmenia.ycb.module.coin;

public class CloudCoinStatus {

    private String befrom;
    private String createTime;
    private String orderNo;
    private int integralType;
    private int integral;

    public String getBefrom() {
        return befrom;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getIntegralType() {
        return integralType;
    }

    public int getIntegral() {
        return integral;
    }
}

package com.melmenia.ycb.cargo.model;

public class Money {

    private String createTime;
    private String orderNo;
    private float cost;

    public Money() {
    }

    // Used only by the test data in MoneyFragment.getCoins; the second time is not kept.
    public Money(String orderNo, String createTime, String updateTime, int cost) {
        this.orderNo = orderNo;
        this.createTime = createTime;
        this.cost = cost;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public float getCost() {
        return cost;
    }
}

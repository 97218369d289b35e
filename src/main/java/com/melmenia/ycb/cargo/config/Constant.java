/*
 * String constants for the cargo module, added to those inherited from BaseConstant; ORDER_ID
 * alone holds camel-case text rather than lower case with underscores.
 */
package com.melmenia.ycb.cargo.config;

import com.melmenia.ycb.config.BaseConstant;

/**
 * 常量
 */
public interface Constant extends BaseConstant {
    String PLATE_NUMBER = "plate_number";
    String ORDER_STATE = "order_state";
    String LOGOUT = "logout";
    String CAR_TAG = "car_tag";
    String CAR_ID = "car_id";
    String GOODS_ID = "goods_id";
    String ORDER_ID = "orderId"; //单号
    String SELECTED_CARGO = "selected_cargo";
    String SELECT_CARGO = "select_cargo";
}

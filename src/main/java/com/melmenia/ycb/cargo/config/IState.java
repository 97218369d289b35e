package com.melmenia.ycb.cargo.config;

import com.melmenia.ycb.config.IBaseState;

public interface IState extends IBaseState {
    //service
    int UNDEAL = -1;
    int DEALED = 1;

    //car
    int TRANSITING = 1;
    int UNAFFIRM = 0;

    //order cargo
    int SUBMITING = 0;
    /**
     * Shares 0 with SUBMITING and UNAFFIRM, so compare states only within their own group.
     */
    int WAITING = 0;
    int CANCELED = 2; //订单取消
    int COMPLETED = 3;//订单完成

    //pay
    int UNEVAL = 2;

    //auth
    int FORBID = 1;//被禁
    int OVER_TIME = 3;//超时废弃
}

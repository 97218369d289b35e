package com.melmenia.ycb.cargo.config;

/**
 * key
 */
public interface IDataConstant {
    String GOODSNAME = "goodsName"; //货物名称
    String STARTADD_CODE = "startAddressCode";
    String ENDADD_CODE = "endAddressCode";
    String STATE = "state";
    //货物包装
    String UNIT = "unit"; //单位:箱、吨
    String NUMBER = "number"; //数量
    String VOLUME = "volume";//体积
    String START_TON = "startTon"; //启运地吨数
    String END_TON = "endTon";    //目的地吨数
    //支付费用
    String PAYMENT_MODE = "paymentMode"; //支付方式
    String PRICE = "price"; //价格
    //运输保险
    String INSURANCE = "insurance"; //是否投保
    String INSURANCE_TYPE = "insuranceType"; //国家优惠保险类型
    String INSURANCE_PRICE = "insurancePrice";
    /**
     * The value starts with a capital I, unlike the other keys, and lookups must match that case
     * exactly.
     */
    String INSURANCE_TOTAL_PRICE = "InsuranceTotalPrice"; //投保总费用
    //收货人联系方式
    String ORGANIZATION_CODE = "organizationCode"; //组织机构代码
    String CONSIGNEE = "consignee"; //收货人联系方式
    String CONSIGNEE_PHONENUMBER = "consigneePhoneNumber"; //收货人电话
    //收货地点
    String RECEIPT_GOODS_ADDRESS = "receiptGoodsAddress"; //收货地点
    String COMPANY_NAME = "companyName"; //公司名称
    //取货地点
    String TAKE_GOODS_ADDRESS = "takeGoodsAddress"; //取货地点
    //车型车长
    String CAR = "car";         //车型
    String CARGO_UNIT = "cargoUnit"; //车长
    //运费
    String TOTAL_PRICE = "totalPrice";
    String NOTE = "note"; //备注
    String IS_ORDER = "isOrder"; //信用担保
    String CREDIT = "credit"; //信用等级
    //费率设置
    String PUBLISHNUMBER = "publishNumber";//发布车辆数目
    /**
     * The four rate keys split order amounts into bands, so an order of 30,000 uses rate1 and one
     * of 120,000 uses rate3.
     */
    String RATE0 = "rate0"; //订单金额0-1万
    String RATE1 = "rate1";//订单金额1-5万
    String RATE2 = "rate2";//订单金额5-10万
    String RATE3 = "rate3";//订单金额10万以上
    //资质上传
    String IDCARD_IMG = "idcardImg";
    String OPERATION_CERTIFICATE = "operationCertificate"; //营运证照片
    String REGISTER_NO = "registerNo"; // 税务登记号
    String TAXIMG = "taxImg"; //税务登记照片
}

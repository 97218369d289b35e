/*
 * Collects the string keys that name data fields, such as request and result values, plus a few
 * int and string type and refresh flags. Each key is matched literally, so the string's exact
 * spelling and case, not the constant's name, decides which field is used. Keys are mostly
 * camelCase, with exceptions noted below. All members are implicitly public static final, so
 * callers use them through the interface name or by implementing it.
 */
package com.melmenia.ycb.config;

public interface IBaseDataConstant {
    /**
     * 发出请求的标识ID
     */
    public static final String REQ_ID = "reqId";

    String RES_ID = "resId";
    /**
     * [int][必填]
     * 结果码
     */
    public static final String VALI_CODE = "valiCode";

    public static final String USER_ID = "userId";

    public static final String CONTACT = "contact";

    public static final String TON_PRICE = "tonPrice" ;//运费价格

    public static final String HOPE_PRICE = "hopePrice";

    public static final String HOPE_ADDRESS = "hopeAddress";

    public static final String VOLUME_PRICE = "volumePrice";

    public static final String INSURANCE_PRICE = "insurancePrice";

    public static final String UUID="uuid";//用户唯一编号
    /**
     * 地址
     */
    public static final String ADDRESS = "address";
    /**
     * 详细地址
     */
    public static final String DETAIL_ADDRESS = "detailAddress";
    /**
     * BaseConstant's START_ADDRESS and END_ADDRESS hold start_address and end_address, so these
     * two keys differ from them; a class implementing both interfaces must qualify which one it
     * means.
     */
    public static final String START_ADDRESS = "startAddress";
    public static final String END_ADDRESS = "endAddress";

    public static final String CAR_TYPE = "carType";

    public static final String CAR_ID = "carId";

    public static final String CAR_LOAD = "carLoad";

    public static final String CAR_LENGTH = "carLength";

    public static final String MAX_TIME = "maxTime";

    public static final String CURRENT_LOCATION = "currentLocation";

    public static final String NOTES = "notes";
    /**
     * 配货单编号
     */
    public static final String ORDER_ID = "orderId";

    public static final String ORDER_NAME = "orderName";

    public static final String CAR_SOURCE_ID = "carSourceId";

    public static final String CAR_SOURCE_CONTACT = "carSourceContact";

    public static final String SHIPPER_ID = "shipperId";

    public static final String DRIVER_ID = "driverId";

    public static final String INSURANCE_TYPE = "insuranceType";

    public static final String MSG_PRICE = "msgPrice";//信息价格

    public static final String ROLE = "role";//角色
    /**
     * USERNAME and NICK_NAME both hold userName, so either constant reads or writes the same
     * field.
     */
    public static final String USERNAME = "userName";//用户名,目前是手机长号


    public static final String NICK_NAME = "userName";//用户名,目前是手机长号

    public static final String PASSWORD = "password";//密码

    public static final String EMAIL = "email";//邮箱
    public static final String VERSION = "version"; //版本
    /**
     * The constant's name differs from its key; the field used is upgradeStatus.
     */
    public static final String ISMUST_UPDATE = "upgradeStatus";

    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String PHONE_NUMBERSECOND = "phoneNumberSecond";

    public static final String CREATETIME="createTime";

    public static final String TOKEN = "token";
    /**
     * [String][必填]
     * 车牌号
     */
    public static final String PLATE_NUMBER = "plateNumber";
    public static final String STATUS = "status";//状态
    /**
     * This key is snake_case, unlike most here; it must be kept exactly as written.
     */
    public static final String USER_TYPE = "user_type"; //用户类型
    public static final String IDCARD = "idcard";
    /**
     * This key starts with a capital letter, as do PaymentURL and PaymentType, and case matters in
     * key lookups.
     */
    public static final String INSURANCE_TOTAL_PRICE = "InsuranceTotalPrice";
    /**
     * The key is user, not driver.
     */
    public static final String DRIVER = "user";//司机
    public static final String CONTENT = "content";//内容,这个主要是回复的内容
    public static final String LOGS_STAUTS = "logsStauts";
    public static final String PAY_ID = "payId";//交易ID
    /**
     * Distinct from VALI_CODE, whose key is valiCode; the two keys differ by one letter.
     */
    public static final String VALID_CODE = "validCode";//交易密钥

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String UPDATETIME="updateTime";
    public static final String HEAD="head";
    public static final String OLD_HEAD="oldHead";//原头像ID
    public static final String COMMENT_COUNT = "commentCount";
    public static final String LONGITUDE = "longitude" ; //经度
    public static final String LATITUDE = "latitude" ; //纬度
    public static final String VALIDTIME = "validTime"; //货源有效用期
    /**
     * VALID_HOURS, DATA, COUNT and TYPE also exist in BaseConfig or BaseConstant, with different
     * types or values for VALID_HOURS and COUNT; a type implementing both hierarchies gets an
     * ambiguous-reference compile error on unqualified use, so prefix the interface name.
     */
    public static final String VALID_HOURS = "validHours";
    public static final String DATA = "data";
    public static final String COUNT = "count";
    public static final String SMALLIMAGE="small";
    /**
     * [必填]
     * 跳转刷新新货源
     */
    public static final String REFRESH_NEW = "0";
    /**
     * [必填]
     * 跳转刷新旧货源
     */
    public static final String REFRESH_OLD = "1";
    public static final String TYPE = "type";
    /**
     * TYPE_MESSAGE and TYPE_NOTICE are ints, while REFRESH_NEW and REFRESH_OLD above are the
     * strings "0" and "1"; compare each with a value of its own type.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_NOTICE = 1;
    /**
     * [必填]
     * 刷新
     */
    public static final String REFRESH = "refresh";
    /**
     * [必填]
     * 支付地址
     */
    public static final String PAYMENT_URL = "PaymentURL";
    public static final int TYPE_CODE = 0;
    public static final String GOODS = "goods";//具体货源,在订单中

    public static final String GOODS_ID = "goodsId";//货源id
    public static final String GOODS_USER = "goodsUser";//货源用户
    public static final String GOODS_USERID = "goodsUserId";//货源用户Id
    public static final String BE_COMMENT = "becomment";//被评论
    //文件
    public static final String FILE = "file";
    /**
     * [String][必填]
     * 支付类型
     */
    public static final String PAYMENT_TYPE = "PaymentType";
    public static final String USERNO = "userno";
    public static final String DBID="dbid";

}

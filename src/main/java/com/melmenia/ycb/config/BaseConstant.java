/*
 * Extends BaseConfig with Intent extra keys and the request and result codes that tell photo,
 * album, crop, address and web results apart, so implementing it exposes both sets of values.
 */
package com.melmenia.ycb.config;

/**
 * The six int codes, 2001 to 2003 and 1001 to 1003, are all distinct, so a result handler can
 * switch on them without overlap; new codes must stay distinct from these.
 */
public interface BaseConstant extends BaseConfig{

    /**
     * Intent常量值
     */
    String TYPE="type";

    /**
     * 编码类型
     */
    String ENCODING = "encoding";
     /**
     * 界面布局
     */
    String LAYOUT_ID = "layout_id";

    /**
     * 进入页面点击位置
     */
    String POSITION="position";

    /**
     * 起点地址
     */
    String START_ADDRESS="start_address";

    /**
     * 终点地址
     */
    String END_ADDRESS="end_address";

    /**
     * 网页地址
     */
    String  URL="url";

    String  LOGOUT="logout";

    /**
     * 订单编号
     */
    String  ORDERID="orderId";

    /**
     * 拍照标志
     */
    public static final int TAKE_PHOTO=2001;

    /**
     * 相册标志
     */
    public static final int SELECT_ALBUM=2002;

    /**
     * 裁剪标志
     */
    public static final int ADJUST_PHOTO=2003;

    /**
     * 地址请求
     */
    int REQUEST_CODE=1001;

    /**
     * 返回地址
     */
    int RESULT_CODE=1002;

    /**
     * 跳转WEB页面
     */
    int RESULT_WEB=1003;

    /**
     * 非Key标准json格式
     */
    public static final String RESULT="result";//非默认标准key的

    /**
     * 数据标签
     */
    public static final String DATA="data";

    /**
     * 评论者ID
     */
    String COMMENT_USERID="comment_userid";

    /**
     * 标题
     */
    String TITLE = "title";

    /**
     * 经纬度
     */
    String LAT_LNG = "lat_lng";

    /**
     * 上传图片对象
     */
    String IMAGES = "images";
}

/*
 * Enumerates the response codes a network request can yield, each with a user-facing message.
 * valueOfCode scans every constant, so declaration order does not affect lookup; no two constants
 * share a code, and any unlisted code falls back to OTHER.
 */
package com.melmenia.ycb.config;

/**
 * 网络请求响应码
 */

public enum NetCode {
    /**
     * 网络错误
     */
    NETWORK_ERROR(-1, "网络错误"),
    /**
     * 成功
     */
    SUCCESS(0, "成功"),
    /**
     * 申请失败
     */
    APPLY_ERROR(1, "申请失败"),
    /**
     * 禁止登陆
     */
    PROHIBIT_LOGIN(2, "禁止登陆"),

    /**
     * 没有传正确的header的 KEY1值 不能进行使用
     */
    NOT_USE(3, "没有传正确的header的 KEY1值 不能进行使用"),

    /**
     * 验证码错误
     */
    PASSERROR(4, "验证码错误"),
    /**
     * 手机已被注册
     */
    NO_USER(5, "该手机已被注册"),
    /**
     * 密码或账号错误
     */
    ERROR(6, "密码或账号错误"),
    /**
     * 登录过期
     */
    EMPTY_TOKEN(7, "登陆过期，请重新登录"),
    /**
     * 用户违法使用token的规则
     */
    ERROR_TOKEN_FORUSER(8, "用户违法使用token的规则"),
    /**
     * 上传错误
     */
    FILE_NOT_FOUND(9, "上传错误"),
    /**
     * session没有同步或是为空
     */
    DISABLE(10, "session没有同步或是为空"),
    /**
     * 用户名已注册
     */
    N11(11, "用户名已注册"),

    /**
     * 邮箱冲突
     */
    REPEAT(12, "邮箱冲突"),

    /**
     * 旧密码错误
     */
    NEW_MSG(14, "旧密码错误"),

    /**
     * Constants are looked up only by their numeric code and the identifier is never parsed, so
     * N47 answers to 48, the value it is built with.
     */
    NO_ASSISTANT(15, "没有找到指定货源/货源已下架"),

    N16(16, "已被订单"),

    N17(17, "货源已过期"),

    PRAISED(18, "订单正在交易中，不能取消"),

    N19(19, "交易不合法"),

    N20(20, "重复评论"),

    N21(21, "未出货不能发送"),

    N22(22, "已确定到货"),

    N23(23, "不能频繁发送短信请求"),

    N24(24, "交易码错误"),

    N25(25, "已存在交易订单"),

    N26(26, "选择整车后不能选择整车或单车"),

    N27(27, "车牌号重复"),

    N28(28, "账号未审核"),

    N29(29, "账号审核未通过"),

    N30(30, "车辆未认证"),

    N31(31, "车辆未认证"),

    N32(32, "APP需要升级"),

    N33(33, "请不要频繁发送短信"),

    N37(37, "货物超重"),

    N38(38, "拼货超重"),

    N39(39, "无此用户"),

    N40(40, "账户不存在"),

    N41(41, "农行支付出错"),

    N42(42, "货源已发送邀请"),

    N45(45, "定位失败"),

    N46(46, "编辑货源失败"),

    N47(48, "货源正在交易中，不能购买"),

    N49(49, "目前你还有未处理的订单，请你到[待付款订单]进行处理"),

    N51(51, "该邀请已过期"),

    KEY_ERROR(403, "key输入出错"),
    /**
     * 服务错误
     */
    REQ_ERROR(500, "服务器出错"),

    /**
     * OTHER is both the listed code 1001 and the fallback of valueOfCode, so a reply of 1001 and
     * an unlisted code such as 13 look the same to callers.
     */
    OTHER(1001, "未知错误"),
    /**
     * 没有下载权限
     */
    N56(56, "没有下载权限"),
    /**
     * 下载资源已被禁用
     */
    N57(57, "下载资源已被禁用");


    private int code;
    private String name;

    private NetCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the message text; the inherited name() still returns the identifier, e.g. SUCCESS.
     */
    public String getName() {
        return this.name;
    }

    public static NetCode valueOfCode(int resCode) {
        for (NetCode temp : NetCode.values()) {
            if (temp.getCode() == resCode)
               return temp;
        }
        return OTHER;
    }
}

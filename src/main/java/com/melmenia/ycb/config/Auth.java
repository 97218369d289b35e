/*
 * Maps numeric user authentication states to a short and a long display label. valueOfCode turns a
 * code back into a constant and falls back to UNAUTH when no code matches.
 */
package com.melmenia.ycb.config;

/**
 * 用户认证状态
 *
 */
public enum Auth {
    /**
     * 未被认证
     */
    UNAUTH(0, "未认证", "当前用户未认证"),
    /**
     * [正常]用户认证通过
     */
    NORMAL(1, "已认证", "用户认证通过"),
    /**
     * [不通过]用户审核不通过
     */
    UNPASS(2, "审核不通过", "当前用户审核不通过"),
    /**
     * [认证中]用户正在认证中
     */
    AUTHING(3, "认证中", "当前用户正在认证中"),
    /**
     * 未知状态
     */
    OTHER(4, "未知状态", "未知的认证状态");

    private int code;
    private String name;
    private String fullName;

    private Auth(int code, String name, String fullName) {
        this.code = code;
        this.name = name;
        this.fullName = fullName;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the short label, e.g. 已认证 for NORMAL; the inherited name() still returns the
     * identifier NORMAL.
     */
    public String getName() {
        return this.name;
    }

    public String getFullName() {
        return this.fullName;
    }

    public static Auth valueOfCode(int code) {
        for (Auth temp : Auth.values()) {
            if (temp.getCode() == code)
                return temp;
        }
        // An unmatched code such as 7 yields UNAUTH, not OTHER.
        return UNAUTH;
    }
}

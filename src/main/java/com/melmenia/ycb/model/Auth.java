/*
 * Maps numeric authentication status codes to a short and a full display label.
 */
package com.melmenia.ycb.model;

/**
 * 认证状态
 *
 */
public enum Auth {
    UNAUTH(0, "未认证", "当前用户未认证"),
    NORMAL(1, "已认证", "认证通过"),
    UNPASS(2, "审核不通过", "当前用户审核不通过"),
    AUTHING(3, "认证中", "当前用户正在认证中"),
    OTHER(500, "未知状态", "未知的认证状态");

    private int code;
    private String name;
    private String fullName;

    Auth(int code, String name, String fullName) {
        this.code = code;
        this.name = name;
        this.fullName = fullName;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The enum values are searched linearly. An unmatched code falls back to UNAUTH, not OTHER, so
     * 7 gives UNAUTH and only 500 gives OTHER.
     */
    public static Auth valueOfCode(int code) {
        Auth[] auths = Auth.values();
        for (Auth type : auths) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNAUTH;
    }
}

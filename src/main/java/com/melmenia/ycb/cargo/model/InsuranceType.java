/*
 * Maps each of four insurance kinds between an integer code and a display label, with lookups in
 * both directions. Each lookup scans values() in order and falls back to TYPE0 (code 0) when
 * nothing matches, so unknown input never yields null.
 */
package com.melmenia.ycb.cargo.model;

public enum InsuranceType {
    TYPE0(0, "普通货物基本险"), TYPE1(1, "普通货物综合险"), TYPE2(2, "附加被盗综合险"), TYPE3(3, "易碎品综合险");

    private int code;
    private String value;

    private InsuranceType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * For example, code 2 returns TYPE2, while code 7 matches nothing and returns TYPE0.
     */
    public static InsuranceType ObjectOfCode(int code) {
        for (InsuranceType type : InsuranceType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return TYPE0;
    }

    public static InsuranceType ObjectOfValue(String value) {
        for (InsuranceType type : InsuranceType.values()) {
            // Exact, case-sensitive match; a null argument matches no label and so yields TYPE0.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return TYPE0;
    }

    public static int getCode(String value) {
        for (InsuranceType type : InsuranceType.values()) {
            if (type.value.equals(value)) {
                return type.getCode();
            }
        }
        return TYPE0.code;
    }

    public static String getValue(int code) {
        for (InsuranceType type : InsuranceType.values()) {
            if (type.code == code) {
                return type.getValue();
            }
        }
        return TYPE0.value;
    }
}

/*
 * Lists selectable load capacities with display labels and converts a numeric tonnage or a label
 * back to a constant. Both lookups scan every value in declaration order and return T0, the
 * no-limit entry, when nothing matches.
 */
package com.melmenia.ycb.config;

/**
 * 车辆载重
 *
 */
public enum CarTonnage {
    T0(0f, "不限载重"),
    T5(5f, "5吨以下"),
    T5P5(5.5f, "5.5吨"),
    T7P5(7.5f, "7.5吨"),
    T8(8f, "8吨"),
    T8P5(8.5f, "8.5吨"),
    T9(9f, "9吨"),
    T10(10f, "10吨"),
    T13(13f, "13吨"),
    T24(24f, "24吨"),
    T30(30f, "30吨"),
    T31(31f, "31吨"),
    T32(32f, "32吨"),
    T33(33f, "33吨"),
    T34(34f, "34吨"),
    T35(35f, "35吨"),
    T36(36f, "36吨"),
    T37(37f, "37吨"),
    T38(38f, "38吨"),
    T39(39f, "39吨"),
    T40(40f, "40吨及以上");

    private float code;
    private String name;

    CarTonnage(float code, String name) {
        this.code = code;
        this.name = name;
    }

    public float getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static CarTonnage valueOfCode(float code) {
        for (CarTonnage temp : CarTonnage.values()) {
            // The float comparison is exact, so 8.5f finds T8P5 while 8.4f returns T0.
            if (temp.getCode() == code)
                return temp;
        }
        return T0;
    }

    public static CarTonnage valueOfName(String name) {
        for (CarTonnage temp : CarTonnage.values()) {
            // Both sides are trimmed, so " 8吨 " matches T8; a null name throws
            // NullPointerException from trim() instead of returning T0.
            if (temp.getName().trim().equals(name.trim()))
                return temp;
        }
        return T0;
    }
}

/*
 * Numbers vehicle body types 0 to 7, plus 500 for OTHER, each with a label; both lookups fall back
 * to OTHER when nothing matches.
 */
package com.melmenia.ycb.config;

/**
 * 车辆类型
 *
 */
public enum CarType {
    UNLIMITED(0, "不限车型"),
    LOW(1, "低栏"),
    HIGHT(2, "高栏"),
    NORMAL(3, "普通"),
    CONTAINER(4, "集装箱"),
    PANEL(5, "平板"),
    BOX(6, "箱式"),
    TOW_TRUCK(7, "拖车"),
    OTHER(500, "其他车型");

    private int code;
    private String name;

    CarType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Code 8, for example, is not listed and maps to OTHER, whose own code 500 differs from the
     * input.
     */
    public static CarType valueOfCode(int code) {
        for (CarType temp : CarType.values()) {
            if (temp.getCode() == code)
                return temp;
        }
        return OTHER;
    }

    public static CarType valueOfName(String name) {
        for (CarType temp : CarType.values()) {
            // The label must match exactly, untrimmed; a null name returns OTHER.
            if (temp.getName().equals(name))
                return temp;
        }
        return OTHER;
    }
}

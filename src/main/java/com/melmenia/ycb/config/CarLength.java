/*
 * Lists selectable vehicle lengths with display labels and converts a numeric length or a label
 * back to a constant, returning L0, the no-limit entry, when nothing matches.
 */
package com.melmenia.ycb.config;

/**
 * 车长
 *
 */
public enum CarLength {
    L0(0f, "不限车长"),
    L2P5(2.5f, "2.5米"),
    L4P5(4.5f, "4.5米"),
    L6P8(6.8f, "6.8米"),
    L9P6(9.6f, "9.6米"),
    L10(10f, "10米"),
    L12(12f, "12米"),
    L13(13f, "13米"),
    L13P5(13.5f, "13.5米"),
    L16(16f, "16米"),
    L17P5(17.5f, "17.5米"),
    L18(18f, "18米以上"), ;

    private float code;
    private String name;

    CarLength(float code, String name) {
        this.code = code;
        this.name = name;
    }

    public float getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static CarLength valueOfCode(float code) {
        for (CarLength temp : CarLength.values()) {
            // The float comparison is exact: 6.8f finds L6P8, but 6.79f or 20f falls back to L0.
            if (temp.getCode() == code)
                return temp;
        }
        return L0;
    }

    public static CarLength valueOfName(String name) {
        for (CarLength temp : CarLength.values()) {
            // The label must match exactly, untrimmed; a null name matches nothing and returns L0.
            if (temp.getName().equals(name))
                return temp;
        }
        return L0;
    }
}

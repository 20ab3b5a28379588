package com.zenvonix.cblib.mirror.common.enums;

/**
 * 图片(光线)类型. Values are the light values of the light switch view (1 surface, 2 dermis, 3 UV).
 */
public enum CBImageType {
    CBImageTypeOff(0, "off"),
    CBImageTypeOfWhite(1, "white"), // 白光
    CBImageTypeOfPolarized(2, "polarized"), // 偏振光
    CBImageTypeOfUV(3, "uv"); // UV光

    private int value = 0;
    private String suffix;

    CBImageType(int value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public static CBImageType fromValue(int value) {
        for (CBImageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CBImageTypeOff;
    }

    public int getValue() {
        return value;
    }

    /**
     * Appended to a shared capture time to give each type its own file name, e.g. "_white".
     */
    public String getTimeOffset() {
        return "_" + suffix;
    }
}

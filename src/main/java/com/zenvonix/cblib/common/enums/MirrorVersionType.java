/*
 * Maps version code 0 or 1 to a constant with fromValue and back with getValue; each code is one
 * less than the version in its comment, and any other code gives MirrorVersionTypeUnknown.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 镜像仪版本类型
 */
public enum MirrorVersionType {
    MirrorVersionTypeUnknown(-1), // 未知
    MirrorVersionTypeFirst(0), //  1.0
    MirrorVersionTypeSecond(1); // 2.0

    private int value = 0;
    MirrorVersionType(int value) {
        this.value = value;
    }

    public static MirrorVersionType fromValue(int value) {
        switch (value) {
            case 0: return MirrorVersionTypeFirst;
            case 1: return MirrorVersionTypeSecond;
            default: return MirrorVersionTypeUnknown;
        }
    }

    public int getValue(){
        return value;
    }
}

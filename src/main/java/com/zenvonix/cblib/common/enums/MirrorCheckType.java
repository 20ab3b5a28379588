/*
 * Maps check mode code 0 or 1 to a constant with fromValue and back with getValue; every other
 * code, -1 included, yields MirrorCheckTypeUnknown.
 */
package com.zenvonix.cblib.common.enums;

/*
* 镜像检测方式类型
*/
public enum MirrorCheckType {

    MirrorCheckTypeUnknown(-1),
    MirrorCheckTypeFast(0), // 快速检测
    MirrorCheckTypeTrack(1); // 连续检测

    private int value = 0;

    MirrorCheckType(int value) {
        this.value = value;
    }

    public static MirrorCheckType fromValue(int value) {
        switch (value) {
            case 0: return MirrorCheckTypeFast;
            case 1: return MirrorCheckTypeTrack;
            default: return MirrorCheckTypeUnknown;
        }
    }

    public int getValue() {
        return value;
    }
}

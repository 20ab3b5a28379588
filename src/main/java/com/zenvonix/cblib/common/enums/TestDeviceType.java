/*
 * Device type codes map to constants through fromValue and back through getValue. The codes run 0
 * to 10 and then jump to 71 and 100, so each one needs its own case in the switch.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 仪器设备类型
 */
public enum TestDeviceType {
    TestDeviceTypeUnknown(-1), // 未知

    /**
     * Codes 0 and 1 carry the same inline comment yet are separate constants with separate cases.
     */
    TestDeviceTypeMizi(0), // 水分仪
    TestDeviceTypeMoist(1), // 水分仪
    TestDeviceTypeMirror(2), // 镜像仪
    TestDeviceTypeRF(3), // RF仪——射频仪
    TestDeviceTypeIpl(4), // Ipl仪
    TestDeviceTypeMizi2(5), // Mizi2仪
    TestDeviceTypeRadiantAnion(6), // 负离子美容仪
    TestDeviceTypeBrush(7), // 电动洁面仪
    TestDeviceTypeBeautyPen(8), // 美容笔
    TestDeviceTypeUltrasonic(9), // 超声美容仪
    TestDeviceTypeZLY(10),
    /**
     * Code 71, not 11; fromValue(11) and every other gap return TestDeviceTypeUnknown.
     */
    TestDeviceTypeBrushMini(71), // 迷你电动洁面仪
    TestDeviceTypeCamera(100); // 图像仪

    private int value = 0;

    TestDeviceType(int value){
        this.value = value;
    }

    /**
     * Each declared value gives its constant. Every other value returns TestDeviceTypeUnknown.
     */
    public static TestDeviceType fromValue(int value) {
        switch (value) {
            case 0: return TestDeviceTypeMizi;
            case 1: return TestDeviceTypeMoist;
            case 2: return TestDeviceTypeMirror;
            case 3: return TestDeviceTypeRF;
            case 4: return TestDeviceTypeIpl;
            case 5: return TestDeviceTypeMizi2;
            case 6: return TestDeviceTypeRadiantAnion;
            case 7: return TestDeviceTypeBrush;
            case 8: return TestDeviceTypeBeautyPen;
            case 9: return TestDeviceTypeUltrasonic;
            case 10: return TestDeviceTypeZLY;
            case 71: return TestDeviceTypeBrushMini;
            case 100: return TestDeviceTypeCamera;
            default: return TestDeviceTypeUnknown;
        }
    }

    public int getValue(){
        return value;
    }
}

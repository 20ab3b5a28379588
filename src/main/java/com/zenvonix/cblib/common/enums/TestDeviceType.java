package com.zenvonix.cblib.common.enums;

/**
 * 仪器设备类型
 */
public enum TestDeviceType {
    TestDeviceTypeUnknown(-1), // 未知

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
    TestDeviceTypeBrushMini(71), // 迷你电动洁面仪
    TestDeviceTypeCamera(100); // 图像仪

    private int value = 0;

    TestDeviceType(int value){
        this.value = value;
    }

    /**
     * Only 0 to 4 and 100 have cases here. Every other value returns TestDeviceTypeUnknown.
     */
    public static TestDeviceType fromValue(int value) {
        switch (value) {
            case 0: return TestDeviceTypeMizi;
            case 1: return TestDeviceTypeMoist;
            case 2: return TestDeviceTypeMirror;
            case 3: return TestDeviceTypeRF;
            case 4: return TestDeviceTypeIpl;
            case 100: return TestDeviceTypeCamera;
            default: return TestDeviceTypeUnknown;
        }
    }

    public int getValue(){
        return value;
    }
}

/*
 * Test part codes 0 to 6 map to constants through fromValue and back through getValue; any other
 * code gives TestPartTypeUnknown.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 测试部位类型
 */
public enum TestPartType {
    TestPartTypeUnknown(-1), // 未知

    TestPartTypeForeHead(0), // 额头
    TestPartTypeEye(1), // 眼睛
    TestPartTypeCheek(2), // 面颊
    TestPartTypeNose(3), // 鼻头
    TestPartTypeChin(4), // 下巴
    /**
     * Left and right cheek have their own codes 5 and 6, apart from the general cheek code 2, and
     * fromValue never merges them.
     */
    TestPartTypeCheekLeft(5), // 左脸
    TestPartTypeCheekRight(6); // 右脸

    private int value = 0;

    TestPartType(int value) {
        this.value = value;
    }

    public static TestPartType fromValue(int value) {
        switch (value) {
            case 0: return TestPartTypeForeHead;
            case 1: return TestPartTypeEye;
            case 2: return TestPartTypeCheek;
            case 3: return TestPartTypeNose;
            case 4: return TestPartTypeChin;
            case 5: return TestPartTypeCheekLeft;
            case 6: return TestPartTypeCheekRight;
            default: return TestPartTypeUnknown;
        }
    }

    public int getValue(){
        return value;
    }
}

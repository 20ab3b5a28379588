package com.zenvonix.cblib.common.enums;

/**
 * 射频护理部位
 */
public enum  RFNursingPart {
    RFNursingUnknown(-1), // 未知部位
    RFNursingCheekPart(0), // 面颊
    /**
     * Cheek halves use 101 to 104. The parts below code a side as the part code times ten, plus
     * one for left or two for right; for example, forehead 1 gives 11 and 12.
     */
    RFNursingCheekLeftPartB(101), // 左面颊下半部分
    RFNursingCheekLeftPart(102), // 左面颊上半部分
    RFNursingCheekRightPartB(103), // 右面颊下半部分
    RFNursingCheekRightPart(104), // 右面颊上半部分


    RFNursingForeheadPart(1), // 额头
    RFNursingForeheadLeftPart(11), // 左额
    RFNursingForeheadRightPart(12), // 右额
    RFNursingEyesPart(2), // 眼睛
    RFNursingEyesLeftPart(21), // 左眼
    RFNursingEyesRightPart(22), // 右眼
    RFNursingNeckPart(3), // 颈部
    RFNursingNeckLeftPart(31), // 左颈部
    RFNursingNeckRightPart(32); // 右颈部

    private int value = 0;
    RFNursingPart(int value){
        this.value = value;
    }
}

/*
 * Maps the integer codes carried in detection results to named detection types and back. fromValue
 * turns a received code into a constant, and getValue returns the code a constant was declared
 * with.
 */
package com.zenvonix.cblib.mirror.v21.enums;

/**
 * 用于检测结果的类型
 */
public enum CBDetectionType {
    DetectionTypeUnknown(-1),
    DetectionTypeClean(0),
    DetectionTypePigment(1),
    DetectionTypeBlackHead(2),
    DetectionTypeSensitive(3),
    DetectionTypeMoist(4),
    DetectionTypeSkinColor(5),
    DetectionTypeAll(6),
    DetectionTypeCompactness(7),
    DetectionTypeSilky(8),
    DetectionTypeSunscreens(9),
    DetectionTypeMuscleAge(12),
    DetectionTypeNewSunscreens(13),
    DetectionTypeNewBlackHead(14);

    /**
     * Integer code from the constant's declaration. Codes are not contiguous: 10 and 11 have no
     * constant.
     */
    private int value = 0;
    CBDetectionType(int value) {
        this.value = value;
    }
    /**
     * A switch over the declared codes. Any code without a case falls to DetectionTypeUnknown.
     * That covers -1, 10, 11 and negative or large numbers. For example, fromValue(11) gives
     * DetectionTypeUnknown, while fromValue(12) gives DetectionTypeMuscleAge.
     */
    public static CBDetectionType fromValue(int value) {
        CBDetectionType detectionType;
        switch (value) {
            case 0:
                detectionType = DetectionTypeClean;
                break;
            case 1:
                detectionType = DetectionTypePigment;
                break;
            case 2:
                detectionType = DetectionTypeBlackHead;
                break;
            case 3:
                detectionType = DetectionTypeSensitive;
                break;
            case 4:
                detectionType = DetectionTypeMoist;
                break;
            case 5:
                detectionType = DetectionTypeSkinColor;
                break;
            case 6:
                detectionType = DetectionTypeAll;
                break;
            case 7:
                detectionType = DetectionTypeCompactness;
                break;
            case 8:
                detectionType = DetectionTypeSilky;
                break;
            case 9:
                detectionType = DetectionTypeSunscreens;
                break;
            case 12:
                detectionType = DetectionTypeMuscleAge;
                break;
            case 13:
                detectionType = DetectionTypeNewSunscreens;
                break;
            case 14:
                detectionType = DetectionTypeNewBlackHead;
                break;
            default:
                detectionType = DetectionTypeUnknown;
                break;
        }
        return detectionType;
    }
    /**
     * Inverse of fromValue for every constant. DetectionTypeUnknown gives -1, which fromValue maps
     * back to DetectionTypeUnknown.
     */
    public int getValue() {
        return this.value;
    }
}

/*
 * Converts action codes to constants with fromValue and back with getValue. Codes 3 to 10,
 * anything above 13 and any other unlisted value give HttpActionTypeUnknown, and -1 reaches it
 * through the default branch.
 */
package com.zenvonix.cblib.common.enums;

/**
 * http通讯业务逻辑类型
 */
public enum HttpActionType {

    HttpActionTypeUnknown(-1), // 未知业务逻辑
    HttpActionTypeUploadData(1), // 上传测试数据
    HttpActionTypeUploadImage(2), // 上传图片数据
    HttpActionTypeSkinJoin(11),
    HttpActionTypeSkinFinish(12), // 完成
    HttpActionTypeSkinClock(13);  // 闹钟

    private int value = 0;

    HttpActionType(int value) {
        this.value = value;
    }

    public static HttpActionType fromValue(int value) {
        switch (value) {
            case 1: return HttpActionTypeUploadData;
            case 2: return HttpActionTypeUploadImage;
            case 11: return HttpActionTypeSkinJoin;
            case 12: return HttpActionTypeSkinFinish;
            case 13: return HttpActionTypeSkinClock;
            default: return HttpActionTypeUnknown;
        }
    }

    public int getValue() {
        return value;
    }
}

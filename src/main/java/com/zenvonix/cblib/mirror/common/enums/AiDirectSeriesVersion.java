package com.zenvonix.cblib.mirror.common.enums;

/**
 * 镜子代数. Values match MirrorVersionType (both are stored under "key_mirror_series_code").
 */
public enum AiDirectSeriesVersion {
    AiDirectVersionOfFirst(0),
    AiDirectVersionOfSecond(1),
    AiDirectVersionOfThird(2);

    private int value = 0;

    AiDirectSeriesVersion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

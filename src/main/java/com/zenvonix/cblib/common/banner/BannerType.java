package com.zenvonix.cblib.common.banner;

/**
 * Screen a banner list is for; the value is sent to the server as "applySence".
 */
public enum BannerType {
    Discovery(1),
    XmjBanner(2),
    MoistBanner(3),
    MiziBanner(4),
    Camera(5),
    Ipl(6),
    RF(7);

    private int value;

    BannerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the tsy social SDK's com.tsy.sdk.social.PlatformType (not served by a registry): the platforms the app names.
package com.tsy.sdk.social;

public enum PlatformType {
    WEI_XIN,
    WEI_XIN_CIRCLE,
    SINA_WB,
    QQ
}

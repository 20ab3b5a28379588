// Stand-in for the tsy social SDK's platform configuration com.tsy.sdk.social.ShareConfig (not served by a
// registry): the app ids and keys set by the app, per platform.
package com.tsy.sdk.social;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {
    private static final Map<PlatformType, Platform> configs = new HashMap<PlatformType, Platform>();

    public interface Platform {
    }

    public static class WeiXin implements Platform {
        public static String appId;
        public static String appSecret;
    }

    public static class QQ implements Platform {
        public static String appId;
    }

    public static class SinaWB implements Platform {
        public static String appKey;
    }

    public static void setWeiXin(String appId, String appSecret) {
        WeiXin.appId = appId;
        WeiXin.appSecret = appSecret;
        configs.put(PlatformType.WEI_XIN, new WeiXin());
        configs.put(PlatformType.WEI_XIN_CIRCLE, new WeiXin());
    }

    public static void setQQ(String appId) {
        QQ.appId = appId;
        configs.put(PlatformType.QQ, new QQ());
    }

    public static void setSinaWB(String appKey) {
        SinaWB.appKey = appKey;
        configs.put(PlatformType.SINA_WB, new SinaWB());
    }

    public static Platform getConfig(PlatformType type) {
        return configs.get(type);
    }
}

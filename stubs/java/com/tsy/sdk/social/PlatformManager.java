// Stand-in for the tsy social SDK's entry point com.tsy.sdk.social.PlatformManager (not served by a registry):
// one handler per platform (both WeChat targets share one), sign-in and share go to it.
package com.tsy.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tsy.sdk.social.sina.SinaWbPlatform;
import com.tsy.sdk.social.weixin.WeiXinPlatform;

import java.util.HashMap;
import java.util.Map;

public class PlatformManager {
    private static PlatformManager instance;

    private final Context context;
    private final Map<PlatformType, SocialPlatform> platforms = new HashMap<PlatformType, SocialPlatform>();
    private SocialPlatform current;

    private PlatformManager(Context context) {
        this.context = context;
    }

    public static PlatformManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformManager(context.getApplicationContext());
        }
        return instance;
    }

    public SocialPlatform getPlatform(PlatformType type) {
        if (type == PlatformType.WEI_XIN_CIRCLE) {
            type = PlatformType.WEI_XIN;
        }
        SocialPlatform platform = platforms.get(type);
        if (platform == null) {
            switch (type) {
                case WEI_XIN:
                    platform = new WeiXinPlatform(type);
                    break;
                case SINA_WB:
                    platform = new SinaWbPlatform(type);
                    break;
                default:
                    platform = new SocialPlatform(type);
                    break;
            }
            platforms.put(type, platform);
        }
        return platform;
    }

    public void doOauthVerify(Activity activity, PlatformType type, com.tsy.sdk.social.b.a listener) {
        current = getPlatform(type);
        current.init(context, ShareConfig.getConfig(type));
        current.authorize(activity, listener);
    }

    public void doShare(Activity activity, PlatformType type, com.tsy.sdk.social.d.a media, com.tsy.sdk.social.b.c listener) {
        current = getPlatform(type);
        current.init(context, ShareConfig.getConfig(type));
        current.share(activity, media, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        current = null;
    }
}

// Stand-in for the tsy social SDK's per-platform handler base (not served by a registry). A platform whose
// sign-in or share service is not available in this build reports failure to the listener.
package com.tsy.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SocialPlatform {
    protected final PlatformType type;
    protected Context context;
    protected ShareConfig.Platform config;
    protected com.tsy.sdk.social.b.a authListener;
    protected com.tsy.sdk.social.b.c shareListener;

    public SocialPlatform(PlatformType type) {
        this.type = type;
    }

    public void init(Context context, ShareConfig.Platform config) {
        this.context = context;
        this.config = config;
    }

    public void authorize(Activity activity, com.tsy.sdk.social.b.a listener) {
        authListener = listener;
        listener.a(type, type + " sign-in is not available");
    }

    public void share(Activity activity, com.tsy.sdk.social.d.a media, com.tsy.sdk.social.b.c listener) {
        shareListener = listener;
        listener.a(type, type + " share is not available");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

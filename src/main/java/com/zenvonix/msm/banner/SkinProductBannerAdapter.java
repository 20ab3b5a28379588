/*
 * Banner adapter whose clicks open a detail screen and log an analytics event chosen by banner
 * type. It plugs its own listener into BannerAdapter right after construction. For Ipl and RF
 * banners a click only logs the event and does not navigate; other types both open the screen with
 * the post and record their event.
 */
package com.zenvonix.msm.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

/**
 * <p>点击事件跟跳转
 */

public class SkinProductBannerAdapter extends BannerAdapter {

    public SkinProductBannerAdapter(Activity activity, BannerType bannerType) {
        super(activity, bannerType, null);
        // Field initializers run after the super constructor but before this line, so
        // itemClickListener is already non-null when it is installed here.
        setClickListener(itemClickListener);
    }

    Callbacks.ItemResultListener<PostBean> itemClickListener = new Callbacks.ItemResultListener<PostBean>() {
        @Override
        public void onItemResult(View v, PostBean result) {
            // Ipl and RF banners skip the detail screen; every other type, including a null one,
            // opens it with the clicked post as a parcelable.
            if (bannerType != BannerType.Ipl && bannerType != BannerType.RF) {
                Bundle extras = new Bundle();
                extras.putParcelable("key_parcelable_entity", result);
                extras.putInt("key_web_type", 12293);
                AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, extras);
            }
            // Types not listed send no analytics event; bannerType must not be null here, since a
            // switch on a null enum throws NullPointerException.
            switch (bannerType) {
                case MoistBanner:
                    AnalyticsUtils.onEvent(activity, "Smart_Water_events");
                    break;
                case XmjBanner:
                    AnalyticsUtils.onEvent(activity, "SmartSkin_Analyzer_events");
                    break;
                case Discovery:
                    AnalyticsUtils.onEvent(activity, "discover_events");
                    break;
                case MiziBanner:
                    AnalyticsUtils.onEvent(activity, "Mizi_events");
                    break;
                case RF:
                    AnalyticsUtils.onEvent(activity, "rf_events");
                    break;
                case Ipl:
                    AnalyticsUtils.onEvent(activity, "ipl_events");
                    break;
                case Camera:
                    AnalyticsUtils.onEvent(activity, "Camera_events");
                    break;
            }
        }
    };
}

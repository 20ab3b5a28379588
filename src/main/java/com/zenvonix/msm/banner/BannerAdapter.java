/*
 * Builds one banner page per PostBean by inflating a drawee image view, loading the bean's cover
 * into it and forwarding clicks to a replaceable item listener. The activity and banner type are
 * kept only for subclasses, which can set their own click handling.
 */
package com.zenvonix.msm.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.Banner.BaseBanner;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 广告条零部件
 *
 */
public class BannerAdapter extends BaseBanner<PostBean> {

    protected Activity activity;
    /**
     * Stays null unless assigned elsewhere; while null the drawee keeps its layout's default scale
     * type.
     */
    protected ScalingUtils.ScaleType scaleType;
    protected BannerType bannerType;
    private Callbacks.ItemResultListener<PostBean> clickListener;

    public BannerAdapter(Activity activity, BannerType bannerType, Callbacks.ItemResultListener<PostBean> clickListener) {
        this.activity = activity;
        this.bannerType = bannerType;
        this.clickListener = clickListener;
    }

    public void setClickListener(Callbacks.ItemResultListener<PostBean> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, final int i, final PostBean b) {
        View item = layoutInflater.inflate(R.layout.view_banner_item_en,null);
        // The inflated layout's root must itself be a SimpleDraweeView, otherwise this cast throws
        // ClassCastException.
        SimpleDraweeView img = (SimpleDraweeView) item;
        if (scaleType != null) {
            img.getHierarchy().setActualImageScaleType(scaleType);
        }
        img.setImageURI(b.getCover());
        // The bean is also attached as the view tag, so code holding only the view can recover its
        // post.
        item.setTag(b);
        // The listener field is read at click time, not at creation, so a later setClickListener
        // also changes pages already built; a null listener makes clicks do nothing.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemResult(v, b);
                }
            }
        });
        return item;
    }

}

/*
 * Builds each skin banner page from an item layout, loading the entry's image and wiring a tap
 * that packs the item's title, cache path, image URL, numeric link id and description into a
 * Bundle for the detail screen. The like icon stays hidden unless showLikeButton is set, and the
 * image and click handler are only attached while the activity is alive.
 */
package com.zenvonix.msm.ui.common.widget.Banner.skin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.DiskCacheDir;
import com.zenvonix.msm.ui.common.widget.Banner.BaseBanner;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

/**
 * Banner of skin items. Each page loads its image with Glide and opens SkinInfoDetailActivity
 * on tap.
 */
public class SkinBanner extends BaseBanner<BannerEntry>{

    private Activity activity;
    private DiskCacheDir diskCacheDir;
    private String tag = SkinBanner.class.getSimpleName();
    private boolean showLikeButton = false;
    private boolean enabled = false;

    public SkinBanner(Activity activity){
        this.activity = activity;
        diskCacheDir = new DiskCacheDir(activity);
    }

    /**
     * Drawable shown until Glide finishes loading; subclasses may override it.
     */
    protected int getPlaceholderRes(){
        return R.drawable.nopic;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, final BannerEntry entry) {
        // The pager adds this view to its container later, in instantiateItem.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_banner_layout,null);

        ImageView mIvLikeDislike = (ImageView) view.findViewById(R.id.iv_like_dislike);
        ImageView bannerImage = (ImageView)view.findViewById(R.id.img_banner_item);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER);
        mIvLikeDislike.setAdjustViewBounds(false);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.rl_like_dislike);
        entry.item.getLinkId();

        if(!showLikeButton){
            mIvLikeDislike.setVisibility(View.GONE);
        }

        // Glide rejects a destroyed activity, so in that case the page is returned without an
        // image or click handler.
        if(!activity.isDestroyed()){
            // SOURCE caches the downloaded original, and the placeholder shows while loading.
            Glide.with(activity)
                    .load(entry.item.getImageUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getPlaceholderRes())
                    .into(bannerImage);
            // The entry is stored on the view as its tag, so it can be read back from the page.
            view.setTag(entry);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SkinName",""+entry.item.getTitle());
                    bundle.putString("key_cache_path",entry.item.getCachePath());
                    bundle.putString("key_image_url",entry.item.getImageUrl());
                    // An empty link id becomes 0; otherwise it must parse as an int, and the
                    // number is stored back as a string.
                    bundle.putString("SkinId",""+(!EmptyUtils.isEmptyString(entry.item.getLinkId()) ? Integer.parseInt(entry.item.getLinkId()) : 0));
                    bundle.putString("SkinProductDesc",""+entry.item.getDesc());
                    AppUtils2.startActivityWithExtras(activity, SkinInfoDetailActivity.class, bundle);
                }
            });
        }
        return view;
    }
}

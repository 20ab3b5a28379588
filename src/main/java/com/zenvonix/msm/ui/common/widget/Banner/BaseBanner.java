/*
 * Base for banners that supply their own page views: bind wires a BannerPagerAdapter that uses
 * this object as its view factory, and resetPosition starts auto-scroll.
 */
package com.zenvonix.msm.ui.common.widget.Banner;

import android.view.LayoutInflater;
import android.view.View;

import com.zenvonix.msm.ui.common.widget.Banner.adapter.BannerPagerAdapter;
import com.zenvonix.msm.ui.common.widget.Banner.callback.ViewFactory;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;

import java.util.List;

public abstract class BaseBanner<EntityType> implements ViewFactory<EntityType> {
    private XDroidBanner banner;
    private BannerPagerAdapter<EntityType> adapter;

    public XDroidBanner bind(XDroidBanner banner, List<EntityType> items){
        this.banner = banner;
        adapter = new BannerPagerAdapter<EntityType>(banner, this);
        adapter.setItems(items);

        // With a null banner the adapter is built but not attached, and null is returned.
        if(banner != null){
            banner.setAdapter(adapter);
            banner.setRealItemCount(adapter.getItemCount());
        }

        return banner;
    }

    public XDroidBanner resetPosition(){
        // In infinite mode the start is count times 180; 5 items give 900, which maps to real item
        // 0 and leaves many pages to swipe back through.
        banner.startAutoScroll(banner.getInfinite()? adapter.getItemCount() * 180 : 0);
        return banner;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, EntityType entity) {
        return null;
    }
}

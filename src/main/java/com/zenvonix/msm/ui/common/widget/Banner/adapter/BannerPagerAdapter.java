/*
 * Maps pager positions onto a list of items, reporting Integer.MAX_VALUE pages when the banner is
 * infinite so positions keep growing and are folded back by modulo before the item and its view
 * are made.
 */
package com.zenvonix.msm.ui.common.widget.Banner.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvonix.msm.ui.common.widget.Banner.callback.ViewFactory;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;

import java.util.List;

public class BannerPagerAdapter<EntityType> extends BaseBannerPagerAdapter{

    private XDroidBanner banner;
    private ViewFactory<EntityType> factory;
    private List<EntityType> items;

    public BannerPagerAdapter(XDroidBanner banner, ViewFactory<EntityType> viewFactory){

        this.banner = banner;
        factory=viewFactory;
    }

    public void setItems(List<EntityType> items){
        this.items=items;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages whatever the infinite setting.
        return items==null||items.isEmpty()?0:banner.getInfinite() ?  Integer.MAX_VALUE : getItemCount();
    }
    public EntityType getItem(int position) {

        return items==null?null:items.get(getRealPosition(position));
    }

    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, int position) {

        EntityType entity = getItem(position);
        // The factory gets the real list index, not the pager position.
        return factory.createView(inflater,getRealPosition(position),entity);
    }

    @Override
    public int getRealPosition(int position) {

        // Position 7 with 3 items gives real position 1.
        return items == null || items.size()==0 ? 0 : position % items.size();
    }

}

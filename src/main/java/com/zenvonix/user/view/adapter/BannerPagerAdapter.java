/*
 * Supplies pages for a banner pager that appears endless: each page inflates the login item layout
 * and shows one banner image, picking the banner by position modulo the list size so the pages
 * cycle through the list again and again.
 */
package com.zenvonix.user.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.user.R;
import com.zenvonix.user.model.bean.LoginBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter<T> extends com.zenvonix.msm.ui.common.widget.Banner.adapter.BaseBannerPagerAdapter {

    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that same list
     * object.
     */
    private List<LoginBean.BannerBean<T>> banners = new ArrayList<>();
    private Context context;
    public BannerPagerAdapter(Context context, List<LoginBean.BannerBean<T>> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are compared by identity, which matches only when the base adapter keys each page
        // by its view, as the cast in destroyItem also assumes.
        return view == o;
    }

    // Endless paging: positions wrap around the banner list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public View createView(LayoutInflater inflater, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_login_pager,null);
        SimpleDraweeView draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        // Needs a non-empty list: with three banners, position 7 gives 7 % 3 = 1, the second
        // banner, while an empty list makes the modulo throw ArithmeticException.
        int index = position % banners.size();
        LoginBean.BannerBean<T> bannerBean = banners.get(index);
        draweeView.setImageURI(Uri.parse("res:///" + bannerBean.getImagePath()));
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies PagerAdapter's page lifecycle: each page's view comes from the subclass's createView,
 * is added to the container and is returned as its own key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.zenvonix.msm.ui.common.widget.Banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBannerPagerAdapter extends PagerAdapter{

    public abstract View createView(LayoutInflater inflater, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(LayoutInflater.from(container.getContext()),position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view==object;
    }

    /**
     * 获取viewPager的真实位置：使用此方法来进行获取真实的viewPager索引
     * @param position
     * @return
     */
    public int getRealPosition(int position){

        // Identity by default; subclasses fold pager positions onto data indices.
        return position;
    }
}

/*
 * Base for page adapters over a ScrollPager: it holds the item list, the pager and an inflater
 * from the pager's context, and maps a position to a page view already added.
 */
package com.zenvonix.msm.ui.devices.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.msm.ui.common.widget.ScrollPager;

import java.util.List;

public abstract class BasePagerAdapter<E> {
    protected List<E> items;
    protected ScrollPager pager;
    protected LayoutInflater inflater;

    public BasePagerAdapter(List<E> items, ScrollPager pager) {
        this.pager = pager;
        this.items = items;
        this.inflater = LayoutInflater.from(pager.getContext());
    }

    /**
     * Takes the position-th child of the container returned by pager.getChildAt(), so the page
     * must already be added.
     */
    public View getChildView(int position) {
        View childView = ((ViewGroup)pager.getChildAt()).getChildAt(position);
        return childView;
    }

    public E getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}

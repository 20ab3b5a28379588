/*
 * Builds pager pages from fragments held in the fragment manager. instantiateItem and destroyItem
 * collect attach, add and detach steps in one shared transaction, and finishUpdate commits it
 * right away. setPrimaryItem keeps exactly one page's menu and user-visible hint on and turns off
 * the previous page's. A page that leaves is detached rather than removed, so its later return
 * finds the same fragment by tag instead of calling getItem.
 */
package com.zenvonix.cblib.common.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are fragments kept in the fragment manager: a page that leaves the
 * screen is detached, and attached again (found by its tag) when it comes back.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Created on the first add or detach in an update and committed and cleared in finishUpdate.
     */
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    protected abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For example, container id 2131 at position 3 gives "pager:2131:3". The same container
        // and position always find the same fragment.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // getItem is called only when no fragment with this tag exists yet.
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // A page that is not the current one starts with its menu and visible hint off until
        // setPrimaryItem chooses it.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its state in the manager for the next instantiateItem.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The commit runs at once, so the fragments' views exist before isViewFromObject is
            // asked. It is still allowed after the state has been saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

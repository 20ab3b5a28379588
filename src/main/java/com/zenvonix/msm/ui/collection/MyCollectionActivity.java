/*
 * Collections screen with a back-arrow toolbar and two tabs in a ViewPager linked to a TabLayout.
 * The first tab holds a PostListFragment with post type 1, and the second a CollectionGridFragment
 * with type 2. onCreate sets the layout first, because initView looks up the toolbar, pager and
 * tabs by id. The pager adapter keeps the fragments and their tab titles in two lists that share
 * one index.
 */
package com.zenvonix.msm.ui.collection;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        initView();
        addListener();
    }

    @Override
    protected void initView() {
        initToolbar();

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) this.findViewById(R.id.tabs);
        // Fill gravity with fixed mode makes both tabs share the bar's width equally, without
        // scrolling.
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // With no pager in the layout, no fragments are created and the tabs stay unbound.
        if (viewPager != null) {
            setupViewPager(viewPager); //create our fragments
            tabs.setupWithViewPager(viewPager);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        // The empty title keeps the toolbar free of the screen label; the navigation click below
        // closes the screen.
        setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void addListener() {
    }

    private void setupViewPager(ViewPager viewPager) {
        CollectionPagerAdapter adapter = new CollectionPagerAdapter(getSupportFragmentManager());

        CollectionListFragment postsFragment = new PostListFragment();
        Bundle bundle = new Bundle();
        // Each tab's fragment gets a type number in its arguments: 1 for the first tab, 2 for the
        // second.
        bundle.putInt("key_post_type", 1);
        postsFragment.setArguments(bundle);
        adapter.addFragment(postsFragment, getString(R.string.article));

        CollectionListFragment productsFragment = new CollectionGridFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("key_post_type", 2);
        productsFragment.setArguments(bundle2);
        adapter.addFragment(productsFragment, getString(R.string.discover_title_1));

        viewPager.setAdapter(adapter);
    }

    static class CollectionPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment appends to both lists together, so getPageTitle(i) always names the fragment
         * that getItem(i) returns.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragments are built once in setupViewPager; this only returns the one stored at
            // that index.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

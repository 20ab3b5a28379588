/*
 * Builds the discovery screen: a looping banner at the top and a tab pager below, with one
 * PostListFragment per tab. Tab titles come from PostDataController, and a final tab with id 10000
 * is appended. Selecting that last tab opens DiscoveryActivity, and when it returns the pager
 * moves back to the tab before it. Banner posts are requested from BannerManager with this
 * fragment as the callback, and an empty or failed response falls back to a one-item placeholder
 * list. Activity results are also passed on to the child fragment of the current tab.
 */
package com.zenvonix.msm.ui.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.model.TitleItem;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.widget.BaseFragmentPagerAdapter;
import com.zenvonix.msm.R;
import com.zenvonix.msm.banner.BannerManager;
import com.zenvonix.msm.banner.SkinProductBannerAdapter;
import com.zenvonix.msm.data.post.PostDataController;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicator;
import com.zenvonix.msm.ui.common.widget.Banner.indicator.InfiniteIndicatorDirection;
import com.zenvonix.msm.ui.common.widget.Banner.view.XDroidBanner;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.discovery.DiscoveryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 *
 *
 */

public class DiscoverFragment extends BaseDeviceFragment implements Callbacks.ResultCallback<List<PostBean>> {
    private Toolbar toolbar;
    ViewPager viewPager;
    private FragmentManager fragmentManager;

    private XDroidBanner banner; //轮播
    private InfiniteIndicator indicator;
    private SkinProductBannerAdapter bannerLoader;
    private BannerManager bannerDataLoader;
    /**
     * Index of the selected tab, kept by the page listener and used to pick which tab fragment
     * receives activity results.
     */
    private int currentTab = 0; //当前Tab
    /**
     * Tab list built by loadTitles; both of its branches make the id 10000 tab the last entry.
     */
    private List<TitleItem> titles;
    private TabPagerAdapter pagerAdapter;
    private boolean firstLoad = true;
    private PostDataController tabApiClient = new PostDataController();
    /**
     * Placeholder banner list, holding one empty PostBean once initBanner has run, shown when no
     * real banner posts are available.
     */
    private List<PostBean> defaultPosts = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frm_tab_discovery, container, false);
        // The child manager must be set before initViewPager runs, because the pager adapter is
        // built with it.
        fragmentManager = getChildFragmentManager();
        initBanner(rootView);
        initToolbar();
        initViewPager();
        return rootView;
    }

    private void initViewPager() {
        viewPager = findRootViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findRootViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        toolbar =  findRootViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false); //不显示默认标题栏
    }

    //创建ViewPager适配
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        // loadTitles also stores the list in the titles field, which onActivityResult reads later.
        List<TitleItem> tabs = loadTitles(); //加载选项卡数据
        // One page and one title are added per tab, in list order, so a page index is also an
        // index into titles.
        for (TitleItem item : tabs) {
            pagerAdapter.addFragment(PostListFragment.newInstance(item), item.name);
        }
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;  //获取当前Tab
                // Only the last page, the id 10000 tab appended by loadTitles, leaves the pager:
                // it logs an event and opens DiscoveryActivity.
                int count = viewPager.getAdapter().getCount();

                // 最后一个标签打开热卖页面
                if (position == count - 1) {
                    AnalyticsUtils.onEvent(getActivity(), "Discover_hotSelling_Products");

                    // Request code 0x012D is the one onActivityResult checks before moving the
                    // pager off this tab.
                    AppUtils2.startActivityForResult(activity, DiscoveryActivity.class, 0x012D, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After DiscoveryActivity returns, the tab before the last one is selected; for example,
        // with 3 loaded titles plus the appended one, size is 4 and item 2 is selected. The size
        // check keeps the index at zero or above.
        if (null != titles && requestCode == 0x012D) {
            if (titles.size() >= 2) {
                viewPager.setCurrentItem(titles.size() - 2);
            }
        }

        if (null != pagerAdapter) {
            // Every result, whatever its request code, is passed on to the fragment at currentTab.
            pagerAdapter.getItem(currentTab).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载顶部选项卡
     */
    private List<TitleItem> loadTitles() {
        titles = tabApiClient.loadTitles(); //加载Tabs列表

        // With no titles from the controller, two defaults are used: the whitening tab with id 6
        // and the id 10000 tab.
        if (null == titles || titles.size() == 0) { //初始化
            titles = new ArrayList<TitleItem>();
            titles.add(new TitleItem(getString(R.string.ds_skin_whitening), 6));
            titles.add(new TitleItem(getString(R.string.ds_wom), 10000));
        } else {
            // Otherwise the id 10000 tab is appended to the list the controller returned.
            titles.add(new TitleItem(getString(R.string.ds_wom), 10000));
        }
        return titles;
    }

    /**
     * Pager adapter over two parallel lists: the fragment and the title at the same index belong
     * to one page.
     */
    static class TabPagerAdapter extends BaseFragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Null or already added fragments are skipped without adding a title, so both lists
            // stay the same length.
            if (null != fragment && !fragment.isAdded()) {
                fragments.add(fragment);
                titles.add(title);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initBanner(View view) {
        // Any earlier banner is destroyed before the view reference is replaced.
        if (null != banner)
            banner.destroy();
        banner = (XDroidBanner) view.findViewById(R.id.banner);
        indicator = (InfiniteIndicator) view.findViewById(R.id.indicator_infinite);

        // The placeholder gets its single empty post only once, even if initBanner runs again.
        if (defaultPosts.isEmpty())
            defaultPosts.add(new PostBean());

        bannerLoader = new SkinProductBannerAdapter(activity, BannerType.Discovery);
        bannerDataLoader = new BannerManager();

        loadBannerData(); //加载Banner 数据
    }

    private void showBanner(List<PostBean> posts) {
        // Binds the posts with a 4000 ms delay and looping, then resets the position before the
        // indicator is built from the bound banner.
        bannerLoader.bind(banner, posts).setDelay(4000).setLoop(Boolean.valueOf(true));
        bannerLoader.resetPosition();
        setupIndicator(banner, indicator); //设置指示点
    }

    /**
     * 设置指示点及样式
     *
     * @param banner
     * @param indicator
     */
    private void setupIndicator(XDroidBanner banner, InfiniteIndicator indicator) {
        // The dots are counted from banner.getRealTotal() and follow the banner's own pager, with
        // auto-scroll turned off on the indicator.
        indicator.init(banner.getViewPager(), banner.getRealTotal())
                .setShape(InfiniteIndicator.ShapeType.CIRCLE)
                .setAutoScroll(Boolean.valueOf(false))
                .setSelectedColor(Color.parseColor("#d9d9d9"))
                .setUnselectedColor(Color.parseColor("#999999"))
                .setDirection(InfiniteIndicatorDirection.HORIZONTAL);
    }

    public void onBannerPosts(List<PostBean> posts) {
        // A null list leaves the banner as it is; an empty list shows the placeholder.
        if (posts != null) {
            if (posts.size() > 0) {
                showBanner(posts);
            } else {
                showBanner(defaultPosts);
            }
        }
    }

    @Override
    public void onError(Throwable e, boolean forceRefresh) {
        // On failure the placeholder is shown, so the banner still has one page to display.
        showBanner(defaultPosts);
    }

    @Override
    public void onSuccess(List<PostBean> response) {
        onBannerPosts(response);
    }

    /**
     * 向服务器拉取Banner数据
     */
    public void loadBannerData() {
        // The result comes back through this fragment's onSuccess or onError.
        bannerDataLoader.loadBanners(BannerType.Discovery, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // After the view is destroyed, the support Fragment's private child manager field is
            // cleared by reflection; if the field is not found or cannot be set, a
            // RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused here and resumed in onResume, following the fragment's visible
        // period.
        if (null != banner)
            banner.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != banner)
            banner.resume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != banner)
            banner.destroy();
        // With the adapter dropped, onActivityResult no longer forwards results.
        pagerAdapter = null;
    }
}

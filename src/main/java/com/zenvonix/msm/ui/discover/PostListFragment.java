/*
 * Shows one tab's posts in a pull-to-refresh list that pages ten at a time, with PagingPresenter
 * fetching the data and calling back through the CollectionView methods. onRefresh and
 * loadFirstPage request page 1, and the scroll listener asks for the next page once scrolling
 * stops on the last row. The flags replaceOnLoad and loadingMore tell the callbacks whether to
 * replace rows and whether another page request is allowed. The tab with id 10000 never requests
 * data. Tapping a post opens a detail screen, and that screen's result updates the post's
 * collected flag.
 */
package com.zenvonix.msm.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.callback.ViewClickListener;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.model.TitleItem;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.WifiUtils;
import com.zenvonix.cblib.common.widget.RecyclerView.TopSpacingItemDecoration;
import com.zenvonix.cblib.common.widget.state.StateView;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  信息列表 碎片
 *
 *
 */
public class PostListFragment extends BaseDeviceFragment implements SwipeRefreshLayout.OnRefreshListener, CollectionView {
    private final String TAG = PostListFragment.class.getSimpleName();

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private final int requestDetail = 0x06001; //请求数据
    /**
     * Message code for the delayed refresh posted from onCreateView.
     */
    private final int msgRefresh = 0x05000; // 刷新
    private TitleItem titleItem; //当前Tab 项
    /**
     * Page number sent to the presenter, starting at 1; each refresh or first load resets it to 1.
     */
    private int page = 1; //当前页
    private SwipeRefreshLayout swipeRefreshLayout; //下拉控件
    private RecyclerView recyclerView ; //RecyclerView列表
    private LinearLayoutManager layoutManager; //布局管理器
    private PostAdapter adapter; //适配
    private StateView stateView; //状态控制对象
    /**
     * Posts shown so far; showPosts creates it on its first call as a synchronized list, and it is
     * handed to the adapter through setPosts.
     */
    private List<PostBean> posts;
    private PagingPresenter presenter; //逻辑
    /**
     * Handler bound to the thread that creates the fragment: msgRefresh runs onRefresh, and every
     * message is reported as handled.
     */
    protected final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefresh:
                    onRefresh();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public static PostListFragment newInstance(TitleItem titleItem) {
        Bundle args = new Bundle();
        PostListFragment fragment = new PostListFragment();
        args.putParcelable("key_title_item", titleItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab item passed in by newInstance; later code reads titleItem.id without a null
        // check, so this argument has to be present.
        titleItem = getArguments().getParcelable("key_title_item");
        presenter = new PostPresenterImpl(this);

        if (null != titleItem) {
            // Logs a tab-specific analytics event for ids 1 to 8; any other id, including 10000,
            // logs nothing.
            switch (titleItem.id) {
                case 1: //深层清洁
                    AnalyticsUtils.onEvent(getActivity(), "Discover_deep_cleansing");
                    break;
                case 2: //严重黑头
                    AnalyticsUtils.onEvent(getActivity(), "Discover_serious_blackheads");
                    break;
                case 3: //敏感肌肤
                    AnalyticsUtils.onEvent(getActivity(), "Discover_sensitive_skin");
                    break;
                case 4: //干性肌肤
                    AnalyticsUtils.onEvent(getActivity(), "Discover_dry_skin");
                    break;
                case 5: //油性肌肤
                    AnalyticsUtils.onEvent(getActivity(), "Discover_oily_skin");
                    break;
                case 6: //肌肤美白
                    AnalyticsUtils.onEvent(getActivity(), "Discover_skin_whitening");
                    break;
                case 7: //防晒
                    AnalyticsUtils.onEvent(getActivity(), "Discover_Sunscreen");
                    break;
                case 8: //抗衰老
                    AnalyticsUtils.onEvent(getActivity(), "Discover_anti_aging");
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed refresh so it cannot run after the fragment is destroyed.
        handler.removeMessages(msgRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frm_dis_pager_item, container, false);
        initStateView();
        initViews(rootView);
        initEmpty();

        // When isConnectedToOtherWifi is false, a refresh is scheduled 3000 ms later.
        if (!WifiAdmin.getInstance().isConnectedToOtherWifi()) {
            handler.sendEmptyMessageDelayed(msgRefresh, 3000);
        }

        // The id 10000 tab shows no list data, so only the other tabs load page 1 here.
        if (titleItem.id != 10000) {
            loadFirstPage(); //加载首页
        }

        return rootView;
    }

    private void initViews(View view) {
        //下拉控件
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_color,
                R.color.colorPrimary,
                R.color.primary_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        //RecycleView 控件
        recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
        //创建默认布局管理器
        layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //适配
        adapter = new PostAdapter(getActivity().getApplicationContext());
        // A click with a negative position is handled by itemClickListener as a reload request.
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // scrollListener decides when the next page is loaded.
        recyclerView.addOnScrollListener(scrollListener);

        // 设置列表item顶部间距
        int topSpace = AppUtils2.dpToPx(10.0F);
        // Adds a 10 dp gap above the items, converted to pixels.
        recyclerView.addItemDecoration(new TopSpacingItemDecoration(topSpace, true));
    }

    /**
     * 初始化状态对象
     */
    private void initStateView() {
        stateView = StateView.create(rootView, false);
        stateView.setRetryResource(R.layout.layout_network_error);
    }

    private void initEmpty() {

    }

    @Override
    public void hideRefreshing() {
        // Spinner changes are posted to the handler, so presenter callbacks on any thread update
        // the view on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showRefreshing() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    //上拉加载更多
    private void loadMore() {
        LogUtils.debug(TAG, "loading more data");
        // The page number advances before the request, and loadingMore blocks further scroll
        // triggers until showMorePosts clears it.
        page++;
        loadingMore = true;
        presenter.loadMorePosts(titleItem.id, page);
    }

    @Override
    public void showMorePosts(List posts) {
        loadingMore = false;
        // An empty or missing page ends paging, and the adapter is still given the current list.
        if (null == posts || posts.size() == 0) {
            adapter.setLoadFinished(true); //无更多数据
            adapter.setHasMore(false);
        } else {
            this.posts.addAll(posts);
            // A full page of 10 means more may follow, and fewer means this was the last one; for
            // example, 10 rows keeps paging on and 7 rows turns it off.
            if (posts.size() >= 10) {
                adapter.setLoadFinished(false);
                adapter.setHasMore(true);
            } else {
                adapter.setLoadFinished(true);
                adapter.setHasMore(false);
            }
        }
        adapter.setPosts(this.posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void showPosts(List posts) {
        hideRefreshing();
        stateView.showContent();

        // The list is created lazily here; showError, loadFirstPage and onActivityResult all
        // handle it being null until then.
        if (null == this.posts) {
            this.posts = Collections.synchronizedList(new ArrayList<PostBean>());
        }

        // An empty result shows the empty state and leaves the current rows and paging flags
        // unchanged.
        if (null == posts || posts.size() == 0) {
            stateView.showEmptyState(); //显示空界面
        } else {
            // A pull-to-refresh result replaces the old rows, and the flag is cleared once data
            // has arrived.
            if (replaceOnLoad) {
                this.posts.clear();
            }
            this.posts.addAll(posts);
            if (posts.size() >= 10) {
                adapter.setLoadFinished(false);
                adapter.setHasMore(true);
            } else {
                adapter.setLoadFinished(true);
                adapter.setHasMore(false);
            }
            replaceOnLoad = false;
            adapter.setPosts(this.posts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        hideRefreshing();
        // An error shows the empty state only when nothing is listed, so existing rows stay
        // visible.
        boolean emptyItem = null == posts || posts.size() == 0;
        if (emptyItem) {
            stateView.showEmptyState();
        }
    }

    /**
     * 加载首页数据
     */
    private void loadFirstPage() {
        page = 1;
        // Unlike onRefresh, the first load clears the rows before the request rather than when the
        // response arrives.
        replaceOnLoad = false;
        loadingMore = false;
        showRefreshing();
        if (titleItem.id != 10000) {
            if (null != posts) {
                posts.clear();
            }
            presenter.loadPosts(titleItem.id, page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Old rows stay on screen until the new page arrives and showPosts clears them.
        replaceOnLoad = true;
        loadingMore = false;
        if (titleItem.id != 10000) {
            showRefreshing();
            presenter.loadPosts(titleItem.id, page);
        } else {
            // The id 10000 tab has nothing to refresh, so the spinner is simply stopped.
            hideRefreshing();
        }
    }

    private boolean replaceOnLoad = false;
    private boolean loadingMore = false;

    /**
     * 加载更多
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Last visible adapter position, updated on every scroll so the idle check can compare it
        // with the item count.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE: the next page loads only when scrolling
            // stops with the last item visible, the adapter reports more data and no load is
            // running.
            if (newState == 0
                    && lastVisiblePosition + 1 == adapter.getItemCount()
                    && adapter.isHasMore()
                    && !loadingMore) {
                LogUtils.debug(TAG, "onScrollStateChanged loadMoreData");
                loadMore();
            } else {
                LogUtils.debug(TAG, "onScrollStateChanged no more data");
            }
        }
    };

    /**
     * The post opened last, kept so onActivityResult can update its collected flag.
     */
    private PostBean selectedPost = null;

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view, int position) {
            // A negative position asks for a reload, which runs only when Wi-Fi is connected;
            // otherwise a toast is shown.
            if (position < 0) {
                if (WifiUtils.isWifiConnected()) {
                    onRefresh(); //从新加载数据
                } else {
                    AppUtils2.showToast(R.string.network_no_avaiable);
                    //网络不可用
                }
            } else {
                selectedPost = adapter.getPost(position);
                if (null == selectedPost) {
                    LogUtils.logError(TAG, "mOnItemClickListener selectPostBean == null");
                } else {
                    Bundle bundle = new Bundle();
                    // The read count is raised locally and the list redrawn, but only when
                    // isConnectedToOtherWifi is true.
                    if (WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                        selectedPost.setReadCount(selectedPost.getReadCount() + 1);
                        adapter.notifyDataSetChanged();
                    }

                    // The extras carry the post, a fixed web type, a null cache path, the tab name
                    // and whether the user has collected the post.
                    bundle.putParcelable("key_parcelable_entity", selectedPost);
                    bundle.putInt("key_web_type", 12292);

                    String mCachePath = null;
                    bundle.putString("key_cache_path", mCachePath);
                    bundle.putString("SkinName", titleItem.name);

                    // Any positive getCurrentUserHasCollect value counts as collected.
                    boolean isCollected = selectedPost.getCurrentUserHasCollect() > 0;
                    bundle.putBoolean("SkinProduct_like", isCollected);
                    AppUtils2.startActivityForResult(activity, SkinInfoDetailActivity.class, requestDetail, bundle);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only detail results that carry data update the flag; it is stored as 1 or 0, and the
        // list is not redrawn here.
        if (requestCode == requestDetail && null != data) {
            boolean isCollect = data.getBooleanExtra("SkinProduct_like", false);
            if (null != selectedPost) {
                selectedPost.setCurrentUserHasCollect(isCollect ? 1 : 0);
            }
        }
    }
}

/*
 * Collected-posts list that drives CollectionPresenter with its own page counter. setupAdapter
 * attaches a vertical LinearLayoutManager, a PostAdapter with a visible placeholder, and a scroll
 * listener. reload sets page to 0, clears the adapter and requests the first page; each delivered
 * page advances the counter, so the next scroll-to-end asks for the following page. hasMore is
 * cleared when the first page is shorter than the page size of 10, when a later page is empty, and
 * when the first page fails. Tapping a post opens a detail screen with request code 1; the base
 * class refreshes the list when that screen returns RESULT_OK.
 */
package com.zenvonix.msm.ui.collection;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvonix.cblib.common.callback.ViewClickListener;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.collection.PagingPresenter;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import java.util.List;

public class PostListFragment extends CollectionListFragment {
    private final String TAG = PostListFragment.class.getName();

    private PostAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private PagingPresenter presenter;
    /**
     * Index of the next page to request: reset to 0 by reload and advanced after every delivered
     * page.
     */
    private int page = 0;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll, so the idle check uses the final visible row.
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops with the last adapter row in view; for example, 10 posts
            // plus the footer give a count of 11, so a last visible position of 10 asks for the
            // next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount()) {
                if (adapter.hasMoreItems()) {
                    LogUtils.debug(TAG, "loading more data");
                    presenter.requestPage(0, page);
                }
            }
        }
    };

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view, int position) {
            // The placeholder's text reports -1, so tapping it reloads the list.
            if (position < 0) {
                onRefresh();
            } else {
                PostBean postBean = adapter.getItem(position);

                Bundle bundle = new Bundle();
                // The read count is raised only on this local copy, and only while connected, then
                // every row is redrawn.
                if (WifiAdmin.getInstance().isConnectedToOtherWifi()) {
                    //increase the read count
                    postBean.setReadCount(postBean.getReadCount() + 1);
                    adapter.notifyDataSetChanged();
                }

                bundle.putParcelable("key_parcelable_entity", postBean);
                bundle.putInt("key_web_type", 12292);
                bundle.putBoolean("SkinProduct_like", true);
                bundle.putString("SkinName", "");

                // Request code 1 matches the check in CollectionListFragment.onActivityResult, so
                // an OK result refreshes this list.
                AppUtils2.startActivityForResult(activity, SkinInfoDetailActivity.class, 1, bundle);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView reaches onContentLoaded, which requests
        // the first page.
        presenter = new CollectionPresenter(this);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PostAdapter(AppUtils2.getContext());
        // Lets the placeholder row show when the list is empty.
        adapter.setEmptyVisible(true);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(AppUtils2.dpToPx(5.0F));
    }

    @Override
    protected void onContentLoaded(View view) {
        // The first page loads as soon as the list is built; onCreateView checks the network
        // itself right after.
        reload();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base method checks the network and sets refreshing; the list is then reloaded from
        // page 0.
        reload();
    }

    private void reload() {
        // Resetting to 0 makes the presenter show the spinner, and clearing first removes old rows
        // before new ones arrive.
        page = 0;
        adapter.clearItems();
        presenter.requestPage(0, page);
    }

    @Override
    public void onDataLoaded(List data) {
        // Set back to true on every delivery, then cleared only in the cases below.
        adapter.setHasMore(true);

        if (page == 0) {

            if (null != data) {
                // For example, a first page of 7 posts clears hasMore, so the count is 7 and no
                // footer appears.
                if (data.size() < 10) {
                    adapter.setHasMore(false);
                }

                if (data.size() > 0) {
                    adapter.replaceItems(data);
                } else {
                    // Items stay cleared from reload, and 0 < 10 has already cleared hasMore, so
                    // only the placeholder row remains.
                    AppUtils2.showToast(R.string.my_collection_empty_tips);
                }
            }

        } else {
            // A short page that still has posts keeps the footer; only an empty later page removes
            // it.
            if (null == data || data.size() == 0) {
                adapter.setHasMore(false);
            } else {
                adapter.appendItems(data);
            }

            // Redraws after the empty-page case too, so the footer row goes away.
            adapter.notifyDataSetChanged();
        }

        // Advances even after an empty page.
        page++;
    }

    @Override
    public void onMoreDataLoaded(List data) {
    }

    @Override
    public void onLoadError() {
        super.onLoadError();

        // A failed first page drops the footer, leaving only the placeholder; later failures keep
        // hasMore, so scrolling to the end asks again.
        if (page == 0) {
            adapter.setHasMore(false);
            adapter.notifyDataSetChanged();
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the spacing above every row, including the first.
            outRect.top = spacing;
        }
    }
}

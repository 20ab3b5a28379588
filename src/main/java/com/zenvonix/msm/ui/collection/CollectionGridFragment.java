/*
 * Shows the user's collected skin products in a two-column RecyclerView grid and pages through
 * them as the user scrolls. CollectionPresenter2 is created in onCreate and fetches each page. It
 * reports a first page to onDataLoaded, a later page to onMoreDataLoaded, and a first-page failure
 * to onLoadError. checkNetwork starts again from page 1. The scroll listener calls loadMoreData
 * once the list is idle at its last position and the adapter reports more items. A placeholder
 * product with id -1 goes in front of every first-page result, and ItemSpacingDecoration spreads
 * an 8dp gap across the columns.
 */
package com.zenvonix.msm.ui.collection;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvonix.cblib.common.callback.ViewClickListener;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.discovery.DiscoveryActivity;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 化妆品收藏，采用双列网格布局
 */
public class CollectionGridFragment extends CollectionListFragment {

    private final String tag = CollectionGridFragment.class.getSimpleName();

    /**
     * Null until onCreate runs, and both checkNetwork and loadMoreData call it, so neither may run
     * before onCreate.
     */
    private PagingListener presenter;
    /**
     * Assigned in setupAdapter. The span lookup, scroll listener, click listener and data
     * callbacks all read it.
     */
    private SkinProductAdapter adapter;

    private GridLayoutManager layoutManager;// 网格布局管理器

    /**
     * Shared by the GridLayoutManager and the spacing decoration so that their column maths agree.
     */
    private final int spanCount = 2;

    /**
     * Page last requested. onLoadError resets the footer only while this is still 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionPresenter2(this);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        // 网格，设置为2列
        layoutManager = new GridLayoutManager(activity, spanCount);
        // View type 100 spans the whole row and every other type takes one column. With 2 columns
        // a type-100 item gets span 2, so it sits alone on its row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为100的条目占满整行
                if (adapter.getItemViewType(position) == 100) {
                    return layoutManager.getSpanCount();
                }
                return 1;// 占1个位置
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinProductAdapter(AppUtils2.getContext());
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.setAdapter(adapter);

        // Tracks the last visible position and starts the next page request when scrolling stops.
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Converts 8dp to pixels. With includeEdge true, the outer sides and the first row's top
        // get the full gap, and so does every item's bottom.
        return new ItemSpacingDecoration(spanCount, AppUtils2.dpToPx(8f), true);
    }

    @Override
    public void checkNetwork() {
        super.checkNetwork();
        // Resets paging so that the reload starts from the first page, not from the last page
        // loaded.
        page = 1;
        presenter.onPageRequest(page);

    }

    @Override
    public void onDataLoaded(List products) {
        hideLoading();

        // A null result is treated as an empty page, so the placeholder is still added.
        if (products == null) {
            products = new ArrayList();
        }

        // Ten matches the pageSize the presenter puts in its URL, so a shorter page means nothing
        // follows it. For example, 7 results sets hasMore to false.
        if (products.size() < 10) {
            //不足一页，没有更多数据了
            adapter.setHasMore(false);
        } else {
            //还有更多数据
            adapter.setHasMore(true);
        }
        // 占位作为添加
        SkinProduct product = new SkinProduct(-1);
        // The placeholder goes into the received list itself at index 0 before it replaces the
        // adapter contents, so it is always the first cell.
        products.add(0, product);
        adapter.replaceItems(products);
        adapter.notifyDataSetChanged();

    }

    private void loadMoreData() {
        LogUtils.debug(tag, "loading more data");

        // The counter is advanced before the request, so page already names the page being fetched
        // when its result or error arrives.
        page++;
        // onPageReset marks the request as a load-more, so the result comes back through
        // onMoreDataLoaded.
        presenter.onPageReset(page);
    }

    @Override
    public void onMoreDataLoaded(List products) {

        //处理加载数据结果
        if (products != null && products.size() >= 10) {
            //还有更多数据
            adapter.setHasMore(true);

        } else {
            //不足一页，没有更多数据了
            adapter.setHasMore(false);

        }
        // The presenter sends null here when a load-more fails. hasMore has already been set false
        // above, and nothing is appended.
        if (products != null) {
            adapter.appendItems(products);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // Only a failed first page clears the footer here. Failed later pages arrive through
        // onMoreDataLoaded(null) instead.
        if (page == 1) {
            adapter.setHasMore(false);
            adapter.notifyDataSetChanged();
        }
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view, int position) {

            // 负数位置为功能项：-2 进入发现页，其余重新加载
            if (position < 0) {
                // Position -2 opens the discovery screen with request code 1. Any other negative
                // position calls onRefresh.
                if (position == -2) {
                    AppUtils2.startActivityForResult(activity, DiscoveryActivity.class,
                            1, null);
                } else {
                    onRefresh();
                }
            } else {
                SkinProduct product = adapter.getItem(position);
                if (product != null) {
                    Bundle bundle = new Bundle();
                    // Concatenating with an empty string turns the id into text, and a null field
                    // becomes the text "null" rather than a null extra.
                    bundle.putString("SkinId", product.getId() + "");
                    bundle.putString("SkinName", product.getShowProductName() + "");
                    bundle.putString("key_cache_path", product.getCachePath() + "");

                    // Set to true for every item, since each item comes from the favourites
                    // request.
                    bundle.putBoolean("SkinProduct_like", true);
                    bundle.putString("SkinProductDesc", AppUtil.truncateName(product.getSellPoint()));
                    AppUtils2.startActivityForResult(activity, SkinInfoDetailActivity.class,
                            1, bundle);
                }

            }

        }
    };

    /**
     * 滚动监听，此处用来控制加载下一个分页
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll event and read when scrolling stops. It is 0 before the first
        // scroll.
        private int lastVisibleItem;//最后一个可见元素的位置索引

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //获得最后一个可见元素的位置索引
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All three conditions must hold: scrolling has stopped, the last adapter position is
            // on screen, and the adapter reports more items. For example, if getItemCount returns
            // 11, lastVisibleItem must be 10.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount()
                    && adapter.hasMoreItems()) {
                //仍然有下一分页数据时，获取下一分页数据
                // 加载更多内容
                LogUtils.debug(tag, "onScrollStateChanged loadMoreData");

                loadMoreData();

            }
        }
    };

    /**
     * 为双列网格显示内容按列数计算偏移边界
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;//列数
        private int spacing;//间距
        private boolean includeEdge;

        public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position alone, counting one item per span.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Edge mode gives the outer sides a full gap and splits the inner gap. With
                // spacing 8 and 2 columns, column 0 gets left 8 and right 4, and column 1 gets
                // left 4 and right 8, so the gaps read 8, 8, 8. Integer division truncates an odd
                // spacing.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space, because later rows are already spaced by the
                // bottom offset of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0 and the inner gap is still split. With
                // spacing 8 and 2 columns, column 0 gets left 0 and right 4, and column 1 gets
                // left 4 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}

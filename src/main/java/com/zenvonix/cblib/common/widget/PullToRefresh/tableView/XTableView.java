/*
 * A staggered grid that keeps one load-more footer and feeds pages of items into the
 * BaseItemAdapter behind it. init builds the footer and attaches it. setLoadMoreEnable detaches
 * and re-attaches the footer, and footerRemoved records whether it is currently detached. setData
 * and appendData unwrap the adapter through getItemAdapter, replace or append the rows, and clear
 * the loading flag. setData also drives the footer status: 1 shows the load-more text and 0 hides
 * the footer.
 */
package com.zenvonix.cblib.common.widget.PullToRefresh.tableView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zenvonix.cblib.common.widget.StaggeredGridView.FooterView;
import com.zenvonix.cblib.common.widget.StaggeredGridView.StaggeredGridView;
import com.zenvonix.msm.ui.common.widget.adapter.BaseItemAdapter;

import java.util.List;

@SuppressWarnings("unchecked")
public class XTableView extends StaggeredGridView {
    private FooterView footerView;
    private boolean footerRemoved;
    private boolean loading, loadMoreEnable;
    private int refreshState;
    public void setRefreshState(int refreshState){
    	this.refreshState = refreshState;
    }
    public int getRefreshState(){
    	return refreshState;
    }
    public void setIsLoading(boolean isLoading) {
        this.loading = isLoading;
    }
    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }
    /**
     * Disabling always removes the footer and marks it removed. Enabling re-adds it only when
     * footerRemoved is set, so enabling twice does not attach it twice.
     */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        if(!loadMoreEnable) {
            removeFooterView(footerView);
            footerRemoved = true;
        } else {
            if(footerRemoved) {
                addFooterView(footerView);
            }
        }
    }
    /**
     * Clearing footerRemoved on every add keeps setLoadMoreEnable(true) from attaching the same
     * footer again.
     */
    @Override
    public void addFooterView(View v) {
    	super.addFooterView(v);
    	footerRemoved = false;
    }
    public XTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public XTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        loading = false;
        footerView = new FooterView(getContext());
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Status 0 makes the footer GONE until a page reports more data.
        footerView.setStatus(0);
        // footerRemoved is still false here, so this call adds nothing; the footer is attached by
        // the explicit addFooterView below.
        setLoadMoreEnable(true);
        if (isLoadMoreEnable()) {
            addFooterView(footerView);
        }
    }
    public void setState(int state) {
        if (footerView != null) {
            footerView.setStatus(state);
        }
    }
    /**
     * Puts a page of items into the adapter: a refresh or a first page replaces the rows, a later
     * page is appended. The footer then offers more only when hasMore.
     */
    public void setData(List<?> items, boolean hasMore, boolean append, boolean isRefreshing) {
        BaseItemAdapter<Object> adapter = getItemAdapter();
        if (adapter != null && items != null) {
            // A refresh replaces the rows even when append is true; only a non-refreshing append
            // goes through appendItems.
            if (isRefreshing || !append) {
                adapter.setItems((List<Object>) items);
                adapter.notifyDataSetChanged();
            } else {
                adapter.appendItems((List<Object>) items);
            }
        }
        // The flag is cleared and the footer status is set even when there is no adapter or items
        // is null.
        loading = false;
        setState(hasMore ? 1 : 0);
    }

    /** Appends a page of items to the adapter. */
    public void appendData(List<?> items) {
        BaseItemAdapter<Object> adapter = getItemAdapter();
        if (adapter != null && items != null) {
            adapter.appendItems((List<Object>) items);
        }
        loading = false;
    }

    /**
     * Returns null when no adapter is set or the unwrapped adapter is not a BaseItemAdapter, and
     * setData and appendData then skip the items.
     */
    private BaseItemAdapter<Object> getItemAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseItemAdapter ? (BaseItemAdapter<Object>) adapter : null;
    }
    /**
     * Calling any of these three methods throws AbstractMethodError.
     */
    protected void setSelectionInt(int position) {
        throw new AbstractMethodError();
    }
    protected int findMotionRow(int y) {
        throw new AbstractMethodError();
    }
    protected void fillGap(boolean down) {
        throw new AbstractMethodError();
    }
}

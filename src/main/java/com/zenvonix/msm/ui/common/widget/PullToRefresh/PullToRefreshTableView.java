/*
 * Supplies an XTableView, built from the wrapper's context and layout attributes, as the view that
 * can be pulled to refresh.
 */
package com.zenvonix.msm.ui.common.widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;

/**
 * Pull-to-refresh around the product grid {@link XTableView}.
 */
public class PullToRefreshTableView extends PullToRefreshBase<XTableView> {

    public PullToRefreshTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected XTableView createRefreshableView(Context context, AttributeSet attrs) {
        return new XTableView(context, attrs);
    }

    /**
     * Passes the empty view straight on to the inner table view.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}

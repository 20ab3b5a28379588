/*
 * Abstract fragment behind each collection list. onCreateView inflates a layout with a
 * swipe-refresh wrapper and a RecyclerView, and subclasses supply the adapter and an optional
 * decoration. It then runs the onContentLoaded hook and a network check, in that order. The
 * CollectionView callbacks turn the refresh spinner on and off and show toasts on failure. A pull
 * to refresh, or an OK result for request code 1, goes through onRefresh, which subclasses extend
 * to reload their data.
 */
package com.zenvonix.msm.ui.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.collection.CollectionView;

import java.util.List;

public abstract class CollectionListFragment<T> extends BaseDeviceFragment implements SwipeRefreshLayout.OnRefreshListener,
        CollectionView {
    private final String TAG = CollectionListFragment.class.getName();
    private final int pageSizeLimit = 20480;
    private int page = 0;
    private SwipeRefreshLayout refreshLayout;
    /**
     * checkNetwork clears this and onRefresh sets it right after, so it is true only after a
     * refresh has started.
     */
    protected boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findRootViewById reads rootView in the steps below, so rootView must be assigned before
        // initRecyclerView runs.
        rootView = inflater.inflate(R.layout.frm_dis_pager_item, container, false);
        initRecyclerView();
        onContentLoaded(rootView);

        checkNetwork();

        return rootView;
    }

    protected void initRecyclerView() {
        // showLoading and hideLoading use refreshLayout, so they fail if called before this line
        // has run.
        refreshLayout = (SwipeRefreshLayout) findRootViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(R.color.title_color, R.color.colorPrimary, R.color.primary_light);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findRootViewById(R.id.recycle_view);
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        // Subclasses may return null to skip the decoration.
        if (null != itemDecoration) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Runs last, so the subclass gets a RecyclerView that already has its decoration and can
        // attach a layout manager and adapter.
        setupAdapter(recyclerView);
    }

    protected abstract void setupAdapter(RecyclerView recyclerView);
    protected abstract RecyclerView.ItemDecoration createItemDecoration();


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //reload the list when the opened item screen returns with RESULT_OK
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    public void checkNetwork() {
        refreshing = false;

        //if there is no network, just show error messages
        if (!WifiAdmin.getInstance().isConnectedToOtherWifi()) {
            AppUtils2.showToast(R.string.network_no_avaiable);
        }
    }

    @Override
    public void onRefresh() {
        checkNetwork();
        refreshing = true;
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDataLoaded(List data) {
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError() {
        // The spinner is stopped before the error toast, so a failed load never leaves it turning.
        hideLoading();
        AppUtils2.showToast(R.string.network_fetch_error);
    }

}

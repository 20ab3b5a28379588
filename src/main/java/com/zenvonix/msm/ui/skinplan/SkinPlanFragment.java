/*
 * Lists the user's skin-care plans in a pull-to-refresh list whose header opens the new-plan
 * screen. On creation and on each pull it asks the presenter for plans from the last 365 days up
 * to now. setSkinPlanList stores and caches the result, and updateAdapter switches between the
 * plan adapter and an empty-state adapter. onActivityResult merges results from other screens into
 * skinPlans: new plans are appended, an ended plan is removed or marked successful and saved, and
 * a changed record reloads the cached list, with every path re-sorting the list before display.
 */
package com.zenvonix.msm.ui.skinplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.DateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.skinplan.view.SkinPlanAdapter;
import com.zenvonix.msm.skinplan.view.SkinPlanView;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshListView;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.settings.SkinPlanJsonLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 我的方案列表
 *
 */
public class SkinPlanFragment extends BaseDeviceFragment implements SkinPlanView {

    private PullToRefreshListView planListView;
    private SkinPlanJsonLoader userSettings;
    private SkinPlanJsonMode skinPlanJson;
    private SkinPlanPresenter presenter;

    private SkinPlanAdapter adapter;
    private EmptyPlanAdapter emptyAdapter;

    /**
     * Backing list for the plan adapter; setSkinPlanList and a 304 result replace it outright,
     * while 305 and 306 results edit it in place.
     */
    private List<SkinPlanBean> skinPlans = new ArrayList<>();

    private LinearLayout headerView;

    /*---------------------------------- life cycle ---------------------------------- */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreateView.");
        rootView = inflater.inflate(R.layout.fm_my_plan, container, false);
        // Inflated without a parent so it can be attached as the list header later.
        headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_plan, null);
        userSettings = new SkinPlanJsonLoader();
        skinPlanJson = userSettings.loadSkinPlan();
        presenter = new SkinPlanPresenter(this);
        adapter = new SkinPlanAdapter(getActivity(), skinPlans, skinPlanJson);
        emptyAdapter = new EmptyPlanAdapter(getActivity());
        // initPullToRefresh attaches the header and adapter and starts the first load, so it needs
        // the adapter and presenter created above.
        initPullToRefresh();
        initHeader();
        return rootView;
    }

    /*---------------------------------- pull to refresh ---------------------------------- */
    private void initPullToRefresh() {
        planListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_plans);
        planListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The query window runs from 365 days before now up to now, both formatted as
                // date-time strings.
                Date endDate = new Date();
                Date startBeginDate = DateUtil.minusDays(endDate, 365);
                String pullBeginDateStr = DateFormats.dateTimeFormat.format(startBeginDate);
                String pullEndDateStr = DateFormats.dateTimeFormat.format(endDate);
                presenter.loadPlanList(pullBeginDateStr, pullEndDateStr);
            }
        });
        //  添加头部新增方案的View
        planListView.getRefreshableView().addHeaderView(headerView);

        planListView.setAdapter(adapter);
        //  首次进入获取方案
        Date endDate = new Date();
        Date startBeginDate = DateUtil.minusDays(endDate, 365);
        String pullBeginDateStr = DateFormats.dateTimeFormat.format(startBeginDate);
        String pullEndDateStr = DateFormats.dateTimeFormat.format(endDate);
        presenter.loadPlanList(pullBeginDateStr, pullEndDateStr);
    }

    private void initHeader() {
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // skinPlanJson is updated against the current plans before it goes into the bundle
                // for request 306.
                SkinPlanFragment.this.presenter.refreshPlanAvailability(skinPlanJson, skinPlans);
                bundle.putParcelable("skinPlanJson", skinPlanJson);
                AppUtils2.startActivityForResult(activity, NewSkinPlanActivity.class, 306, bundle);
            }
        });
    }

    /*---------------------------------- recycle result processing ---------------------------------- */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no intent are ignored completely. 306 matches on the request code; the
        // detail screen (request 305) answers 305 when a plan ended and 304 when its record changed.
        if (data != null) {
            if (skinPlans == null) {
                skinPlans = new ArrayList<>();
            }
            if (requestCode == 306) {
                //  获取新增方案数据并插入列表当中
                List<SkinPlanBean> plans = data.getParcelableArrayListExtra("skinPlan");
                if (plans != null && plans.size() > 0) {
                    // The new plans are appended last to first, and the sort right after sets the
                    // final order.
                    for (int i = plans.size() - 1; i >= 0; i--) {
                        SkinPlanBean skinPlan = plans.get(i);
                        skinPlans.add(skinPlan);
                    }
                    Collections.sort(skinPlans);
                    updateAdapter(false);
                }
            } else if (resultCode == 305) {
                int planId = data.getIntExtra("skinPlanId", -1);
                // A missing overTime extra defaults to true, which removes the plan; otherwise it
                // is marked successful and written to the database, and only the first plan with a
                // matching id is touched.
                boolean isOverTime = data.getBooleanExtra("overTime", true);
                if (planId != -1) {
                    SkinPlanBean skinPlan;
                    for (int i = 0; i < skinPlans.size(); i++) {
                        skinPlan = skinPlans.get(i);
                        if (skinPlan.getPlanId() == planId) {
                            if (isOverTime) {
                                skinPlans.remove(i);
                            } else {
                                skinPlan.setSkinPlanStatus(SkinPlanStatus.SkinPlanStatusSuccess);
                                skinPlan.setOverTime(isOverTime);
                                SqliteDao.getInstance().replaceSkinPlan(skinPlan);
                            }
                            break;
                        }
                    }
                    // Sorting and refreshing run even when no id matched; a list left empty
                    // switches to the empty-state adapter.
                    Collections.sort(skinPlans);
                    if (adapter == null) {
                        adapter = new SkinPlanAdapter(activity, skinPlans, skinPlanJson);
                        planListView.setAdapter(adapter);
                    } else {
                        updateAdapter(skinPlans.isEmpty());
                    }
                }
            } else if (resultCode == 304) {
                // The list is replaced by the cached copy, and the plan adapter is updated
                // directly, without the empty-state check.
                skinPlans = ServiceLocator.getCacheManager().getSkinPlans();
                Collections.sort(skinPlans);
                adapter.updatePlans(skinPlans);
            }
        }
        LogUtils.info(tag, "onActivityResult requestCode = "+requestCode);
    }

    @Override
    public void hideLoading() {
        // Ends the refresh animation and, when there are no plans, shows the empty state.
        planListView.onRefreshComplete();
        if (skinPlans == null || skinPlans.size() == 0) {
            showEmpty();
        }
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void finishPager() {

    }

    @Override
    public void handle(int tag, int data) {

    }

    @Override
    public void setSkinPlanList(List<SkinPlanBean> skinPlanList) {
        // A null list is ignored and the current plans stay shown; an empty one switches to the
        // empty state after being cached.
        if (skinPlanList != null) {
            skinPlans = skinPlanList;
            ServiceLocator.getCacheManager().setSkinPlans(skinPlans);
            if (skinPlanList.size() == 0) {
                showEmpty();
            } else {
                updateAdapter(false);
            }
        }
    }

    @Override
    public void setSkinPlan(SkinPlanBean skinPlan) {

    }

    public void showEmpty() {
        updateAdapter(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Lets the plan adapter drop its cache when the fragment is destroyed.
            adapter.releaseCache();
        }
    }

    /**
     * 方案列表有数据，显示方案列表
     * 方案列表无数据，显示Tip信息
     *
     * @param isEmpty 方案列表是否为空
     */
    private void updateAdapter(boolean isEmpty) {
        // Checks the adapter the list actually holds, so setAdapter runs only on a switch between
        // the empty and plan adapters; e.g. going from empty to plans calls setPlans and then
        // setAdapter, while plans to plans just calls updatePlans.
        ListAdapter listAdapter = planListView.getRefreshableView().getAdapter();
        if (listAdapter instanceof WrapperListAdapter) {
            listAdapter = ((WrapperListAdapter) listAdapter).getWrappedAdapter();
        }
        if (isEmpty) {
            if (!(listAdapter instanceof EmptyPlanAdapter)) {
                planListView.setAdapter(emptyAdapter);
            } else {
                emptyAdapter.notifyDataSetChanged();
            }
        } else {
            if (listAdapter instanceof EmptyPlanAdapter) {
                adapter.setPlans(skinPlans);
                planListView.setAdapter(adapter);
            } else {
                adapter.updatePlans(skinPlans);
            }
        }
    }

}

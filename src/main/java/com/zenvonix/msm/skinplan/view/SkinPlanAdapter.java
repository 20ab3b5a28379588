/*
 * Feeds a list of SkinPlanBean to a list view, one row per plan, showing its name, date range and
 * coloured status. Rows are recycled through a ViewHolder kept in the view tag. Tapping a row
 * picks a plan unit from the SkinPlanJsonMode by plan type, or its default unit, and starts
 * SkinPlanDetailActivity for a result with the unit, plan id and plan. The adapter owns a
 * MemoryBitmapCache, which releaseCache clears.
 */
package com.zenvonix.msm.skinplan.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.MemoryBitmapCache;
import com.zenvonix.msm.ui.skinplan.SkinPlanDetailActivity;

import java.util.List;

public class SkinPlanAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Must not be null, because getCount calls size on it.
	 */
	private List<SkinPlanBean> plans;
	private SkinPlanJsonMode planJsonMode;
	private MemoryBitmapCache cache;

	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}

	public SkinPlanAdapter(Activity activity, List<SkinPlanBean> plans, SkinPlanJsonMode planJsonMode) {
		this.plans = plans;
		this.planJsonMode = planJsonMode;
		this.activity = activity;
		
		cache = new MemoryBitmapCache(activity);
	}

	/**
	 * Unlike updatePlans, this does not notify the list, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setPlans(List<SkinPlanBean> plans) {
		this.plans = plans;
	}

	public void updatePlans(List<SkinPlanBean> plans) {
		this.plans = plans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	public SkinPlanBean getPlan(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	class ViewHolder {
		public ViewGroup rootView;
		public TextView nameView;
		public TextView dateView;
		public TextView statusView;
		public ColorStateList defaultStatusColors;
	}

	private boolean networkError = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// While this is set, every row becomes a text view with the network error message.
		if (networkError) {
			view = AppUtils2.createTextView(activity.getString(R.string.network_fetch_error));
		} else {
			ViewHolder holder;

			// Only a FrameLayout is reused. That excludes the error text view and the blank view
			// made for unnamed plans, and it relies on the root of list_item_plan being a
			// FrameLayout.
			if (!(view instanceof FrameLayout)) {
				view = View.inflate(activity, R.layout.list_item_plan, null);

				holder = new ViewHolder();
				holder.rootView = (ViewGroup) view.findViewById(R.id.root_view);
				holder.nameView = (TextView) view.findViewById(R.id.tv_plan_name);
				holder.statusView = (TextView) view.findViewById(R.id.tv_plan_status);
				// Saved before any colour change, so the default branch below can restore the
				// layout's colours on a reused row.
				holder.defaultStatusColors = holder.statusView.getTextColors();
				holder.dateView = (TextView) view.findViewById(R.id.tv_plan_date_range);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final SkinPlanBean plan = getPlan(position);

			// With a null plan, the view is returned without data.
			if (plan != null && holder != null) {
				if (TextUtils.isEmpty(plan.getPlanName())) {
					// 计划没有名称时显示空视图
					view = new View(activity);
				} else {
					// 计划有效期
					String dateRange = DateFormats.shortDateFormat.format(plan.getBeginDate()) + "~"
							+ DateFormats.shortDateFormat.format(plan.getEndDate());
					
					holder.nameView.setText(plan.getPlanName());
					holder.dateView.setText(dateRange);
					holder.statusView.setText(plan.getSkinPlanStatusText());
					
					// The running and success statuses set their own colour here. Other statuses go
					// back to the colour the layout gave the view.
					switch (plan.getSkinPlanStatus()) {
					case SkinPlanStatusRunning:
						holder.statusView.setTextColor(ContextCompat.getColor(activity, R.color.base_color));
						break;
					case SkinPlanStatusSuccess:
						holder.statusView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
						break;
					default:
						holder.statusView.setTextColor(holder.defaultStatusColors);
						break;
					}
					
					// Checked after the switch, so an overdue plan shows red whatever its status.
					if (plan.isOverTime()) {
						holder.statusView.setTextColor(ContextCompat.getColor(activity, R.color.rank_red));
					}
					
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SkinPlanJsonMode.PlanUnit planUnit = planJsonMode.getPlanUnit(plan.getSkinPlanType());
							
							if (planUnit == null) {
								planUnit = planJsonMode.getDefaultUnit();
							}
							
							// If the plan type has no unit and there is no default unit, the tap
							// does nothing.
							if (planUnit != null) {
								Bundle data = new Bundle();
								data.putParcelable("skinPlanUnit", planUnit);
								data.putInt("skinPlanId", plan.getPlanId());
								data.putParcelable("skinPlan", plan);

								AppUtils2.startActivityForResult(activity, SkinPlanDetailActivity.class,
										305, data);
							}
						}
					});
				}
			}
		}

		return view;
	}
	
	/**
	 * A second call finds the cache already null and does nothing.
	 */
	public void releaseCache() {
		cache.clearCache();
	}
}

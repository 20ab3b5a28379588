/*
 * Activity that lists the skin plans held in the SkinPlanJsonMode passed as the "skinPlanJson"
 * intent extra. Tapping an enabled plan opens an AppDialog, and confirming it calls
 * SkinPlanPresenter.joinPlan. Plans the presenter reports through setSkinPlan are collected in
 * skinPlans. Each report also passes the shared skinPlanJson to disablePlanOfType and redraws the
 * list, whose rows read their disable flags from that same object. Leaving by back press or
 * title-bar index 0 returns the collected plans with result code 306.
 */
package com.zenvonix.msm.ui.skinplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode.PlanUnit;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.data.MemoryBitmapCache;
import com.zenvonix.msm.skinplan.view.SkinPlanView;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;

import java.util.ArrayList;
import java.util.List;

public class NewSkinPlanActivity extends BaseActivity implements SkinPlanView{
	private static final String TAG = NewSkinPlanActivity.class.getSimpleName();

	private ItemTitlebar titleBar;
	private ListView listView;
	private SkinPlanAdapter adapter;
	private SkinPlanPresenter presenter;
	private Activity thisActivity;
	/**
	 * Shared by the adapter and the click listener. If the extra is missing it stays null, and
	 * getCount then reports zero rows.
	 */
	private SkinPlanJsonMode skinPlanJson = null;
	/**
	 * Starts as an empty ArrayList, so the result intent always carries a list, possibly empty.
	 */
	private List<SkinPlanBean> skinPlans = new ArrayList<SkinPlanBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_skin_plan);
		thisActivity = this;
		presenter = new SkinPlanPresenter(this);

		// Read before initView so the adapter's first getCount already sees the plans.
		skinPlanJson = getIntent().getParcelableExtra("skinPlanJson");

		initView();
		addListener();
	}

	@Override
	public void initView() {
		titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
		// Only index 0 is handled; it finishes with the same result as a back press.
		titleBar.setIndexClickListener( new ItemTitlebar.IndexClickListener() {

			@Override
			public void onItemClick(int index) {
				if(index == 0){
					finishWithResult();
				}
			}
		});

		listView = (ListView)  this.findViewById(R.id.lv_plans);
		adapter  = new SkinPlanAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void finishPager() {

	}

	@Override
	public void hideLoading() {
		dismissWaiting();
	}

	@Override
	public void showToast(String info) {
		AppUtils2.showToast(info);
	}

	@Override
	public void setSkinPlanList(List<SkinPlanBean> skinPlans) {

	}

	@Override
	public void handle(int what, int arg) {

	}

	@Override
	public void setSkinPlan(SkinPlanBean skinPlan) {
		// Null reports are ignored and trigger no redraw.
		if (skinPlan != null) {
			skinPlans.add(skinPlan);

            // Rows take their disable state from this same skinPlanJson instance, so the
            // notifyDataSetChanged that follows redraws them with whatever flags this call leaves.
            presenter.disablePlanOfType(skinPlanJson, skinPlan.getSkinPlanType());
			adapter.notifyDataSetChanged();
		}
	}

	public void onFailure() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's bitmap cache when the screen is destroyed.
		if (adapter != null) {
			adapter.release();
		}
	}

	class SkinPlanAdapter extends BaseAdapter {
		/**
		 * Built from the application instance rather than the activity, and cleared only through
		 * release.
		 */
		MemoryBitmapCache planManager;

		public SkinPlanAdapter(){
			planManager = new MemoryBitmapCache(App.getInstance());
		}

		@Override
		public int getCount() {
			int count = 0;
            // The model and its list may each be null; either case gives zero rows.
            if (skinPlanJson != null && skinPlanJson.lsPlans != null) {
				count = skinPlanJson.lsPlans.size();
            }
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads skinPlanJson.lsPlans by position directly, so these
			// placeholder values are not used for lookup.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlanViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(thisActivity, R.layout.item_new_plan, null);
				holder = new PlanViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_plan_name);
				holder.bgLayout = convertView.findViewById(R.id.bg_layout);
				holder.statusLayout = convertView.findViewById(R.id.tv_plan_status_layout);
				convertView.setTag(holder);
			} else {
				holder = (PlanViewHolder)convertView.getTag();
			}

            // getView runs only when getCount is above zero, so skinPlanJson is non-null here.
            PlanUnit unitData = skinPlanJson.lsPlans.get(position);
			if (unitData != null) {
				if (AppUtil.isChinese()) {
					// The drawable name is built from the plan type, for example planType 3 gives
					// "skin_plan_bg3". getIdentifier returns 0 when no such drawable exists.
					String imageName = "skin_plan_bg"+unitData.planType;
					int skinPlanBgRID = getResources().getIdentifier(imageName, "drawable", getPackageName());

					PlanViewHolder holderRef = holder;
					// Holders are recycled while scrolling. Recording the current position lets
					// showRoundedBitmap drop a bitmap that arrives after this view was rebound to
					// another row.
					holderRef.boundPosition = position;
					Glide.with(activity)
							.load(Integer.valueOf(skinPlanBgRID))
							.asBitmap()
							.into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    showRoundedBitmap(resource, transition);
                                }

                                public void showRoundedBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    if (resource != null && holderRef.boundPosition == position) {
                                        RoundedBitmapDrawable roundedBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                        holderRef.bgLayout.setBackground(roundedBitmapDrawable);
                                    }
                                }
                            });
					holder.nameView.setBackground(null);
					// The 80 dp minimum is converted to pixels for the current screen density.
					holder.bgLayout.setMinimumHeight(AppUtils2.dpToPx(80.0F));
					holder.nameView.setTextColor(Color.parseColor("#634841"));
					MarginLayoutParams params = (MarginLayoutParams)holder.bgLayout.getLayoutParams();
					MarginLayoutParams params2 = (MarginLayoutParams)holder.statusLayout.getLayoutParams();
					// The last row gets a bottom margin equal to its top margin so it is not flush
					// with the list end. Other rows get zero, so the gap between cards comes from
					// top margins alone. Both cases are set because recycled layout params keep
					// earlier values.
					if (position == getCount() - 1) {
						params.bottomMargin = params.topMargin;
						params2.bottomMargin = params2.topMargin;
					} else {
						params.bottomMargin = 0;
						params2.bottomMargin = 0;
					}
					// In this branch a joined plan is shown by the status overlay rather than by
					// text.
					if (unitData.disable) {
						holder.statusLayout.setVisibility(View.VISIBLE);
					} else {
						holder.statusLayout.setVisibility(View.GONE);
					}

                    holder.nameView.setText(unitData.typeName);
				} else {
					// Other locales hide the overlay and show the join state in the text: the
					// skincare_isJoin string in parentheses after the name, and a grey colour.
					holder.statusLayout.setVisibility(View.GONE);
					String name = unitData.typeName;
					if (unitData.disable) {
						name += "("+getResources().getString(R.string.skincare_isJoin)+")";
					}
					holder.nameView.setText(name);
					int color;
					if (unitData.disable) {
						color = ContextCompat.getColor(NewSkinPlanActivity.this, R.color.rgb_204_204_204);
					} else {
						color = ContextCompat.getColor(activity, R.color.text_color);
					}
					holder.nameView.setTextColor(color);
				}
				// The enabled state follows the disable flag in both locale branches.
				holder.nameView.setEnabled(!unitData.disable);
			}

			return convertView;
		}

		public void release() {
			// Called from onDestroy.
			planManager.clearCache();
		}

		class PlanViewHolder {
			public TextView nameView;
			public View bgLayout;
			public View statusLayout;
			/**
			 * The list position this holder was last bound to; the Glide callback compares it with
			 * its own position.
			 */
			public int boundPosition;
		}
	}

	@Override
	public void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final AppDialog dialog = new AppDialog(thisActivity);
				final PlanUnit unit = skinPlanJson.lsPlans.get(position);
				// Taps on disabled plans do nothing visible; the dialog is built but shown only
				// for enabled plans.
				if (!unit.disable) {
					dialog.showPlanWithDefaultTitle(unit.typeName,
							unit,
							R.string.skincare_plan_join, R.string.common_cancel,
							new AppDialog.ResultCallback() {
								@Override
								public void onResult(int which) {
									// Only which == 0 calls joinPlan; any other result leaves the
									// plan unchanged.
									if (which == 0) {
										presenter.joinPlan(NewSkinPlanActivity.this, unit);
									}
								}
							});
					dialog.show();
				}
			}
		});
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		if (skinPlans != null) {
			// The cast is valid because the field is always initialised as an ArrayList.
			intent.putParcelableArrayListExtra("skinPlan", (ArrayList<? extends Parcelable>) skinPlans);
		}
		// Back press and title-bar index 0 both end here, so the caller always receives code 306
		// with the list of joined plans.
		setResult(306, intent);
		finish();
	}

}

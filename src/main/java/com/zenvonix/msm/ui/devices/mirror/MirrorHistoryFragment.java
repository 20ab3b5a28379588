/*
 * Mirror home screen that charts scores for a skin-test dimension chosen on a cyclic wheel, links
 * to the record screens and hosts the carousel menu. onCreateView binds the views, and initBanner
 * builds the wheel during that step. It then wires the clicks, creates a RecordPresenter and loads
 * scores for the first dimension. finishScore turns the returned records into chart points and
 * draws them into chartContainer. Turning the wheel reloads scores for the dimension at the same
 * index, so wheelTitles and wheelDimensions must stay in matching order.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.common.widget.wheelview.WheelTextAdapter;
import com.zenvonix.msm.ui.devices.mirror.view.SplineChartView;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;
import com.zenvonix.msm.ui.record.MirrorRecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XEnum;

public class MirrorHistoryFragment extends com.zenvonix.msm.ui.devices.mirror.view.MirrorDeviceFragment implements RecordListener {

    private MainActivity mainActivity;
	private TextView offlinePrompt;
	private RelativeLayout chartContainer;
	private CarouselMenuFragment carouselFragment;
	private AbstractWheel historyWheel;
	private String[] currentTitles;
	private GroupDataDimension[] currentDimensions;
	protected RecordPresenter recordManager;
	protected FrameLayout deviceLayout;
	protected TextView titleLabel;
	protected TextView rightTitleLabel;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity)activity;

		rootView = inflater.inflate(R.layout.frm_micro_mirror_en,container,false);
        // This must run first: it sets up the views used by setupClickListeners, and through
        // initBanner it sets currentDimensions, which loadScores reads two lines below.
        onViewBound(rootView);
        setupClickListeners();
        // Created before loadScores, which calls into it; passing this makes the fragment the
        // presenter's RecordListener.
        recordManager = new RecordPresenter(mainActivity,this);
        loadScores(currentDimensions[0]);
		return rootView;
	}
	
	@Override
	public void setupClickListeners() {
		// Empty listeners make the prompt clickable, so short taps and long presses on it are
		// absorbed there and do nothing.
		offlinePrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		
		offlinePrompt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// 查看历史记录
		findRootViewById(R.id.tv_main_look_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils2.startActivity((Context) getActivity(), MirrorRecordActivity.class);
			}
		});

		// Returning true marks the long press as handled, so it opens the full-face result screen
		// without also firing the short click that opens the record list.
		findRootViewById(R.id.tv_main_look_record).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AppUtils2.startActivity((Context) getActivity(), MirrorAnalysisFullFaceResultActivity.class);
				return true;
			}
		});

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				if(activity instanceof MainActivity){
					((MainActivity)activity).openMenu();
				}
			}
		});
		// Returning false leaves the long press unhandled, so releasing the finger still runs the
		// click listener and opens the menu.
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

        // The right title bar runs the Wi-Fi check here, while onRightTitleClick is overridden to
        // do nothing.
        findRootViewById(R.id.rl_title_bar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiStatusTask();
            }
        });
    }

	@Override
	protected void onRightTitleClick() {
		// do nothing ...
	}

	@Override
	public void reloadContent() {
		// do nothing ...
	}

	@Override
	public void onViewBound(View view) {
		super.onViewBound(view);

		offlinePrompt = (TextView) view.findViewById(R.id.tv_offline_prompt);
		chartContainer = (RelativeLayout) view.findViewById(R.id.rl_showdata);
		deviceLayout = (FrameLayout) findRootViewById(R.id.fl_device_container);
		titleLabel = (TextView) view.findViewById(R.id.title);
		rightTitleLabel = (TextView) view.findViewById(R.id.tv_title_bar_right);

		View holder = view.findViewById(R.id.btn_hv_holder);
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel is cyclic, so moving one past the last title wraps to the first.
				// historyWheel is assigned in initBanner further down, before any click can
				// arrive.
				historyWheel.setCurrentItem(historyWheel.getCurrentItem() + 1);
			}
		});

		initBanner(view);
	}

	@Override
	protected BannerType getBannerType() {
		return BannerType.XmjBanner;
	}

	/**
	 * Does nothing when the fragment is not added. A chart view is always built but is shown only
	 * when there are points; for null or empty input a centered no-result text takes its place.
	 * chartContainer is emptied first, so it holds one chart at a time.
	 */
	private void drawChart(List<ChartPoint> chartPoints, List<XEnum.DotStyle> lineDotStyles) {
    	if(isAdded()){
			SplineChartView chartView = new SplineChartView(mainActivity);
			chartView.setChartPoint(chartPoints);
			if (lineDotStyles != null) {
				chartView.setLineDotStyle(lineDotStyles);
			}

			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			RelativeLayout relLayout = new RelativeLayout(mainActivity);
			// Right margin of 10 px; LayoutParams margins are in pixels.
			params.setMargins(0, 0, 10, 0);

			if (chartPoints == null || chartPoints.size() == 0) {
				TextView tvChartShowData = new TextView(getActivity());
				tvChartShowData.setGravity(Gravity.CENTER);
				tvChartShowData.setText(R.string.record_test_no_result);
				tvChartShowData.setTextColor(getResources().getColor(R.color.white));
				tvChartShowData.setTypeface(AppUtil.getDefaultTypeface());
				tvChartShowData.setTextSize(12);

				relLayout.removeAllViews();
				relLayout.addView(tvChartShowData, params);
			} else {
				relLayout.removeAllViews();
				relLayout.addView(chartView, params);
			}

            chartContainer.removeAllViews();
			chartContainer.addView(relLayout);
		}
	}

	private void showChartPoints(List<ChartPoint> chartPoints) {
		drawChart(chartPoints, null);
	}
	
	/**
	 * Called when the main screen shows another tab: the wheel goes back to the full title list.
	 */
	public void onTabLeave() {
		dismissGuide();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
        refreshConnection();
    }

	@Override
	public void setSeriesVersion(int version) {
		// Each call builds a new carousel that replaces the previous one. Its touch callback does
		// nothing, and dismissGuide then restores the full wheel titles.
		carouselFragment = new CarouselMenuFragment();
		carouselFragment.setListener(this);
		carouselFragment.setParentListener(new CarouselMenuFragment.CarouselTouchCallback() {
			@Override
			public void onPressed() {
			}
			@Override
			public void onReleased() {
			}
		});
		getChildFragmentManager().beginTransaction().replace(R.id.fl_device_container, carouselFragment, "carouselMenu").commitAllowingStateLoss();
		dismissGuide();
	}

	@Override
	public void setConnected(boolean connected) {
		applyStatusStyle(rightTitleLabel, connected);
	}

	private void refreshConnection() {
		if(isVisible()) {
		}
	}
	
	private void initBanner(View view) {
		PreferenceUtils.isAiDirectVersionSecond();
		// Both arrays point to the full lists; the wheel listener and the first loadScores read
		// currentDimensions.
		currentTitles = wheelTitles;
		currentDimensions = wheelDimensions;

		historyWheel = (AbstractWheel)view.findViewById(R.id.hv_mirror_history_items);
		// wheelAdapter is the field declared below; from here on it is non-null, so dismissGuide
		// starts updating it.
		wheelAdapter = new WheelTextAdapter(mainActivity, wheelTitles);
		wheelAdapter.setItemResource(R.layout.wheel_text_2);
		wheelAdapter.setTextResource(R.id.text);
		wheelAdapter.setTypeface(AppUtil.getDefaultTypeface());

		historyWheel.setCyclic(true);
		historyWheel.setViewAdapter(wheelAdapter);
		historyWheel.setCurrentItem(0);
		historyWheel.addChangingListener(new AbstractWheel.WheelChangeListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Only indices inside currentDimensions load scores; with seven dimensions, index
				// 7 or above is ignored.
				if (currentDimensions.length > newValue) {
					loadScores(currentDimensions[newValue]);
				}
			}
		});
	}

	/**
	 * Resolved once when the fragment object is constructed, so the titles stay in the language
	 * active at that moment. Entry i names wheelDimensions[i].
	 */
	private final String[] wheelTitles = new String[] {
			AppUtils2.getString(R.string.mirror_test_overall),
			AppUtils2.getString(R.string.mirror_test_moisturizing),
			AppUtils2.getString(R.string.mirror_test_blackhead),
			AppUtils2.getString(R.string.mirror_test_sensitive),
			AppUtils2.getString(R.string.test_compactness),
			AppUtils2.getString(R.string.test_silky),
			AppUtils2.getString(R.string.test_skincolor) };
	private final GroupDataDimension[] wheelDimensions = new GroupDataDimension[] {
			GroupDataDimension.GroupDimensionAll,
			GroupDataDimension.GroupDimensionMoist,
			GroupDataDimension.GroupDimensionBlackHead,
			GroupDataDimension.GroupDimensionSensitive,
			GroupDataDimension.GroupDimensionCompactness,
			GroupDataDimension.GroupDimensionSilky,
			GroupDataDimension.GroupDimensionSkinColor };
	WheelTextAdapter wheelAdapter;

	public void dismissGuide() {
		// Before initBanner has built the adapter this does nothing.
		if (wheelAdapter != null) {
			currentTitles = wheelTitles;
			currentDimensions = wheelDimensions;
			wheelAdapter.setItems(currentTitles);
		}
	}
	
	protected void loadScores(GroupDataDimension dimension) {
		// Asks for second-version mirror scores for one dimension; the scores come back through
		// finishScore, which draws them.
		recordManager.loadScores(0L, MirrorVersionType.MirrorVersionTypeSecond, dimension, TestDeviceType.TestDeviceTypeMirror,7);
	}

	@Override
	public void finishRecord(List<TestRecord> records) {
		
	}

	@Override
	public void finishPartList(SparseArray<List<TestPartType>> arr) {
		
	}

	@Override
	public void finishScore(List<ScoreRecord> list) {
		showChartPoints(toChartPoints(list));
	}

	@Override
	public void onLowPower() {
		
	}

	@Override
	public void finishDeleteRecord(byte result,long cid) {
		
	}
	
	/**
	 * Walks the list from its last record to its first, so records A, B, C become points C, B, A.
	 * Null or empty input gives an empty list, never null, and drawChart then shows the no-result
	 * text.
	 */
	List<ChartPoint> toChartPoints(List<ScoreRecord> list) {
		List<ChartPoint> pointList;
		if(list!=null && list.size()!=0) {
			pointList = new ArrayList<ChartPoint>();
			for(int i=list.size()-1;i>=0;i--) {
				ScoreRecord record = list.get(i);
				pointList.add(new ChartPoint(record.getFormatDate(),record.getScore()));
			}
		} else {
			pointList = new ArrayList<ChartPoint>();
		}
		return pointList;
	}
}

/*
 * Runs a water/oil skin test across face parts. The user picks a part on the head view, and
 * readings arrive as handler messages carrying water and oil values. Each reading is stored per
 * part in partData and shown on a swipeable page with a row of dot indicators.
 * onClick(TestPartType), updatePartIndex and the adapter all read and change partData, pageItems,
 * pageIndexes and placeCount, so those must change together. The next button folds every stored
 * part into one weighted section, opens a result screen chosen by deviceType, caches and uploads
 * the record, then resets.
 */
package com.zenvonix.msm.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.sync.RecordSyncManager;
import com.zenvonix.msm.ui.common.widget.HeadView;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.ScrollPager;
import com.zenvonix.msm.ui.devices.common.PlaceRankAdapter;
import com.zenvonix.msm.ui.devices.common.PlaceRankAdapter.PlaceItem;
import com.zenvonix.msm.ui.devices.moist.MoistAnalysisActivity;
import com.zenvonix.msm.ui.devices.result.SingleResultActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 肤感测试父类
 */
@SuppressLint("UseSparseArrays")
public class WaterOilActivity extends BaseActivity implements View.OnClickListener, HeadView.PartClickListener {

	/**
	 * Message code whose obj is a Boolean connection state.
	 */
	public static final int MSG_SHOW_TEST_VERIFY = 0x01;
	/**
	 * Message code whose arg1 is the water value and arg2 the oil value of one reading for the
	 * currently selected part.
	 */
	public static final int MSG_SHOW_TEST_ANIMATION = 0x02;

	private static final String TAG = WaterOilActivity.class.getSimpleName();
	// 分析器
	private SkinScoreCalculator analyzer = new SkinScoreCalculator();

	protected ItemTitlebar titleBar;
	protected View offlineLayout;
	protected Button connectButton;
	protected TextView tipsView;
	private ViewGroup pointLayout;
	protected Button nextButton;
	protected HeadView headView;

	private ScrollPager pager;// 存放滑动的view

	protected boolean analyzing;// 是否正在收据

	/**
	 * Latest reading; when both this and oilValue are zero, the reading neither enables next nor
	 * claims a page.
	 */
	protected int waterValue;
	protected int oilValue;

	/**
	 * Read in initView for the next button text and in onClick and buildSectionMode to pick the
	 * result screen and tag the section; this class never assigns it.
	 */
	protected TestDeviceType deviceType;

	// 页面列表，默认只有一个页面。
	protected ArrayList<PlaceItem> pageItems = new ArrayList<PlaceRankAdapter.PlaceItem>();// 设置数据

	// key是大部位的value值，value就是和大部位所对应的子细项
	private SparseArray<SparseArray<DataRowMode>> partData;

	// 屏幕常亮部分
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	private SparseArray<Integer> cachedIndexes = new SparseArray<Integer>();
	private List<List<DataRowMode>> rowHistory = new ArrayList<List<DataRowMode>>();
	/**
	 * Maps a part value to its page position; filled in updatePartIndex and searched backwards by
	 * valueToKey.
	 */
	protected SparseArray<Integer> pageIndexes = new SparseArray<Integer>();
	/**
	 * One dot per page, so a dot's index here matches its page position.
	 */
	private ArrayList<ImageView> pointViews;
	protected PlaceRankAdapter pageAdapter = null;
	/**
	 * Part whose readings are being collected; its value is the key into partData and pageIndexes.
	 */
	private TestPartType currentPart = TestPartType.TestPartTypeUnknown;
	/**
	 * Part of the previous non-zero reading, -1 after reset, so repeated readings on one part
	 * claim no extra pages.
	 */
	private int lastPart = -1;
	/**
	 * Most recently created dot, which addPointView attaches; createPointView has to run first.
	 */
	private ImageView pointView;
	private int currentPage;
	/**
	 * Number of parts that own a page, and the insert position for the next one; it stops at 4.
	 */
	private int placeCount;
	/**
	 * Cleared once five pages exist, after which no part gets a new page mapping.
	 */
	private boolean canAddPage = true;

	private String currentPartName = "";
	private boolean nextEnabled;// next button status

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"wakeLock");
		setContentView(R.layout.fm_mizi_water_oily);
		// partData has to exist before setupHeadView, because initView passes it to the adapter.
		initData();
		setupHeadView();// 初始化人像各个部位
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-selects the forehead so its page and dot are shown.
		selectForehead();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Readings not yet submitted are dropped when the screen is paused.
		reset();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		partData = new SparseArray<SparseArray<DataRowMode>>();
	}

	/**
	 * 初始化人像的各个部位
	 */
	void setupHeadView() {
		// initView assigns headView, so the listener can only be set after it.
		initView();
		headView.setClickListener(this);
		headView.postDelayed(new Runnable() {

			@Override
			public void run() {
				headView.updateLayout();
				headView.postInvalidate();
			}
		}, 1000);
	}

	/**
	 * Reverse lookup: returns the first key whose value equals position, or -1 if no part owns
	 * that page. With {forehead→0, cheek→1}, position 1 gives the cheek value and position 2 gives
	 * -1.
	 */
	public int valueToKey(SparseArray<Integer> indexs, int position) {
		for (int i = 0; i < indexs.size(); i++) {
			int key = indexs.keyAt(i);
			if (position == indexs.valueAt(i).intValue()) {
				return key;
			}
		}
		return -1;
	}

	@Override
	protected void initView() {
		// Starts with one placeholder page titled with the not-connected text; the first onClick
		// renames it to the selected part.
		placeCount = 0;
		PlaceItem item1 = new PlaceItem(getString(R.string.water_oil_unconnect));
		pageItems.add(item1);
		titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
		connectButton = (Button) findViewById(R.id.connect_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		offlineLayout = findViewById(R.id.ble_offline_layout);
		offlineLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		if (deviceType == TestDeviceType.TestDeviceTypeMizi) {
			nextButton.setText(R.string.mizi_test_next);
		} else if (deviceType == TestDeviceType.TestDeviceTypeMoist) {
			nextButton.setText(R.string.moist_test_spary_water);
		}
		tipsView = (TextView) findViewById(R.id.tv_tips);
		pager = (ScrollPager) findViewById(R.id.pager);
		pageAdapter = new PlaceRankAdapter(pageItems, pager, partData);
		pager.setAdapter(pageAdapter);
		pager.setPageChangeListener(new ScrollPager.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping maps the page back to a part through pageIndexes and highlights that
				// part on the head; an unmapped page gives key -1.
				currentPage = position;
				if (headView != null) {
					int key = valueToKey(pageIndexes, position);
					LogUtils.info(TAG, "mIndexs=" + pageIndexes);
					LogUtils.info(TAG, "key=" + key);
					LogUtils.info(TAG, "page=" + position);
					LogUtils.info(TAG, "pointLayout=" + pointViews.size());
					currentPart = TestPartType.fromValue(key);
					headView.setPartSelected(currentPart);

				}
				selectPointView(position);
			}
		});
		headView = (HeadView) findViewById(R.id.head_view);
		// headView must be found before selectForehead, which clears its selection.
		initPointViews();
		selectForehead();
	}

	/**
	 * Builds one dot per current page; reset calls it after removing all dots from the layout.
	 */
	private void initPointViews() {
		pointLayout = (ViewGroup) findViewById(R.id.water_oil_point_layout);
		pointViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageItems.size(); i++) {
			createPointView();
			addPointView(i);
		}
	}

	/**
	 * Creates a 4 dp square dot with 4 dp side margins and appends it to pointViews.
	 */
	private void createPointView() {
		pointView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils2.dpToPx(4.0F), AppUtils2.dpToPx(4.0F));
		params.leftMargin = AppUtils2.dpToPx(4.0F);
		params.rightMargin = AppUtils2.dpToPx(4.0F);
		pointView.setLayoutParams(params);
		pointViews.add(pointView);
		pointView.setBackgroundResource(R.drawable.shape_banner_point_sel);
	}

	/**
	 * Attaches the latest dot only while the layout holds fewer dots than the list, since Android
	 * rejects adding a view that already has a parent; then highlights index.
	 */
	private void addPointView(int index) {
		if (pointLayout.getChildCount() < pointViews.size()) {
			pointLayout.addView(pointView);
		}
		selectPointView(index);
	}

	/**
	 * Highlights the dot at index and resets the others; an index past the end highlights none.
	 */
	private void selectPointView(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			if (pointViews.get(i) != null && index == i) {
				LogUtils.info(TAG, "selectedPointView imageViews.get(i) = " + pointViews.get(i) + "i = " + i
						+ ",index = " + index + ",true");
				pointViews.get(i).setBackgroundResource(R.drawable.shape_banner_point_sel);
			} else {
				LogUtils.info(TAG, "selectedPointView imageViews.get(i) = " + pointViews.get(i) + "i = " + i
						+ ",index = " + index + ",false");
				pointViews.get(i).setBackgroundResource(R.drawable.shape_banner_point);
			}
		}
	}

	/**
	 * 默认选择第一个： 额头。并且显示首页
	 */
	private void selectForehead() {
		// Clears the head highlight, then takes the same path as tapping the forehead.
		headView.setPartSelected(TestPartType.TestPartTypeUnknown);
		onClick(TestPartType.TestPartTypeForeHead);
	}

	/**
	 * 延迟重置所有测试数据和页面
	 */
	protected void reset() {
		// Delayed by 200 ms; nothing happens if pager was never assigned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (headView != null) {
					headView.setPartSelected(TestPartType.TestPartTypeUnknown);
				}
				if (pager != null) {
					// Drops every reading and page mapping and rebuilds the single placeholder
					// page that initView started with.
					partData.clear();
					pageItems.clear();
					pageIndexes.clear();
					PlaceItem item1 = new PlaceItem(getString(R.string.water_oil_unconnect));
					pageItems.add(item1);
					placeCount = 0;
					lastPart = -1;
					canAddPage = true;
					currentPartName = getString(R.string.water_oil_unconnect);
					
					nextButton.setEnabled(nextEnabled=false);
					pageAdapter = new PlaceRankAdapter(pageItems, pager, partData);
					pager.resetWithAdapter(pageAdapter);
					pointLayout.removeAllViews();
					initPointViews();
					selectForehead();
				}
			}
		}, 200);

	}

	@Override
	public void onClick(TestPartType part) {
		currentPart = part;
		pager.setScrollable(true);// 选择部位后，重新设置滚动
		// A stored -1 is treated like a missing mapping.
		Integer index = pageIndexes.get(part.getValue());
		switch (part) {
		case TestPartTypeForeHead:
			currentPartName = getString(R.string.head_forehead);
			LogUtils.error("PLACE_FOREHEAD");
			break;
		case TestPartTypeCheek:
			currentPartName = getString(R.string.head_face);
			LogUtils.logError(TAG, "PLACE_RIGHT_CHEEK");
			break;
		case TestPartTypeNose:
			currentPartName = getString(R.string.head_nose);
			LogUtils.error("PLACE_NOSE");
			break;
		case TestPartTypeChin:
			currentPartName = getString(R.string.head_chin);
			LogUtils.error("PLACE_CHIN");
			break;
		case TestPartTypeEye:
			currentPartName = getString(R.string.head_eyes);
			LogUtils.error("PLACE_EYE");
			break;
		default:
			break;
		}
		LogUtils.logError(TAG, "type = " + part);
		if (index != null && index != -1) {
			pager.scrollToPage(index);
		} else {
			// The part has no page yet, so the last page is renamed to it; a later reading claims
			// it in updatePartIndex. On the first forehead tap this is page 0, and addPointView(0)
			// attaches nothing because the layout already holds that dot.
			index = pageItems.size() - 1;
			LogUtils.logError(TAG, "else=" + index);
			LogUtils.logError(TAG, "placeIndex=" + placeCount);
			PlaceItem item = pageItems.get(index);
			item.name = currentPartName;
			int position = index;
			if (placeCount <= 5) {
				LogUtils.logError(TAG, "addPointView" + placeCount);
				pageAdapter.addMissingViews();
				// Attaches the dot made by the last updatePartIndex: after a forehead reading
				// pointViews has 2 dots and the layout 1, so tapping cheek attaches the second.
				addPointView(placeCount);
			}
			pageAdapter.bindRow(position);
			pager.scrollToPage(position);
		}
		selectPointView(index);
		currentPage = index;
	}

	/**
	 * Runs after each stored reading. If the part differs from lastPart, fewer than 5 parts have
	 * pages and the shown page is unmapped, the part is mapped to page placeCount and a new page
	 * is inserted before the trailing one. First forehead reading: forehead→0, pageItems becomes
	 * [forehead, forehead], placeCount 1, and the trailing item is renamed on the next tap.
	 */
	protected void updatePartIndex() {
		int place = currentPart.getValue();
		LogUtils.logError(TAG, "place=" + place);
		if (waterValue > 0 || oilValue > 0) {
			nextEnabled = true;
			nextButton.setEnabled(nextEnabled);
			int currentPartType = valueToKey(pageIndexes, currentPage);
			if (lastPart != place && placeCount < 5 && currentPartType == -1) {
				if (canAddPage) {
					pageIndexes.put(place, placeCount);
				}
				// With four parts mapped, placeCount is 4 and pageItems holds 5. The fifth part
				// then gets page 4, the trailing page, and canAddPage stops further mappings.
				if (pageItems.size() >= 5) {
					canAddPage = false;
				} else {
					createPointView();
					PlaceItem item = new PlaceItem(currentPartName);
					pageItems.add(placeCount, item);
					placeCount++;
				}
			}
			lastPart = place;
		}
		// Refreshes the part's page when it has one; a part with no page still keeps its data in
		// partData.
		Integer position = pageIndexes.get(place);
		LogUtils.info(TAG, "indexs = " + pageIndexes);
		LogUtils.info(TAG, "position = " + position);

		if (position != null) {
			pageAdapter.bindRow(position);
		}
	}

	/**
	 * With no stored readings only a toast is shown; otherwise the section is built and passed to
	 * the screen matching deviceType.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			LogUtils.error(getClass().getSimpleName());
			if (partData.size() > 0) {
				DataSectionMode sectionMode = buildSectionMode(partData);
				if (deviceType == TestDeviceType.TestDeviceTypeMizi) {
					Intent intent = new Intent(this, SingleResultActivity.class);
					// 发送部分数据
					intent.putExtra("dimensions", GroupDataDimension.GroupDimensionMoist);
					intent.putExtra("sectionMode", sectionMode);
					intent.putExtra("test_type", TestDeviceType.TestDeviceTypeMizi.getValue());
					intent.putExtra("type", 5);// 标志type,跳转到那些地方
					startActivity(intent);
					// Only the mizi path resets the default service after starting the result
					// screen.
					ServiceLocator.getDefaultService().reset();
				} else {
					Intent intent = new Intent(this, MoistAnalysisActivity.class);
					intent.putExtra("sectionMode", sectionMode);
					startActivity(intent);
				}

				// 统计
				AnalyticsUtils.onEvent(this, "SmartSkin_Analyzer_result");

				// The section is cached locally as a one-section TestRecord and uploaded before
				// the screen resets.
				List<DataSectionMode> data = new ArrayList<DataSectionMode>();
				data.add(sectionMode);
				TestRecord testReocrd = new TestRecord();
				testReocrd.setSections(data);
				TestRecordCache.getInstance().insertRecord(testReocrd);
				RecordSyncManager.getInstance().uploadSection(sectionMode);
				reset();
			} else {
				AppUtils2.showToast(R.string.common_no_test);
			}
			break;
		}
	}

	/**
	 * Takes water and oil for each of the five parts, using 0 for a part without both rows.
	 * weightedScore5 gets them in the order forehead, nose, cheek, eyes, chin. The result is one
	 * water row and one oil row sharing a test date, and the section score blends the two weighted
	 * scores.
	 */
	protected DataSectionMode buildSectionMode(SparseArray<SparseArray<DataRowMode>> data) {
		SparseArray<DataRowMode> parts = data.get(TestPartType.TestPartTypeForeHead.getValue());// 额头
		int forehead_water_score = getWater(parts);
		int forehead_oil_score = getOil(parts);
		parts = data.get(TestPartType.TestPartTypeCheek.getValue());// 面颊
		int face_water_score = getWater(parts);
		int face_oil_score = getOil(parts);
		parts = data.get(TestPartType.TestPartTypeNose.getValue());// 鼻子
		int nose_water_score = getWater(parts);
		int nose_oil_score = getOil(parts);
		parts = data.get(TestPartType.TestPartTypeEye.getValue());// 眼部
		int eyes_water_score = getWater(parts);
		int eyes_oil_score = getOil(parts);
		parts = data.get(TestPartType.TestPartTypeChin.getValue());// 下巴
		int chin_water_score = getWater(parts);
		int chin_oil_score = getOil(parts);

		int waterScore = analyzer.weightedScore5(forehead_water_score, nose_water_score, face_water_score,
				eyes_water_score, chin_water_score);
		int oilScore = analyzer.weightedScore5(forehead_oil_score, nose_oil_score, face_oil_score, eyes_oil_score,
				chin_oil_score);

		// 最终测试的时间
		Date fianlTestDate = DataSectionMode.currentDate();
		// 水油的各项成绩
		DataRowMode waterMode = new DataRowMode(ChildDataDimension.ChildDimensionWater, waterScore);
		waterMode.setTestDate(fianlTestDate);
		DataRowMode oilMode = new DataRowMode(ChildDataDimension.ChildDimensionOil, oilScore);
		oilMode.setTestDate(fianlTestDate);
		// 各项水油的组分数据
		DataSectionMode sectionData = new DataSectionMode(GroupDataDimension.GroupDimensionMoist);
		sectionData.setTestDate(fianlTestDate);
		// 配置细项
		SparseArray<DataRowMode> rowData = new SparseArray<DataRowMode>();
		rowData.put(waterMode.getDataDimension().getValue(), waterMode);
		rowData.put(oilMode.getDataDimension().getValue(), oilMode);
		sectionData.setRowModes(rowData);
		// 配置组分
		sectionData.setDevice(deviceType);
		sectionData.setScore(new SkinScoreCalculator().blendScores(waterMode.getScore(), oilMode.getScore()));
		sectionData.startAnalysis();
		return sectionData;
	}

	/**
	 * valueAt counts in ascending key order; a null map or one with fewer than two rows gives 0.
	 */
	private int getValueAt(SparseArray<DataRowMode> list, final int index) {
		if (list == null) {
			return 0;
		}
		if (list.size() < 2) {
			return 0;
		}
		return list.valueAt(index).getValue();
	}

	/**
	 * Index 0 is the row with the smaller of the two dimension keys written by storeValues.
	 */
	public int getWater(SparseArray<DataRowMode> list) {
		return getValueAt(list, 0);
	}

	public int getOil(SparseArray<DataRowMode> list) {
		return getValueAt(list, 1);
	}

	protected void onConnected() {
		connected = true;
	}

	protected void onDisconnected() {
		connected = false;
	}

	/**
	 * 
	 * 判断设备是否链接
	 */
	protected boolean connected = false;

	/**
	 * 更新界面
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		// Returning false lets Handler.handleMessage run after this callback as well.
		@SuppressWarnings("static-access")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TEST_VERIFY:
				// obj must be a non-null Boolean, or unboxing throws.
				boolean conn = (Boolean) msg.obj;
				if (conn) {// 设备已连接
					onConnected();
				} else {// 设备断开
					onDisconnected();
				}
				break;
			case MSG_SHOW_TEST_ANIMATION:
				// 显示测试数据动画。百分比
				waterValue = msg.arg1;
				oilValue = msg.arg2;
				// Filed under currentPart when the message is handled, so a reading that arrives
				// after the user picks another part goes to the new part.
				storeValues(partData.get(currentPart.getValue()), waterValue, oilValue);
				// 当前页面的下标
				updatePartIndex();
				analyzing = false;
				break;
			}
			return false;
		}

		// Creates the part's row map on its first reading; later readings overwrite both rows
		// because they are keyed by dimension value. Vibrates after each stored reading.
		private void storeValues(SparseArray<DataRowMode> rowModes, int water, int oil) {
			if (rowModes == null) {
				rowModes = new SparseArray<DataRowMode>();
				partData.put(currentPart.getValue(), rowModes);
			}
			DataRowMode waterMode = new DataRowMode(ChildDataDimension.ChildDimensionWater, water);
			DataRowMode oilMode = new DataRowMode(ChildDataDimension.ChildDimensionOil, oil);
			// 水油的各项成绩
			rowModes.put(waterMode.getDataDimension().getValue(), waterMode);
			rowModes.put(oilMode.getDataDimension().getValue(), oilMode);
			AudioVibrateUtil.vibrate();
		}
	});

}

/*
 * Shows a water and oil reading for the face part picked in the head view. A head click sets the
 * part name, place code and test type. The next button starts a thread that stops the mirror
 * engine, waits one second and posts MSG_SHOW_TEST_ANIMATION. The handler then turns the
 * controller's raw reading into a Value on entry 0 of the list from getSparseArray, creating that
 * entry if needed, and draws the bars from the entry's last value.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.TestData;
import com.zenvonix.cblib.common.model.Value;
import com.zenvonix.cblib.mirror.api.MirrorController;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.alg.CurveMapper;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.HeadView;
import com.zenvonix.msm.ui.common.widget.ProgressBar.CustomProgressView;
import com.zenvonix.msm.ui.devices.common.BaseTestActivity;
import com.umeng.analytics.MobclickAgent;

public class MirrorMoistActivity extends BaseTestActivity implements HeadView.PartClickListener {
	private static final String TAG = MirrorMoistActivity.class.getSimpleName();
	protected HeadView headView;
	protected Button nextButton;
	protected View offlineLayout;
	private CustomProgressView waterProgress;
	private CustomProgressView oilProgress;
	protected TextView placeText;
	/**
	 * Of these codes only MSG_SHOW_TEST_ANIMATION is acted on by the handler; any other code
	 * reaches the default branch and does nothing.
	 */
	public static final int MSG_SHOW_TEST_VERIFY = 0x001;
	public static final int MSG_SHOW_TEST_ANIMATION = 0x002;
	public static final int MSG_SHOW_TEST_PAUSE = 0x003;
	public static final int MSG_SHOW_TEST_NOTICE = 0x004;
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the activity; the
	 * drawing in updateProgress therefore runs there, not on the worker thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHOW_TEST_ANIMATION:
					// The mirror's last water/oil reading (an AD value), mapped to water and oil
					// as the skin analysis maps it, is added to the entry at key 0.
					MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
					// Only a MirrorController exposes the reading. With any other engine, or none,
					// no value is added and the bars show entry 0's last value, or zero if the
					// list is empty.
					if (engine instanceof MirrorController) {
						int ad = ((MirrorController) engine).getOilResult();
						// Entry 0 is created on the first reading, tagged with the current place
						// and user ID, so get(0) below always has an entry to append to.
						if (getSparseArray().isEmpty()) {
							getSparseArray().add(new TestData(getSkinTestPlace(), getUser_2().getUserID()));
						}
						getSparseArray().get(0).addValue(new Value(CurveMapper.getInstance().mapExpCurve(ad),
								CurveMapper.getInstance().mapLogCurve(ad)));
					}
					TestData data = getSparseArray().isEmpty() ? null : getSparseArray().get(0);
					updateProgress(data);
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well; this anonymous
			// Handler does not override it.
			return false;
		}
	});
	
	private String partName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror_moist);
		initView();
		initCounters();
	}
	
	private void initCounters() {
		headView.setClickListener(this);
		// Setting a listener makes the offline layout clickable, so it consumes taps even though
		// the listener does nothing with them.
		offlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Show the latest values after a short delay
				new Thread(){
				            @Override
				            public void run() {
				                // Asks the mirror for a new water/oil reading (message 91).
				                MirrorEngine engine = MirrorManager.getInstance().getEngine(null);
				                if (engine != null) {
				                    engine.stop();
				                }
				                // The one-second wait runs off the main thread; the message then
				                // hands the rest of the work back to the handler's thread.
				                SystemClock.sleep(1000);
				                handler.obtainMessage(MSG_SHOW_TEST_ANIMATION).sendToTarget();
				            }
				        }.start();
			}
		});
	}

	@Override
	public void initView() {
		headView = (HeadView)findViewById(R.id.head_view);
		nextButton = (Button)findViewById(R.id.next_btn);
		offlineLayout = findViewById(R.id.ble_offline_layout);
		placeText = (TextView)findViewById(R.id.tv_place);
		waterProgress = (CustomProgressView) findViewById(R.id.water_progress_view);
		oilProgress = (CustomProgressView) findViewById(R.id.oil_progress_view);
	}
	
	@Override
	public void onClick(TestPartType type) {
		// Test type 1 is set on every head click, including a part type that the switch does not
		// list.
		setTestType(1);
		// Each listed part sets its display name and place code; an unlisted type keeps the
		// previous name and place, and the name starts empty.
		switch (type) {
			case TestPartTypeChin:
				partName = getString(R.string.head_chin);
				setSkinTestPlace(15);
				LogUtils.error("PLACE_CHIN");
				break;
			case TestPartTypeCheek:
				partName = getString(R.string.head_face);
				setSkinTestPlace(13);
				LogUtils.logError(TAG, "PLACE_RIGHT_CHEEK");
				break;
			case TestPartTypeForeHead:
				partName = getString(R.string.head_forehead);
				setSkinTestPlace(11);
				LogUtils.error("PLACE_FOREHEAD");
				break;
			case TestPartTypeEye:
				partName = getString(R.string.head_eyes);
				setSkinTestPlace(12);
				LogUtils.error("PLACE_EYE");
				break;
			case TestPartTypeNose:
				partName = getString(R.string.head_nose);
				setSkinTestPlace(14);
				LogUtils.error("PLACE_NOSE");
				break;

			default:
				break;
		}
		LogUtils.logError(TAG, "headClick=" + null);
		showPlaceName(partName);
	}
	
	private void showPlaceName(String name) {
		placeText.setText(name);
	}
	
	/**
	 * Bars show the values truncated toward zero, e.g. water 47.8 and oil 12.3 display as 47 and
	 * 12; with null data both are 0.
	 */
	private void updateProgress(TestData data) {
		float moist = 0f;
		float oil = 0f;
		if (data != null) {
			moist = data.getLastValue().getWater();
			oil = data.getLastValue().getOil();
		}
		LogUtils.info("AAAA", moist + "");
		LogUtils.info("AAAA", oil + "");
		waterProgress.setProgress((int) moist);
		oilProgress.setProgress((int) oil);
	}
	
	@Override 
	public void onResume() { 
		super.onResume(); 
		// Pairs with the call in onPause so the analytics session covers the time this screen is
		// visible.
		MobclickAgent.onResume(this);
	} 
	@Override 
	public void onPause() { 
		super.onPause(); 
		MobclickAgent.onPause(this); 
	}
}

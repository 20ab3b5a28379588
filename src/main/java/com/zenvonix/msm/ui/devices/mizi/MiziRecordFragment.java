/*
 * Main-screen fragment for the Mizi device. It shows the connection status, a start-test button
 * and a chart of recent moisture scores. It publishes its AudioAnalyzer as the primary service.
 * Headset plug events start or stop that analyzer, and its verify results come back through
 * verifyListener as message 1 to handler, which calls connectSuccess or connectFail. Score records
 * are requested through RecordPresenter in each onResume and arrive in finishScore, which rebuilds
 * the chart. Listeners are attached in onResume and detached in onPause.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.audio.analysis.AudioAnalyzer;
import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.callback.ActionListener;
import com.zenvonix.cblib.common.callback.StateListener;
import com.zenvonix.cblib.common.model.ChartPoint;
import com.zenvonix.cblib.common.receiver.HeadSetPlugReceiver;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.record.presenter.RecordPresenter;
import com.zenvonix.msm.record.view.RecordListener;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.common.MirrorStatusFragment;
import com.zenvonix.msm.ui.devices.mirror.view.SplineChartView;
import com.zenvonix.msm.ui.record.MoistRecordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xclcharts.renderer.XEnum;

public class MiziRecordFragment extends MirrorStatusFragment implements RecordListener{
	public final String TAG = MiziRecordFragment.class.getSimpleName();
	/**
	 * Set in onCreate and used for the presenter, receiver registration and chart views; it is
	 * null before onCreate.
	 */
	private Activity hostActivity;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	private final int maxPoints = 5;
	private String[] tags = null;
	/**
	 * Read when the fragment is constructed; onCreateView stores it back as the primary service.
	 */
	private AudioAnalyzer deviceManager = ServiceLocator.getPrimaryService();
	/**处理校验结果，更新连接状态*/
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The object is cast to Boolean; verifyListener always posts the boolean it was
				// given.
				boolean state = (Boolean) msg.obj;
				if(state){
					connectSuccess();
				}else{
					connectFail();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	private boolean connected = false;
	/**
	 * Readings are ignored here. Only setEnabled acts, and isEnabled always returns true.
	 */
	private StateListener verifyListener = new StateListener() {
		@Override
		public void onSizeChanged(int water, int oil) {
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			LogUtils.error("onVerify msg= " + enabled);
			handler.obtainMessage(1, enabled).sendToTarget();	
		}
		
		@Override
		public boolean isEnabled() {
			return true;
		}
	};
	
	private com.zenvonix.cblib.common.callback.ActionListener headSetListener = new com.zenvonix.cblib.common.callback.ActionListener() {
		@Override
		public void onStart() {
			deviceManager.start();
		}
		@Override
		public void onStop() {
			// Unplugging stops analysis and switches the screen to the disconnected state at once.
			deviceManager.stop();
			connectFail();
		}
	};
	
	protected RecordPresenter recordManager;
	protected ImageView photoImage;
	protected TextView titleText;
	private Button startTestButton;
	private RelativeLayout chartContainer;
	private TextView connectTipsText;
	protected ImageView connectTipsIcon;
	protected TextView deviceNameText;
	private TextView offlinePromptText;
	protected TextView rightTitleText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.debug(TAG,"onCreateView.");
		ServiceLocator.ServiceHolder.setPrimaryService(deviceManager);
		this.rootView = inflater.inflate(R.layout.frm_test_mizi, container,false);
		// Views are bound before setClickListeners, which uses them. A subclass override of
		// onViewBound also runs at this point.
		this.onViewBound(rootView);
		this.setClickListeners();
		return this.rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate runs before onCreateView, so hostActivity and the presenter already exist when
		// views and listeners are set up.
		super.onCreate(savedInstanceState);
		hostActivity = this.getActivity();
		this.recordManager = new RecordPresenter(hostActivity, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setClickListeners() {
		offlinePromptText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the offline prompt runs the same connection check as onResume.
				checkConnection();
			}
		});
	    startTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (connected) {
					AppUtils2.startActivity((Context) hostActivity, MiziActivity.class);
				} else {
					AppUtils2.showToast(R.string.mizi_not_pugin);
				}
			}
		});
	    //查看记录
	 	findRootViewById(R.id.tv_main_look_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				// Passes this device's type value under "device_type" so the record screen opens
				// for Mizi.
				params.putInt("device_type", TestDeviceType.TestDeviceTypeMizi.getValue());
				AppUtils2.startActivityWithExtras(getActivity(), MoistRecordActivity.class, params);
			}
		});
	 	//打开菜单
	 	photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity fragActivity = getActivity();
				// The menu opens only when the host is MainActivity; under any other host the tap
				// does nothing.
				if (fragActivity instanceof MainActivity) {
					final MainActivity activity = (MainActivity)fragActivity;
					activity.openMenu();
				}
			}
		});
	 	//未连接时提示插入设备
	    rightTitleText.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		if (!connected) {
		    		AppUtils2.showToast(R.string.mizi_not_pugin);
		    	}
	    	}
	    });
	}
	
	@Override
	public void onViewBound(View view) {
		offlinePromptText = (TextView) view.findViewById(R.id.tv_offline_prompt);
		chartContainer = (RelativeLayout)view.findViewById(R.id.rl_showdata);
		startTestButton = (Button)view.findViewById(R.id.btn_start_test);
		connectTipsIcon = (ImageView)view.findViewById(R.id.iv_mizi_conn_tips);
		connectTipsText = (TextView)view.findViewById(R.id.tv_mizi_conn_tips);
		deviceNameText = (TextView)view.findViewById(R.id.tv_micro_mirror_device);
		photoImage = (ImageView)this.findRootViewById(R.id.iv_photo);
		titleText = (TextView)view.findViewById(R.id.title);
		rightTitleText = (TextView)view.findViewById(R.id.tv_title_bar_right);
		photoImage.setImageResource(R.drawable.icon_mizi_small);
		titleText.setText(R.string.main_device_description3);
		// A null check, so layouts without this view still bind.
		if (deviceNameText != null) {
			deviceNameText.setText(R.string.main_device_description3);
		}
	}
	
	/**
	 * Shows the score chart, or a "no result" hint when there is no data.
	 */
	private void showChart(List<ChartPoint> sValues,List<XEnum.DotStyle> sDots) {
		// Only runs while the fragment is added; getResources on a detached fragment throws
		// IllegalStateException.
		boolean isAct = this.isAdded();
		if (isAct) {
			SplineChartView chartView = new SplineChartView(hostActivity);
			chartView.setChartPoint(sValues);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout relative = new RelativeLayout(hostActivity);
			// Leaves a 10-pixel right margin on whichever child is added, the chart or the hint.
			params.setMargins(0, 0, 10, 0);
			// Zero records give an empty list from convertToChartPoints and show the no-result
			// hint. Three records show a chart with three points.
			if (sValues == null || sValues.size() == 0) {
				TextView textNoData = new TextView(getActivity());
				textNoData.setGravity(Gravity.CENTER);
				textNoData.setText(R.string.record_test_no_result);
				textNoData.setTextColor(getResources().getColor(R.color.white));
				textNoData.setTypeface(AppUtil.getDefaultTypeface());
				textNoData.setTextSize(12);
				relative.removeAllViews();
				relative.addView(textNoData, params);
			} else {
				relative.removeAllViews();
				relative.addView(chartView, params);
			}
			// Clears the previous content, so repeated loads on each resume replace the chart
			// instead of stacking it.
			chartContainer.removeAllViews();
			chartContainer.addView(relative);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.info(TAG,"onResume");
		// Listeners go on before the check, so a result from a start issued in checkConnection is
		// delivered.
		this.registerListeners();
		this.checkConnection();
		this.loadScore(GroupDataDimension.GroupDimensionMoist);
		// Styles the title with whatever connected holds after checkConnection.
		this.updateConnectionState();
	}
	
	@Override
	public boolean shouldInterceptBack() {
		deviceManager.stop();
		return super.shouldInterceptBack();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared while paused; checkConnection sets it again on resume.
		connected = false;
		this.unregisterListeners();
		LogUtils.info(TAG,"onPause");
	}
	
	private void checkConnection() {
		// Without a wired headset only the flag is set. With one, a result already found switches
		// to the connected state; otherwise analysis starts and its outcome arrives through
		// verifyListener.
		connected = deviceManager.isResultFound();
		if (AudioVibrateUtil.isWiredHeadsetOn()) {
			if (this.connected) {
				this.connectSuccess();
			} else {
				deviceManager.start();
			}
		}
	}
	
	private void updateConnectionState() {
		super.applyStatusStyle(rightTitleText, connected);
	}
	
	private void connectFail() {
		// The flag is set first, so updateConnectionState applies the disconnected style.
		connected = false;
		LogUtils.debug(TAG, "connectFail");
		updateConnectionState();
		connectTipsIcon.setImageResource(R.drawable.mizi_conn_tips);
		connectTipsText.setVisibility(View.VISIBLE);
	}
	
	private void connectSuccess() {
		// The flag is set first, so the status style matches; the connect tips text is hidden.
		connected = true;
		LogUtils.debug(TAG, "connectSuccess");
		updateConnectionState();
		connectTipsIcon.setImageResource(R.drawable.mizinotplugin);
		connectTipsText.setVisibility(View.GONE);
	}
	
	private void registerListeners() {
		HeadSetPlugReceiver.getInstance().registerListener(hostActivity, headSetListener);
		deviceManager.setCallback(verifyListener);
	}
	
	private void unregisterListeners() {
		HeadSetPlugReceiver.getInstance().unregisterListener(hostActivity, headSetListener);
		deviceManager.clearCallback();
	}
	
    protected void loadScore(GroupDataDimension sDimension) {
    	// The scores come back through the RecordListener callback finishScore.
    	recordManager.loadScores(0L,MirrorVersionType.MirrorVersionTypeUnknown,sDimension,TestDeviceType.TestDeviceTypeMizi,7);
    }
	
	@Override
	public void finishScore(List<ScoreRecord> records) {
	    List<ChartPoint> chartPoints = convertToChartPoints(records);
	    showChart(chartPoints,null);
	}

	List<ChartPoint> convertToChartPoints(List<ScoreRecord> records) {
	    List<ChartPoint> chartPoints = new ArrayList<ChartPoint>();
	    // Makes one point per record, in list order, labeled with its formatted date. For example,
	    // two records give two points. A null list would throw NullPointerException.
	    for (ScoreRecord r : records) {
	        chartPoints.add(new ChartPoint(r.getFormatDate(), r.getScore()));
	    }
	    return chartPoints;
	}
	
	/**
	 * This screen acts only on score results; the record, part-list and delete callbacks do
	 * nothing.
	 */
	@Override
	public void finishRecord(List<TestRecord> records) {
		
	}
	
	@Override
	public void finishPartList(SparseArray<List<TestPartType>> partLists) {
		
	}
	
	@Override
	public void finishDeleteRecord(byte operate, long recordID) {
		
	}
}

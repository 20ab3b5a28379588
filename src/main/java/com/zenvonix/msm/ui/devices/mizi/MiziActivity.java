/*
 * Runs the Mizi water and oil analysis screen. It takes the shared AudioAnalyzer from
 * ServiceLocator and gives it analysisListener, which posts readings and verify results to the
 * inherited handler. It also registers headSetListener, so plugging the device in starts analysis
 * and unplugging it stops analysis and closes the screen. initPointViews attaches both listeners
 * in onResume, and createPointView detaches them in onPause.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.os.Bundle;

import com.zenvonix.cblib.audio.analysis.AudioAnalyzer;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.callback.ActionListener;
import com.zenvonix.cblib.common.callback.StateListener;
import com.zenvonix.cblib.common.receiver.HeadSetPlugReceiver;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.ui.base.WaterOilActivity;

public class MiziActivity extends WaterOilActivity {
	private static final String TAG = MiziActivity.class.getSimpleName();
	/**
	 * Read once, when the activity is constructed. MiziDeviceFragment publishes its analyzer as
	 * the default service, so a screen opened from there uses that same instance.
	 */
	private AudioAnalyzer deviceManager = ServiceLocator.getDefaultService();
	
	private StateListener analysisListener = new StateListener() {
		@Override
		public void onSizeChanged(int water, int oil) {
			// Setting this makes isEnabled return true once a reading has arrived. Message 2
			// carries water in arg1 and oil in arg2.
			analyzing = true;
			handler.obtainMessage(2, water, oil, null).sendToTarget();
			LogUtils.logError(TAG, "onAnalysisResult result= " + water + "," + oil);			
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			LogUtils.logError(TAG, "onVerify msg= " + enabled);
			handler.obtainMessage(1, enabled).sendToTarget();	
		}
		
		@Override
		public boolean isEnabled() {
			return analyzing;
		}
	};
	
	private ActionListener headSetListener = new ActionListener() {
		@Override
		public void onStart() {
			deviceManager.start();
		}
		@Override
		public void onStop() {
			deviceManager.stop();
			// Unplugging ends the screen, because onDisconnected calls finish.
			onDisconnected();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it already holds the Mizi type when the base class's
		// onCreate runs.
		deviceType = TestDeviceType.TestDeviceTypeMizi;
		super.onCreate(savedInstanceState);
		initPointViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.info(TAG, "onResume = " + deviceManager);
		deviceManager.resume();
		initPointViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Detaches the headset listener and the analyzer callback while paused.
		createPointView();
		LogUtils.info(TAG, "onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onDisconnected() {
		LogUtils.debug(TAG, "connectFail");
		finish();
	}

	@Override
	protected void onConnected() {
		LogUtils.debug(TAG, "connectSuccess");
	}
	
	private void initPointViews() {
		HeadSetPlugReceiver.getInstance().registerListener(this, headSetListener);
		deviceManager.setCallback(analysisListener);
	}

	private void createPointView() {
		HeadSetPlugReceiver.getInstance().unregisterListener(this, headSetListener);
		deviceManager.clearCallback();
	}
}

/*
 * Device card for the Mizi sensor. When its view is bound, it takes the primary AudioAnalyzer,
 * publishes it as the default service for MiziActivity, and embeds MiziDeviceImageFragment.
 * Between onResume and onPause it listens for headset plug events and verify results, and keeps
 * the connected flag in step through showRightTitle and hideRightTitle. Tapping the right title
 * opens MiziActivity when connected; otherwise it shows a fresh guide dialog.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvonix.cblib.audio.analysis.AudioAnalyzer;
import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.callback.ActionListener;
import com.zenvonix.cblib.common.callback.StateListener;
import com.zenvonix.cblib.common.receiver.HeadSetPlugReceiver;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

public class MiziDeviceFragment extends BaseDeviceFragment2 {
	protected AudioAnalyzer deviceManager;
	public final String TAG = MiziDeviceFragment.class.getSimpleName();
	private final String guideTag = "guide_mizi1";
	/**
	 * Created together with this fragment. onStart2 gives it its listener before the transaction
	 * below places it in fl_device_container.
	 */
	protected MiziDeviceImageFragment imageFragment = new MiziDeviceImageFragment();
	
	protected MiziGuideDialog guideDialog;
	private boolean connected = false;
	/**
	 * Only setEnabled has an effect: it posts message 1 with the verify result to the inherited
	 * handler. Readings are only logged, and isEnabled always returns false.
	 */
	private StateListener verifyListener = new StateListener() {
		@Override
		public void onSizeChanged(int water, int oil) {
			LogUtils.error("onAnalysisResult water= " + water + ",oil = " + oil);
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			LogUtils.error("onVerify msg= " + enabled);
			handler.obtainMessage(1, enabled).sendToTarget();	
		}
		
		@Override
		public boolean isEnabled() {
			return false;
		}
	};
	
	private com.zenvonix.cblib.common.callback.ActionListener headSetListener = new com.zenvonix.cblib.common.callback.ActionListener() {
		@Override
		public void onStart() {
			deviceManager.start();
		}
		@Override
		public void onStop() {
			// Unplugging stops analysis and, through hideRightTitle, clears connected and restyles
			// the title.
			deviceManager.stop();
			hideRightTitle();
		};
	};
	
	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);
		this.deviceManager = ServiceLocator.getPrimaryService();
		// This makes MiziActivity's field initializer read this same analyzer.
		ServiceLocator.ServiceHolder.setDefaultService(this.deviceManager);
		this.photoView.setImageResource(R.drawable.icon_mizi_small);
		this.titleView.setText(R.string.main_device_description3);
		this.onStart2();
		FragmentManager childManager = this.getChildFragmentManager();
		FragmentTransaction beginTransaction = childManager.beginTransaction();
		// commitAllowingStateLoss lets the swap go ahead even after the host state was saved, at
		// the cost of the change possibly not being restored.
		beginTransaction.replace(R.id.fl_device_container, this.imageFragment).commitAllowingStateLoss();
	}
	
	protected void onStart2() {
		this.imageFragment.setListener(this);
	}
	
	@Override
	protected BannerType getBannerType() {
		return BannerType.MiziBanner;
	}
	
	@Override
	public void onRightTitleClick() {
		if (connected) {
			AppUtils2.startActivity((Context) getActivity(), MiziActivity.class);
		} else {
			// Removes any earlier guide under guide_mizi1 and dismisses the old dialog before
			// showing a new one under the same tag.
			FragmentManager childManager = this.getChildFragmentManager();
			Fragment prev = childManager.findFragmentByTag(guideTag);
			if (prev != null) {
				childManager.beginTransaction().remove(prev).commit();
			}
			if (guideDialog == null) {
				guideDialog = new MiziGuideDialog();
			} else {
				guideDialog.dismiss();
				guideDialog = new MiziGuideDialog();
			}
			// Runs after the new dialog exists and before it is shown, so subclasses can style
			// this instance.
			this.onSetup();
			FragmentTransaction ft = childManager.beginTransaction();
			guideDialog.show(ft, guideTag);
		}
	}
	
	@Override
	public void reloadContent() {
		
	}
	
	protected void onSetup() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.info(TAG,"onResume = " + deviceManager);
		// Registers before checking, so a result from the start issued in checkConnectionState
		// reaches verifyListener.
		registerHeadset();
		checkConnectionState();
	}
	
	@Override
	public boolean shouldInterceptBack() {
		deviceManager.stop();
		return super.shouldInterceptBack();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared while paused; checkConnectionState derives it again on resume.
		connected = false;
		unregisterHeadset();
		LogUtils.info(TAG,"onPause");
	}
	
	private void checkConnectionState() {
		// With no wired headset, the flag keeps this value and nothing else happens. With one, a
		// result already found shows the connected title; otherwise analysis starts and its
		// outcome arrives through verifyListener.
		connected = deviceManager.isResultFound();
		if (AudioVibrateUtil.isWiredHeadsetOn()) {
			if (this.connected) {
				this.showRightTitle();
			} else {
				deviceManager.start();
			}
		}
	}
	
	private void updateConnectionUi() {
		super.applyStatusStyle(titleBarRight, connected);
	}
	
	@Override
	protected void hideRightTitle() {
		connected = false;
		LogUtils.debug(TAG, "connectFail");
		updateConnectionUi();
	}

	@Override
	protected void showRightTitle() {
		connected = true;
		LogUtils.debug(TAG, "connectSuccess");
		updateConnectionUi();
		// The isAdded check means dismiss is only called on a dialog that is currently shown.
		if (guideDialog != null && guideDialog.isAdded()) {
			guideDialog.dismiss();
		}
	}
	
	private void registerHeadset() {
		HeadSetPlugReceiver.getInstance().registerListener(this.activity, this.headSetListener);
		this.deviceManager.setCallback(this.verifyListener);
	}
	
	private void unregisterHeadset() {
		HeadSetPlugReceiver.getInstance().unregisterListener(this.activity, this.headSetListener);
		this.deviceManager.clearCallback();
	}
}

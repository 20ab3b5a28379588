/*
 * Prompt screen shown before MiziActivity. If a wired headset is already plugged in during
 * onCreate, it forwards at once and finishes. Otherwise it shows a full-screen prompt. A tap on
 * the root view, or a plug event received while resumed, then forwards and finishes.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenvonix.cblib.common.callback.ActionListener;
import com.zenvonix.cblib.common.receiver.HeadSetPlugReceiver;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.AudioVibrateUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MiziDevicePromptActivity extends BaseActivity {
	
	private static final String TAG = MiziDevicePromptActivity.class.getSimpleName();

	private ActionListener headSetListener = new ActionListener() {
		@Override
		public void onStart() {
			// Plugging in while this screen is resumed forwards to the analysis screen. Unplugging
			// is ignored.
			AppUtils2.startActivityAndFinish(MiziDevicePromptActivity.this, MiziActivity.class);
		}

		@Override
		public void onStop() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked only once, at creation. When it forwards here, no layout is ever set.
		if (AudioVibrateUtil.isWiredHeadsetOn()) {
			AppUtils2.startActivityAndFinish(this, MiziActivity.class);
		} else {
			setFullScreen(true);
			setContentView(R.layout.activity_mizi_prompt);
			findViewById(R.id.mizi_tips_root).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LogUtils.info("TAG", "OnClick");
					AppUtils2.startActivityAndFinish(MiziDevicePromptActivity.this, MiziActivity.class);
				}
			});
		}
	}
	
	/**
	 * 使用全屏模式，去除上边的系统状态栏
	 */
	public void setFullScreen(boolean enable) {
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared when enabling.
        // Disabling only adds the force flag and leaves FLAG_FULLSCREEN as it was.
        if (enable) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so a plug event in the background does not launch
		// anything.
		HeadSetPlugReceiver.getInstance().registerListener(this, headSetListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		HeadSetPlugReceiver.getInstance().unregisterListener(this, headSetListener);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Child fragment that shows the Mizi device picture inside the device card and starts a tip
 * animation on it. Taps on the picture call the listener's reloadContent. setListener must run
 * before the view is created, because initView picks the artwork from the listener's type.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.widget.animation.AnimationController;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;

public class MiziDeviceImageFragment extends BaseDeviceFragment {
	private ImageView deviceImage;
	private BaseDeviceFragment2 listener;
	private AnimationController tipPopup;
	
	public void setListener(BaseDeviceFragment2 listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.layout_mzi_device, container, false);
		this.initView();
		this.initListeners();
		return this.rootView;
	}
	
	private void initView() {
		this.deviceImage = (ImageView)this.rootView.findViewById(R.id.iv_device);
		// A MiziDevice2Fragment listener gets the version-2 picture. Any other listener, including
		// null, gets version 1.
		if (this.listener instanceof MiziDevice2Fragment) {
			this.deviceImage.setBackgroundResource(R.drawable.device_mizi2);
		} else {
			this.deviceImage.setBackgroundResource(R.drawable.device_mizi1);
		}
		this.showTip(deviceImage);
	}
	
	private void initListeners() {
		this.deviceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.reloadContent();
			}
		});
	}
	
	private void showTip(View sView) {
		// One AnimationController is reused per fragment and is created lazily on the first call.
		if (tipPopup == null) {
			tipPopup = new AnimationController();
		}
		tipPopup.startAnimation(sView, AppUtils2.dpToPx(12.0F), 0);
	}
}

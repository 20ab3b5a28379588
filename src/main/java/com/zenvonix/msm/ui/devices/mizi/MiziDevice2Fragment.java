/*
 * Variant of the Mizi device card that shows version-2 artwork, title and guide banner in place of
 * the base fragment's version-1 resources.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.view.View;

import com.zenvonix.msm.R;

public class MiziDevice2Fragment extends MiziDeviceFragment {
	public final String TAG4 = MiziDevice2Fragment.class.getSimpleName();
	
	@Override
	protected void onViewBound(View view) {
		// Runs after the base has bound the views and set the version-1 resources, so this call
		// overwrites them.
		super.onViewBound(view);
		this.applyDevice2Views();
	}
	
	@Override
	protected void onStart2() {
		this.imageFragment.setListener(this);
	}
	
	protected void applyDevice2Views() {
		this.photoView.setImageResource(R.drawable.icon_mizi2_small);
		this.titleView.setText(R.string.main_device_description2);
	}
	
	@Override
	protected void onSetup() {
		this.guideDialog.setBannerBackground(R.drawable.mizi_link_bg2);
	}
}

/*
 * Record-screen variant that swaps in version-2 resources after the base fragment binds its views.
 */
package com.zenvonix.msm.ui.devices.mizi;

import android.view.View;

import com.zenvonix.msm.R;

public class MiziVersion2RecordFragment extends MiziRecordFragment{

	@Override
	public void onViewBound(View view) {
		// Runs the base binding first, so the fields are set before they are overwritten.
		super.onViewBound(view);
		this.applyVersion2Views();
	}
	
	public void applyVersion2Views() {
		titleText.setText(R.string.main_device_description2);
		photoImage.setImageResource(R.drawable.icon_mizi2_small);
		deviceNameText.setText(R.string.main_device_description2);
		connectTipsIcon.setImageResource(R.drawable.mizi_link_bg2);
	}
}

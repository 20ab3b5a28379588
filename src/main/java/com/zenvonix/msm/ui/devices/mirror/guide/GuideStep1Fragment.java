/*
 * Shows the first guide image as the whole page, built in code without a layout, and clears the
 * drawable when the fragment is destroyed.
 */
package com.zenvonix.msm.ui.devices.mirror.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment;

public class GuideStep1Fragment extends BaseDeviceFragment  {
	ImageView imageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageView=new ImageView(activity);
		imageView.setImageResource(R.drawable.mirror_main_guide1);
		return imageView;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the image from the view once the fragment is gone.
		imageView.setImageDrawable(null);
	}
}

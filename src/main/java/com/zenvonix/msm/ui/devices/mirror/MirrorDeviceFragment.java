/*
 * Device card for the mirror that reuses its base class layout with its own photo, title and
 * banner, and fills its container with one of two child menus. setSeriesVersion shows
 * MirrorOverallFragment for the first series version and CarouselMenuFragment for any other,
 * registering itself as that child's callback. onDestroy unregisters it again. A right title tap
 * logs an analytics event and then connects the device.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.view.View;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.utils.AnalyticsUtils;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.msm.R;

public class MirrorDeviceFragment extends com.zenvonix.msm.ui.devices.mirror.view.MirrorDeviceFragment {

	private CarouselMenuFragment carouselFragment;
	private MirrorOverallFragment overallFragment;
	private boolean wasVisible = true;
	public final String className = MirrorDeviceFragment.class.getSimpleName();

	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);

		photoView.setImageResource(R.drawable.icon_mirror_small);
		titleView.setText(R.string.main_device_description1);
	}

	@Override
	protected BannerType getBannerType() {
		return BannerType.XmjBanner;
	}

	@Override
	public void onRefresh() {
		dismissGuide();
	}

	@Override
	public void setSeriesVersion(int version) {
		if(version == AiDirectSeriesVersion.AiDirectVersionOfFirst.getValue()) {
			overallFragment = new MirrorOverallFragment();
			overallFragment.setCallback(this);
			// replace swaps out whatever child the container held. commitAllowingStateLoss lets
			// the change go through even after state was saved, but such a change is not kept if
			// state is restored.
			getChildFragmentManager().beginTransaction().replace(R.id.fl_device_container, overallFragment, "overallFrmMenu").commitAllowingStateLoss();
		} else {
			carouselFragment = new CarouselMenuFragment();
			carouselFragment.setListener(this);

			getChildFragmentManager().beginTransaction().replace(R.id.fl_device_container, carouselFragment, "carouselMenu").commitAllowingStateLoss();
		}
	}

	private void dismissGuide() {
		boolean visible = wasVisible;
		if(isVisible()) {

		}
	}

	@Override
	public void onRightTitleClick() {
		AnalyticsUtils.onEvent(getContext(), "SmartSkin_Analyzer_not_connected");
		connectDevice();
	}

	@Override
	public void reloadContent() {
		// do nothing ...
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unhooks whichever child was created, so it no longer calls back into this fragment.
		if (carouselFragment!=null) {
			carouselFragment.setListener(null);
		}
		if (overallFragment!=null) {
			overallFragment.setCallback(null);
		}
	}

	@Override
	public void setConnected(boolean connected) {
		applyStatusStyle(titleBarRight, connected);
	}

	@Override
	public void onLowPower() {
	}
}

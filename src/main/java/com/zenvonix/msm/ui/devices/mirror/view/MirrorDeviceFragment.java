/*
 * Base card for the mirror device: on creation it records the device type and a default
 * second-series version, and it connects through a guide dialog once location permission is held.
 * connectDevice throttles clicks and does nothing when the engine from MirrorManager already
 * reports a connection. Otherwise it shows a single ConnGuideDialogFragment under the tag
 * "guide_frm". Dismissing that dialog registers this fragment as the engine's connection callback
 * and re-reads the connection state, after which the connect, fail and disconnect callbacks push
 * state to subclasses through setConnected. A reported data dimension opens the matching test
 * activity with request code 302.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2.ConnectionCallback;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.devices.common.BaseDeviceFragment2;
import com.zenvonix.msm.ui.devices.mirror.BlackheadActivity;
import com.zenvonix.msm.ui.devices.mirror.CleanTestActivity;
import com.zenvonix.msm.ui.devices.mirror.CompactnessTestActivity;
import com.zenvonix.msm.ui.devices.mirror.OverAllTestActivity;
import com.zenvonix.msm.ui.devices.mirror.PigmentTestActivity;
import com.zenvonix.msm.ui.devices.mirror.SensitiveTestActivity;
import com.zenvonix.msm.ui.devices.mirror.SilkyTestActivity;
import com.zenvonix.msm.ui.devices.mirror.SkinColorTestActivity;
import com.zenvonix.msm.ui.devices.mirror.SunscreenTestActivity;
import com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragment;
import com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragment.DismissListener;
import com.zenvonix.msm.ui.devices.mirror.MirrorMoistActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

/**
 *
 * 镜子
 *
 */

public abstract class MirrorDeviceFragment extends BaseDeviceFragment2
		implements DialogInterface.OnDismissListener, ConnectionCallback, DismissListener, PermissionCallbacks {
	public final String tag5 = MirrorDeviceFragment.class.getSimpleName();

	/**
	 * Engine last fetched from MirrorManager; several methods overwrite it, it can be null when no
	 * engine exists, and every use here checks for null first.
	 */
	MirrorEngine aiDirectSdk;
	/**
	 * Kept across connect attempts so the same dialog instance is dismissed and shown again rather
	 * than rebuilt; dropped in onDestroy.
	 */
	protected ConnGuideDialogFragment guideDialog;

	/**
	 * Set true in onResume and by setActive(true), false in onPause and by setActive(false).
	 */
	private boolean foreground = true;

	private boolean reconnectPending = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceUtils.setDeviceType(getActivity(), TestDeviceType.TestDeviceTypeMirror.getValue());
		// The subclass's setSeriesVersion runs during onCreate, before the fragment's view is
		// created, so an override sees no views yet.
		setSeriesVersion(AiDirectSeriesVersion.AiDirectVersionOfSecond.getValue());//设置默认第二代镜子
	}

	@Override
	protected void onViewBound(final View v) {
		super.onViewBound(v);
		photoView.setImageResource(R.drawable.icon_mirror_small2);
		titleView.setText(R.string.main_device_description1);
	}

	/**
	 * EasyPermissions calls this method again when request 122 is granted, so granting location in
	 * the prompt leads straight on to connectDevice.
	 */
	@AfterPermissionGranted(122)
	protected void checkWifiStatusTask() {
		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
		if (EasyPermissions.hasPermissions(getActivity(), perms)) {
			connectDevice();
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_location),
					122, Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handing the result to EasyPermissions is what routes it to onPermissionsGranted or
		// onPermissionsDenied below and re-runs the method annotated for code 122.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		LogUtils.debug(tag5, "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		LogUtils.debug(tag5, "onPermissionsDenied:" + requestCode + ":" + perms.size());
		// Any denial, whatever the request code, leads to the inherited permission dialog.
		showPermissionDialog();
	}

	/**
	 * synchronized serialises concurrent callers on this fragment, so two calls cannot interleave
	 * the remove-and-show steps below.
	 */
	public synchronized void connectDevice() {

		// Rapid repeat taps are dropped when the interval check in AppUtils2 fails; the message is
		// only logged.
		if (!AppUtils2.isIntervalElapsed()) {
			LogUtils.logError(tag5, "click too fast ,you may be a robot");
			return;
		}
		// The engine is looked up fresh on each call, and an already connected engine ends the
		// method with no dialog shown.
		aiDirectSdk = MirrorManager.getInstance().getEngine(null);
		if (aiDirectSdk != null && aiDirectSdk.isConnected()) {
			LogUtils.debug(tag5, "SDK.isConnected");
			return;
		}
		FragmentManager manager = getChildFragmentManager();
		// Any fragment already under the guide tag is removed first so only one guide is on
		// screen.
		Fragment frag = manager.findFragmentByTag("guide_frm");
		if (frag != null)
			manager.beginTransaction().remove(frag).commitAllowingStateLoss();
		// The kept instance is dismissed before it is shown again in a new transaction; the
		// dismiss listener is set on every call.
		if (guideDialog != null)
			guideDialog.dismissAllowingStateLoss();
		else
			guideDialog = new ConnGuideDialogFragment();
		guideDialog.setDismissListener(this);
		FragmentTransaction transaction = manager.beginTransaction();
		guideDialog.show(transaction, "guide_frm");
	}

	private void dismissGuide() {
		// Dismisses only while the dialog is attached; it is reached both from onDismiss and from
		// a successful connection.
		if (guideDialog != null && guideDialog.isAdded())
			guideDialog.dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The callback goes to the engine found by connectDevice, if any; refreshConnection then
		// looks the engine up again for the state shown.
		if (aiDirectSdk != null)
			aiDirectSdk.setConnectionCallback(this);

		refreshConnection();
		dismissGuide();
	}

	@Override
	public void onVersionChanged(MirrorVersionType bleVersion, GroupDataDimension groupDataDimension) {

		Class<?> cls = null;
		try {
			// Each known dimension selects one test activity, e.g. GroupDimensionMoist opens
			// MirrorMoistActivity; an unlisted dimension leaves cls null, and a null dimension
			// throws inside the try and is only logged, so nothing starts.
			switch (groupDataDimension) {
			case GroupDimensionAll:
				cls = Class.forName(OverAllTestActivity.class.getName());
				break;
			case GroupDimensionMoist:
				cls = Class.forName(MirrorMoistActivity.class.getName());
				break;
			case GroupDimensionBlackHead:
				cls = Class.forName(BlackheadActivity.class.getName());
				break;
			case GroupDimensionSensitive:
				cls = Class.forName(SensitiveTestActivity.class.getName());
				break;
			case GroupDimensionClean:
				cls = Class.forName(CleanTestActivity.class.getName());
				break;
			case GroupDimensionPigment:
				cls = Class.forName(PigmentTestActivity.class.getName());
				break;
			case GroupDimensionSkinColor:
				cls = Class.forName(SkinColorTestActivity.class.getName());
				break;
			case GroupDimensionCompactness:
				cls = Class.forName(CompactnessTestActivity.class.getName());
				break;
			case GroupDimensionSilky:
				cls = Class.forName(SilkyTestActivity.class.getName());
				break;
			case GroupDimensionSunscreens:
				cls = Class.forName(SunscreenTestActivity.class.getName());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils.logError(tag5, e.toString());
		}

		if (cls != null) {
			Bundle b = new Bundle();
			// The series code goes both into the launch extras under key_mirror_series_code and
			// into preferences.
			b.putInt("key_mirror_series_code", bleVersion.getValue());
			PreferenceUtils.setMirrorSeriesCode(bleVersion.getValue());
			// Request code 302; onActivityResult here has an empty body, so the result is not
			// acted on in this class.
			AppUtils2.startActivityForResult(getActivity(), cls, 302, b);
		}
	}

	private void refreshConnection() {
		aiDirectSdk = MirrorManager.getInstance().getEngine(null);
		// A missing engine counts as disconnected.
		setConnected((aiDirectSdk != null ? aiDirectSdk.isConnected() : false));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Connection state is re-read on every resume, not left only to the callbacks.
		refreshConnection();
		foreground = true;
		if (reconnectPending) {
			reconnectPending = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		foreground = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Unregisters the callback so the engine stops calling into a destroyed fragment.
		if (aiDirectSdk != null)
			aiDirectSdk.setConnectionCallback(null);
		guideDialog = null;
	}

	public abstract void setSeriesVersion(int versionOfSecond);
	public abstract void setConnected(boolean on);

	/**
	 * Refreshes the card's content; subclasses add what they show.
	 */
	public void onRefresh() {
	}

	/**
	 * Tells the card whether it is the tab on screen. Hiding it behind another tab does not pause
	 * it, so the main screen reports that here.
	 */
	public void setActive(boolean active) {
		foreground = active;
	}

	public void onStart2() {
		// Resets the card to disconnected without touching the engine.
		setConnected(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConnectSucceed() {
		// The engine is looked up again; if none exists the error is logged and the connected
		// state is left as it was.
		aiDirectSdk = MirrorManager.getInstance().getEngine(null);
		if (aiDirectSdk == null) {
			LogUtils.logError(tag5, "onConnected ,but null ICBAiDirectSDK instance !");
		} else {
			setConnected(true);
			dismissGuide();
		}
	}

	@Override
	public void onConnectFailed(Throwable throwable) {
		setConnected(false);
	}

	@Override
	public void onDisconnect(Throwable throwable) {
		setConnected(false);
	}
}

package com.zenvonix.msm.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.settings.NotificationCenterActivity;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent data) {
		// RF and IPL are stored as they are. Any other type, including the mirror type, is stored
		// as the mirror type. After that, MainActivity is opened with the notification centre over it.
		TestDeviceType type = TestDeviceType.fromValue(data.getIntExtra("type", 0));
		
		switch (type) {
		case TestDeviceTypeMirror:
			PreferenceUtils.setDeviceType(context, TestDeviceType.TestDeviceTypeMirror.getValue());
			break;
		case TestDeviceTypeRF:
			PreferenceUtils.setDeviceType(context, TestDeviceType.TestDeviceTypeRF.getValue());
			break;
		case TestDeviceTypeIpl:
			PreferenceUtils.setDeviceType(context, TestDeviceType.TestDeviceTypeIpl.getValue());
			break;
		default:
			PreferenceUtils.setDeviceType(context, TestDeviceType.TestDeviceTypeMirror.getValue());
			break;
		}
		
		// NEW_TASK is needed because a receiver context is not an Activity.
		Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.startActivity(new Intent(context, NotificationCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}

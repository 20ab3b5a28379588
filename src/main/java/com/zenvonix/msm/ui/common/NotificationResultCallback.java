package com.zenvonix.msm.ui.common;

import android.content.Intent;

import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.msm.ui.common.widget.dialog.AppDialog;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;

/**
 * Result 0 opens SkinInfoDetailActivity for the notification's product, passed as the string
 * extra "SkinId". NEW_TASK is required because it starts from the application context.
 */
class NotificationResultCallback implements AppDialog.ResultCallback{
	NotificationItem notification;
	NotificationResultCallback(NotificationItem item)
	{
		this.notification=item;
	}
	@Override
	public void onResult(int which) {
		if(which==0){
			Intent i = new Intent(App.getContext(),SkinInfoDetailActivity.class);
			i.putExtra("SkinId", "" + notification.getProductId());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getContext().startActivity(i);
		}
		
	}

}

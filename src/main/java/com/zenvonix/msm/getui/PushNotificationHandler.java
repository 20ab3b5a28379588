/*
 * Turns a push payload into a NotificationItem and stores it through SqliteDao. It then updates
 * the message and push counters in PreferenceUtils and posts a system notification whose tap is
 * broadcast to NotificationClickReceiver.
 */
package com.zenvonix.msm.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.common.App;

import java.util.Date;

import org.json.JSONObject;

public class PushNotificationHandler {
	
	private Context context;
	
	public PushNotificationHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * 处理推送: 保存通知并更新消息计数, 然后显示通知
	 */
	public void handlePush(JSONObject jsonObject, int type) {
		NotificationItem item = buildNotification(jsonObject);
		SqliteDao.getInstance().insertNotification(item);
		
		// The unread counter grows only while App reports a count above zero. The push counter is
		// set to the type on every call.
		if (App.getInstance().getCount() > 0) {
			PreferenceUtils.incrementMsgCount();
		} 
		
		PreferenceUtils.setPushCount(type);

		// Shows the message as a notification; a tap goes to NotificationClickReceiver with the
		// current device type.
		Intent click = new Intent(context, NotificationClickReceiver.class).putExtra("type", PreferenceUtils.getDeviceType(context));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its type extra
		// holds the latest device type.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT);
		// The fixed notification id 1 makes each new notification replace the one before it.
		Notification notification = new Notification.Builder(context).setAutoCancel(true)
				.setContentTitle(item.getTitle()).setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
	
	public void handleTypeTwo(int type) {
		
	}
	
	public void handleTypeThree(int type) {
		
	}

	/**
	 * 构建实例
	 */
	public NotificationItem buildNotification(JSONObject jsonObject) {
		// A null JSON object yields null. Otherwise the date is the time of receipt, and the
		// remark and activity texts are empty.
		NotificationItem item = null;
		if (jsonObject != null) {
			item = new NotificationItem();
			item.setDate(new Date());
			item.setType(jsonObject.optInt("pushContentTypeId"));
			item.setProductId(jsonObject.optLong("id"));
			item.setRemark("");
			item.setCover(jsonObject.optString("cover"));
			item.setTitle(jsonObject.optString("title"));
			item.setActivityTitle("");
			item.setActivityContent("");
		}
		return item;
	}
}

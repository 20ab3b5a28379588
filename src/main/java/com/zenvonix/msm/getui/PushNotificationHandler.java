package com.zenvonix.msm.getui;

import android.content.Context;

import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.model.NotificationItem;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.ui.common.App;

import java.util.Date;

import org.json.JSONObject;

public class PushNotificationHandler {
	
	private Context context;
	
	public PushNotificationHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * 处理推送: 保存通知并更新消息计数
	 */
	public void handlePush(JSONObject jsonObject, int type) {
		// Stores the notification first, then updates the counters.
		NotificationItem item = buildNotification(jsonObject);
		SqliteDao.getInstance().insertNotification(item);
		
		// The unread counter grows only while App.getInstance().getCount() is positive. The push
		// count is set to the type on every call.
		if (App.getInstance().getCount() > 0) {
			PreferenceUtils.incrementMsgCount();
		} 
		
		PreferenceUtils.setPushCount(type);
	}
	
	public void handleTypeTwo(int type) {
		
	}
	
	public void handleTypeThree(int type) {
		
	}

	/**
	 * 构建实例
	 */
	public NotificationItem buildNotification(JSONObject jsonObject) {
		// Returns null for null input. The date is the build time, and the remark and activity
		// fields are always empty strings.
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

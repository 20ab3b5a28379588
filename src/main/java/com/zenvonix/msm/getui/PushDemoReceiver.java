/*
 * Handles broadcasts from the push SDK by branching on the action extra. Action 10001 acknowledges
 * the message, parses its payload as JSON and passes it to a PushNotificationHandler by
 * pushContentTypeId. Action 10002 stores the client id in the shared cache manager, 10007 logs the
 * online state and 10009 logs a tag-setting result with its text. Other actions are ignored.
 */
package com.zenvonix.msm.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvonix.cblib.common.cache.CacheManager;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {	
	private static final String TAG = PushDemoReceiver.class.getSimpleName();

	public static StringBuilder messageLog = new StringBuilder();
	
	private Context context;
	
	PushNotificationHandler notificationHelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		// The handler is made on the first broadcast this instance receives and then reused, so it
		// stays bound to that first Context.
		if (null == notificationHelper) {
			notificationHelper = new PushNotificationHandler(context);
		}
		
		Bundle bundle = intent.getExtras();
		String clientid = PushManager.getInstance().getClientid(this.context);
		// A missing action extra reads as 0 and falls to the default branch.
		int action = bundle.getInt("action");

		Log.d("GetuiSdkDemo", "onReceive() action=" + action);
		Log.d("GetuiSdkDemo", "clientid=" + clientid);
		
		switch (action) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// Receipt is acknowledged before the payload is read, so the acknowledgement is sent
			// even when parsing fails.
			boolean result = PushManager.getInstance().sendFeedbackMessage(this.context, taskid, messageid, 90001);
			Log.d(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				try {
					JSONObject jsonObject = new JSONObject(new String(payload));
					
					int type = jsonObject.optInt("pushContentTypeId");
					
					Log.d(TAG, "receiver push message type: " + type);
					
					// Types other than 1 to 3 are dropped, including 0, which is what a missing
					// key gives.
					if (type == 1) {
						notificationHelper.handlePush(jsonObject, type);
					} else if (type == 2) {
						notificationHelper.handleTypeTwo(type);
					} else if (type == 3) {
						notificationHelper.handleTypeThree(type);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d(TAG, "关联设备cid = " + cid);
			
			ServiceLocator.getCacheManager().setClientId(cid);
			break;

		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			Log.d(TAG, "online = " + online);
			break;

		case 10009:
			String sn = bundle.getString("sn");
			String code = bundle.getString("code");

			String text = "设置标签失败, 未知异常";
			// code must be a numeric string, because Integer.valueOf throws otherwise and nothing
			// here catches it. Codes not listed keep the default text.
			switch (Integer.valueOf(code)) {
			case 0:
				text = "设置标签成功";
				break;

			case 20001:
				text = "设置标签失败, tag数量过大, 最大不能超过200个";
				break;

			case 20002:
				text = "设置标签失败, 频率过快, 两次间隔应大于1s";
				break;

			case 20003:
				text = "设置标签失败, 标签重复";
				break;

			case 20004:
				text = "设置标签失败, 服务未初始化成功";
				break;

			case 20005:
				text = "设置标签失败, 未知异常";
				break;

			case 20006:
				text = "设置标签失败, tag 为空";
				break;

			case 20008:
				text = "还未登陆成功";
				break;

			case 20009:
				text = "该应用已经在黑名单中,请联系售后支持!";
				break;

			case 20010:
				text = "已存 tag 超过限制";
				break;

			default:
				break;
			}

			Log.d(TAG, "settag result sn = " + sn + ", code = " + code);
			Log.d(TAG, "settag result sn = " + text);
			break;

		default:
			break;
		}
	}
}

/*
 * Collects a feedback message and a contact value, and handles taps on the title bar's menu
 * button. If the trimmed message matches a hidden command, the tap flips a boolean in the app
 * config preferences, redefines the API base URL, or copies the current user's database file to
 * external storage. Any other text is checked for length and posted to the feedback endpoint. The
 * water commands are sent like normal feedback and only act once the request ends, in either
 * callback, where they set the static MoistActivity.DEBUG flag and close the screen.
 */
package com.zenvonix.msm.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvonix.cblib.common.model.User;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.common.widget.TitleBar.TitleBar;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.devices.moist.MoistActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private EditText contentInput;
	private EditText contactWayInput;
	
	TitleBar titleBar;

	/**
	 * Each command is compared case-insensitively against the trimmed content; the checker and
	 * test-mirror commands are written inline below instead.
	 */
	private final String saveVideoOnCmd = "--turnonsavevideo";
	private final String saveVideoOffCmd = "--turnoffsavevideo";
	
	private final String autoRunOnCmd = "--turnonautorun";
	private final String autoRunOffCmd = "--turnoffautorun";
	
	private final String extNameOnCmd = "--turnonextname";
	private final String extNameOffCmd = "--turnoffextname";
	
	/**
	 * For this command the contact field carries the new base URL, not contact details.
	 */
	private final String defineIpCmd = "--defineip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// Must run after setContentView, because initView looks up the inflated views.
		this.initView();
	}

	@Override
	public void initView() {
		contentInput = (EditText) this.findViewById(R.id.et_content);
		contactWayInput = (EditText) this.findViewById(R.id.et_contactWay);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		// Without a title bar no listeners are attached, so nothing on this screen can be
		// submitted.
		if (titleBar != null) {
			titleBar.getMenuView().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The long press only fills in the base-URL command and the test URL; a normal
					// tap is still needed to apply them. Returning true consumes the event.
					contentInput.setText(defineIpCmd);
					contactWayInput.setText(ApiUrls.testApiUrl);
					return true;
				}
			});
			titleBar.getMenuView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both fields are trimmed, so " --turnonchecker " still matches a command.
					final String contactWay = contactWayInput.getText().toString().trim();
					final String content = contentInput.getText().toString().trim();
					if (content.equalsIgnoreCase("--turnonchecker")) {
						// 打开镜子验证
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_checker", true).commit();
						AppUtils2.showToast("打开小墨镜测试");
					} else if (content.equalsIgnoreCase("--turnoffchecker")) {
						// 关闭镜子验证
						AppUtils2.showToast("关闭小墨镜测试");
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_checker", false).commit();
					} else if (content.equalsIgnoreCase(saveVideoOnCmd)) {
						// 保存预览
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_save_preview_bitmap", true).commit();
						AppUtils2.showToast("保存预览");
					} else if (content.equalsIgnoreCase(saveVideoOffCmd)) {
						// 不保存预览
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_save_preview_bitmap", false).commit();
						AppUtils2.showToast("不保存预览");
					} else if (content.equalsIgnoreCase(autoRunOnCmd)) {
						// 打开自动测试
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_continue_capture", true).commit();
						AppUtils2.showToast("打开自动测试");
					} else if (content.equalsIgnoreCase(autoRunOffCmd)) {
						// 关闭自动测试
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_continue_capture", false).commit();
						AppUtils2.showToast("关闭自动测试");
					} else if (content.equalsIgnoreCase(extNameOnCmd)) {
						// 显示扩展名
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_ext_name", true).commit();
						AppUtils2.showToast("显示扩展名");
					} else if (content.equalsIgnoreCase(extNameOffCmd)) {
						// 不显示扩展名
						PreferenceUtils.getAppConfig().edit().putBoolean("mirror_ext_name", false).commit();
						AppUtils2.showToast("不显示扩展名");
					} else if (content.equalsIgnoreCase(defineIpCmd)) {
						// 重新定义BaseUrl
						String baseUrl = contactWay;
						if((baseUrl.startsWith("http")||baseUrl.startsWith("https"))==false){
							baseUrl = "http://" + baseUrl;
						}
						// The URL is both stored in preferences and applied to ApiUrls in memory,
						// so the current session uses it straight away.
						PreferenceUtils.putString("key_base_url", baseUrl);
						ApiUrls.setBaseUrl(baseUrl);
						// The toast shows the value as typed, without any added scheme.
						AppUtils2.showToast("重新定义BaseUrl为：" + contactWay);
					} else if (content.equalsIgnoreCase("--turnontestmirror")) {
						// 打开小魔镜测试
						PreferenceUtils.getAppConfig().edit().putBoolean("key_mirror_open_test", true).commit();
						AppUtils2.showToast("打开小魔镜测试");
					} else if (content.equalsIgnoreCase("--turnofftestmirror")) {
						// 关闭小魔镜测试
						PreferenceUtils.getAppConfig().edit().putBoolean("key_mirror_open_test", false).commit();
						AppUtils2.showToast("关闭小魔镜测试");
					} else if (content.equalsIgnoreCase("--cp db to sdcard")) {
						// There is one database file per user id, and the copy keeps that name
						// under the ZenvoNix folder on external storage.
						String sourceFilePath = "/data/data/" + getPackageName() + "/databases/ZenvoNix_" + AppUtil.getCurrentUserId() + ".db";
						String targetFilePath = FileUtils.getExternalStorageDir() + "/ZenvoNix/ZenvoNix_" + AppUtil.getCurrentUserId() + ".db";
						// The result is logged and also shown in the toast, so a failed copy does
						// not interrupt the screen.
						boolean success = FileUtils.copyFile(sourceFilePath, targetFilePath, false);
						LogUtils.info("FileUtils", "success = " + success);
						AppUtils2.showToast("数据文件到处" + (success?"成功":"失败"));
					} else if(isContentValid()) {
						submitFeedback(contactWay, content);
					} else {
						// isContentValid has already shown the reason, so this only moves focus
						// back to the message field.
						contentInput.requestFocus();
					}
				}
			});
		}
	}

	/**
	 * Accepts 1 to 200 characters, counted on the untrimmed field text. For example, 201
	 * characters shows the too-long toast and returns false. A failing check always shows a toast.
	 */
	private boolean isContentValid() {
		boolean result = false;
		if (contentInput.getText().toString().length() == 0) {
			AppUtils2.showToast(R.string.feedback_cannot_null);
		} else if (contentInput.getText().toString().length() > 200) {
			AppUtils2.showToast(R.string.feedback_length_too_long);
		} else {
			result = true;
		}
		return result;
	}

	private void submitFeedback(final String contactWay, final String content) {
		// Every callback path below calls dismissWaiting first, so the dialog closes on success
		// and on failure.
		showWaiting(R.string.feedback_sending);
		HashMap<String, String> params = new HashMap<>();
		params.put("content", content); // 内容
		params.put("contactWay", contactWay); // 联系方式

		User user = AppUtil.getCurrentUser();
		LogUtils.info("FeedbackActivity", user + "");
		// userId is added only when a user is logged in; otherwise only content and contactWay are
		// sent.
		if(user!=null){
			params.put("userId", String.valueOf(user.getUserID())); // 用户id
		}
		HttpClient.request(ApiUrls.feedbackSaveUrl(), params,
				new HttpCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						LogUtils.debug("tag", "############# Success!" + response);
						dismissWaiting();
						// The water commands are checked before the server status, so they take
						// effect whatever the server replied.
						if (content.equalsIgnoreCase("--turnonwater")) {
							MoistActivity.DEBUG = true;
							AppUtils2.showToast(R.string.feedback_ble_demo_close);
							finish();
						} else if (content.equalsIgnoreCase("--turnoffwater")) {
							MoistActivity.DEBUG = false;
							AppUtils2.showToast(R.string.feedback_ble_demo_open);
							finish();
						} else if (response.optBoolean("status")) {
							AppUtils2.showToast(R.string.feedback_success);
							finish();
						} else {
							AppUtils2.showToast(getResources().getString(R.string.feedback_failed));
						}
					}

					@Override
					public void onFailure(HttpError error) {
						dismissWaiting();
						// The same commands are repeated on failure, so they also work when the
						// request cannot be completed.
						if (content.equalsIgnoreCase("--turnonwater")) {
							MoistActivity.DEBUG = true;
							AppUtils2.showToast(R.string.feedback_ble_demo_close);
							finish();
						} else if (content.equalsIgnoreCase("--turnoffwater")) {
							MoistActivity.DEBUG = false;
							AppUtils2.showToast(R.string.feedback_ble_demo_open);
							finish();
						} else {
							AppUtils2.showToast(getResources().getString(R.string.feedback_failed));
						}
						LogUtils.debug("tag", "############# Failure!");
					}
				});
	}
}

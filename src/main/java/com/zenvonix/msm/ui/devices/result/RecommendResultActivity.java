/*
 * Fetches and lists recommended skin products for the test dimensions and results passed in the
 * Intent. initList wires a pull-to-refresh table whose refresh calls getData. getData posts the
 * dimensions, results, locale and skin type, then replaces the adapter contents with the parsed
 * "result" array. When opened from the mirror, a waiting dialog and a ten-second timer run. A
 * connectivity broadcast reporting wifi connected, or the timer expiring, goes through the handler
 * to restart the refresh or give up with a toast. onDestroy cancels the timer, drops pending
 * messages and unregisters the receiver.
 */
package com.zenvonix.msm.ui.devices.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.util.Log;

import com.zenvonix.cblib.common.bussiness.analysis.AnalysisEvent;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisTracker;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.net.params.ParamBuilder;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshBase;
import com.zenvonix.msm.ui.common.widget.PullToRefresh.PullToRefreshTableView;
import com.zenvonix.cblib.common.widget.PullToRefresh.tableView.XTableView;
import com.zenvonix.msm.ui.common.widget.adapter.SkinProductAdapter;
import com.zenvonix.msm.ui.discovery.SkinInfoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendResultActivity extends BaseActivity {
	private String logTag = RecommendResultActivity.class.getSimpleName();
	protected List<SkinProduct> skinProducts;
	protected AnalysisTracker analysisTracker = new AnalysisTracker();
	protected AnalysisEvent analysisEvent = new AnalysisEvent();

	private SkinProductAdapter adapter;
	private PullToRefreshTableView refreshView;
	private XTableView tableView;
	private ItemTitlebar titleBar;

	private String dimensions;
	private String testResults;
	private String country;
	private String language;
	private String deviceId;
	/**
	 * The initial true is always replaced in onCreate, where a missing extra gives false.
	 */
	private boolean fromMirror = true;
	/**
	 * Total 10100 ms with a 10000 ms interval, so onFinish fires about ten seconds after start
	 * unless a response or a wifi connection cancels the timer first.
	 */
	private CountDownTimer timeoutTimer = new CountDownTimer(10100, 10000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		// Routes the timeout through the handler so it is handled with the other connection
		// messages, and the handler's pending messages are dropped on destroy.
		@Override
		public void onFinish() {
			// network connect timeout
			handler.sendEmptyMessage(8596);
			timeoutTimer.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_filter_result);
		registerNetworkReceiver(this);
		
		fromMirror = getIntent().getBooleanExtra("mirror2discovery", false);
		// Must run before initList, because the refresh listener calls getData, which reads these
		// fields.
		loadParams();
		initList();
		titleBar = (ItemTitlebar) findViewById(R.id.title_bar);
		titleBar.setRightTextVisible(false);
		titleBar.setClickListener(new ItemTitlebar.ClickListener() {
			@Override
			public void onItemClick(int viewId) {
			}
		});
		// Only a launch from the mirror waits on the timer; otherwise the list relies on the
		// refresh alone.
		if(fromMirror){
			showWaiting();
			timeoutTimer.start();
		}
		

	}
	private void initList() {
		adapter = new SkinProductAdapter(this, skinProducts);
		refreshView = (PullToRefreshTableView) findViewById(R.id.gv_skin_product);
		tableView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<XTableView>() {

			@Override
			public void onRefresh(PullToRefreshBase<XTableView> refreshView) {
				refreshView.getRefreshableView().setRefreshState(2);
				getData();
			}
		});
		View emptyView = AppUtils2.createTextView(getString(R.string.loading_not_data));
		emptyView.setVisibility(View.GONE);
		tableView.setAdapter(adapter);
		tableView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the item through the parent's adapter, so the position is resolved
						// by the adapter the view actually uses; a null item is ignored.
						SkinProduct skin = (SkinProduct) parent.getAdapter()
								.getItem(position);
						if (skin != null) {
							Bundle bun = new Bundle();
							// Concatenating with "" turns a null id or name into the text "null"
							// rather than failing.
							bun.putString("SkinId", skin.getId() + "");
							bun.putString("SkinName", skin.getShowProductName()
									+ "");
							bun.putString("key_cache_path", "" + skin.getCachePath());
							AppUtils2.startActivityWithExtras(
									RecommendResultActivity.this, SkinInfoDetailActivity.class, bun);
						}
					}
				});
		// Sets the refresh state before refreshing starts when there is no network.
		if(!WifiAdmin.getInstance().isNetworkConnected()){
			tableView.setRefreshState(2);
		}
		refreshView.setRefreshing(true);
	}
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE); //获取系统的连接服务 
				// Only the wifi state is read, so changes on other networks never trigger a
				// reload.
				NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); //获取wifi连接状态 
				Log.d(logTag, "[BroadcastReceiver onReceive] wifistate=" + wifi.toString());

				if (wifi == NetworkInfo.State.CONNECTED) {
					// The SSID is only logged; any wifi connection triggers the check.
					String new_ssid = WifiAdmin.getInstance().getSsid();
					Log.d(logTag, "[BroadcastReceiver onReceive] 切换到网络： new_ssid:" + new_ssid);
					// check connection status
					handler.obtainMessage(8209).sendToTarget();
				}
			}
		}
	};
	/**
	 * Returning false lets the Handler's own handleMessage run after this callback; both codes are
	 * also sent from the timer and receiver above.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// handler重写的方法在主线程执行，所以可以执行UI操作
			switch (msg.what) {
			// Wifi came up: starts a fresh refresh and clears the timeout and waiting dialog.
			case 8209: // check connection status
				LogUtils.debug(logTag, "CHECK_CONN_STATUS");
				refreshView.setRefreshing(true);
				timeoutTimer.cancel();
				dismissWaiting();
				break;
			// Timer expired: stops waiting, shows the error toast and ends the refresh animation.
			case 8596: { // network connect timeout
				timeoutTimer.cancel();
				dismissWaiting();
				AppUtils2.showToast(R.string.network_fetch_error);
				refreshView.onRefreshComplete();
				break;
			}
			}
			return false;
		}
	});

	@SuppressWarnings("deprecation")
	public ListAdapter buildDummyData() {

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.info(logTag, "onDestroy");
		timeoutTimer.cancel();
		// Clears every queued message, so a late timeout or connection message cannot reach views
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		unregisterNetworkReceiverFrom(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Country and language come from the device locale at load time; deviceId holds the value from
	 * AppUtil.getSkinType.
	 */
	protected void loadParams() {
		dimensions = getIntent().getStringExtra("dimensions");
		testResults = getIntent().getStringExtra("testresults");
		country = Locale.getDefault().getCountry();
		language = Locale.getDefault().getLanguage();
		deviceId = AppUtil.getSkinType();
	}

	public void getData() {
		Map<String, String> params = ParamBuilder.getInstance().buildParams(dimensions,
				testResults, language, country, deviceId);
		HttpClient.requestJson(ApiUrls.skinProductRecommendUrl(), params,
				new HttpCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject t) {
						// Releases the refresh, timer and dialog before parsing, so the UI is
						// freed even when the result is empty.
						refreshView.onRefreshComplete();
						timeoutTimer.cancel();
						dismissWaiting();
						JSONArray skinResult = t.optJSONArray("result");
						// A missing or empty "result" array leaves the current list untouched.
						if (skinResult != null && skinResult.length() > 0) {
							try {
								List<SkinProduct> sps = SkinProduct.parseWithJsonList(skinResult);
								LogUtils.info(logTag, "skinProducts size = " + sps.size());
								// The adapter is cleared only after parsing succeeds, so a
								// JSONException keeps the old items.
								adapter.clear();
								adapter.appendItems(sps);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpError error) {
						// Shows the toast only when offline; the timer and waiting dialog are left
						// as they are.
						if(!WifiAdmin.getInstance().isNetworkConnected()){
							AppUtils2.showToast(R.string.network_fetch_error);
						}
						refreshView.onRefreshComplete();
					}
				});
	}

	private void registerNetworkReceiver(Context context) {
		LogUtils.debug(logTag, "[registerNetworkReceiver]  CONNECTIVITY_CHANGE_ACTION");
		// 设置接收广播的类型
		IntentFilter filterchgnet = new IntentFilter();
		filterchgnet.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态变化 android.net.conn.CONNECTIVITY_CHANGE 
		// Priority only affects the order of delivery for ordered broadcasts.
		filterchgnet.setPriority(1000);
		// 调用Context的registerReceiver（）方法进行动态注册
		context.registerReceiver(networkReceiver, filterchgnet);
	}

	/**
	 * Nulling the field makes later calls do nothing. Any exception from unregisterReceiver, such
	 * as for a receiver that was never registered, is logged rather than thrown.
	 */
	public void unregisterNetworkReceiverFrom(Context context) {
		try {
			if (networkReceiver != null) {
				context.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
		} catch (Exception e) {
			LogUtils.debug(logTag, e.toString());
		}
		LogUtils.info(logTag,"[unregisterNetworkReceiver]");
	}
	
}

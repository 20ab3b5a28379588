/*
 * Android service that starts a repeating countdown on creation when the mirror engine from
 * MirrorManager is connected. Each minute-long tick calls release() on the engine while it stays
 * connected and stops the timer once it is not; the countdown restarts itself when it ends. The
 * binder has no members, so a bound client only gets a handle.
 */
package com.zenvonix.cblib.mirror.v20.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;

public class MicroMirrorService extends Service{

    private HeartbeatBinder binder = new HeartbeatBinder();
	MirrorEngine apiClient;
	
	private final long heartbeatIntervalMs = 60 * 1000;
	private CountDownTimer heartbeatTimer = null;

	public MicroMirrorService() {
	}

	public class HeartbeatBinder extends Binder {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.debug("MicroMirrorService", "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug("MicroMirrorService", "onCreate");
		startHeartbeat();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.debug("MicroMirrorService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils.debug("MicroMirrorService", "onDestroy");
		super.onDestroy();
		stopHeartbeat();
		// Asks the system to start the service again each time it is destroyed.
		Intent intent = new Intent(MicroMirrorService.this, MicroMirrorService.class);
		startService(intent);
	}

	protected void startHeartbeat() {
		apiClient = MirrorManager.getInstance().getEngine(null);
		if (apiClient != null && apiClient.isConnected()) {
			// Cancels any earlier timer so only one countdown runs at a time.
			stopHeartbeat();
			// Total countdown of 5*60*60*1000 = 18,000,000 ms, about 300 one-minute ticks before
			// onFinish restarts it.
			heartbeatTimer = new CountDownTimer(5 * 60 * 60 * 1000, heartbeatIntervalMs) {
				public void onTick(long millisUntilFinished) {
					if (apiClient != null && apiClient.isConnected()) {
						LogUtils.debug("MicroMirrorService","sendHeartbeat millisUntilFinished: "+millisUntilFinished);
						apiClient.release();
					} else {
						stopHeartbeat();
					}
				}
				public void onFinish() {
					LogUtils.error("MicroMirrorService","finish sendHeartbeat..");
					heartbeatTimer.cancel();
					heartbeatTimer.start();
				}
			};
			heartbeatTimer.start();
		}
	}
	
	protected void stopHeartbeat() {
		LogUtils.debug("MicroMirrorService","stopSendHeartbeat");
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
		}
	}
}

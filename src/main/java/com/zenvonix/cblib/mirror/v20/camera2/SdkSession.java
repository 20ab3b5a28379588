/*
 * Wraps a CameraSession: prepare opens a connection to a camera at an IP address, destroy closes
 * it, and checkConnection asks the open session whether it is still alive. Each prepare first
 * destroys any earlier session, so an instance holds at most one session, and the shared ready
 * flag records whether the last open succeeded. Open failures of the three caught exception types
 * are logged and reported as a false return rather than thrown.
 */
package com.zenvonix.cblib.mirror.v20.camera2;

import android.text.TextUtils;

import com.zenvonix.cblib.mirror.common.utils.LogUtils;
import com.zenvonix.cblib.socket.util.Logger;
import com.lannotix.wificam.customer.exception.IchInvalidPasswdException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchPtpInitFailedException;
import com.lannotix.wificam.customer.exception.IchTutkInitFailedption;
import com.lannotix.wificam.customer.CameraSession;

public class SdkSession {
	private CameraSession session = null;
	/**
	 * Static, so it is shared by every SdkSession instance: destroy or a failed prepare on any one
	 * instance makes isReady and checkConnection return false for all of them.
	 */
	private static volatile boolean ready = false;
	private String tag = "SDKSession";
	
	public CameraSession getSession(){
		return session;
	}

	public boolean prepare(String ip) {
		// Uses a fixed default user name and password.
		return prepare(ip, "anonymous", "anonymous@icatchtek.com");
	}

	public boolean prepare(String ip,String user,String password) {
		if(TextUtils.isEmpty(ip)){
			throw new IllegalArgumentException("ip address can not be empty!");
		}
		LogUtils.debug(tag, "prepareSession ip=" + ip+",user:"+user+",password:***");
		try {
			// Closing first clears ready, so if open throws one of the caught exceptions, ready
			// stays false and false is returned.
			destroy();
			session = new CameraSession();
			Logger.info("[Normal] -- SDKSession: ", "begin prepareSession1");
			if (session != null)
				ready = session.open(ip,user,password);
			Logger.info("[Normal] -- SDKSession: ", "end prepareSession1 ret="
					+ ready);
		} catch (IchInvalidPasswdException e) {
			Logger.info("[Error] -- SDKSession: ",
					"prepareSession IchInvalidPasswdException");
			e.printStackTrace();
		} catch (IchPtpInitFailedException e) {
			Logger.info("[Error] -- SDKSession: ",
					"prepareSession IchPtpInitFailedException");
			e.printStackTrace();
		} catch (IchTutkInitFailedption e) {
			Logger.info("[Error] -- SDKSession: ",
					"prepareSession IchTutkInitFailedption");
			e.printStackTrace();
		}
		if (!ready) {
			Logger.info("[Error] -- SDKSession: ",
					"failed to prepareSession(String ip)");
			LogUtils.error(tag, "SDKSession,prepareSession fail!");
		}
		return ready;
	}

	public boolean destroy() {
		Logger.info("[Normal] -- SDKSession:", "Start destroySession");
		ready = false;
		Boolean result = false;
		try {
			if (session != null) {
				result = session.close();
				session = null;
			}
			Logger.info("[Normal] -- SDKSession:", "End  destroySession,retValue="
					+ result);
		} catch (IchInvalidSessionException e) {
			Logger.info("[Normal] -- SDKSession:", "IchInvalidSessionException");
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean checkConnection(){
		Logger.debug(tag, "checkWifiConnection");
		boolean alive = false;
		try {
		    // Without a successful prepare the session is not queried at all.
		    if(ready && session!=null){
		        alive = session.isAlive();
		    }else{
		    	alive = false;
		    }
			Logger.debug(tag, "checkWifiConnection session.checkConnection :"+alive);
		} catch (IchInvalidSessionException e) {
			Logger.debug(tag, "IchInvalidSessionException,"+e.toString());
		}
		return alive;
	}
	
	public boolean isReady(){
		return ready;
	}
}

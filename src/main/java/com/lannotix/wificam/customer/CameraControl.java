package com.lannotix.wificam.customer;

import com.lannotix.wificam.core.internal.EventDispatcher;
import com.lannotix.wificam.core.jni.JWificamControl;
import com.lannotix.wificam.customer.exception.IchListenerExistsException;
import com.lannotix.wificam.customer.exception.IchListenerNotExistsException;
import com.lannotix.wificam.customer.type.ICatchEventID;

/**
 * This class can be used to control the camera.
 * <p>It provides the camera status and the activity state,
 * and lets the user add or remove event listeners.
 * </p>
 */

public class CameraControl {
	
	private String address;
	private int handle;
	
	/**
	 * handle is the session id from CameraSession.open, and it is passed unchanged to every native
	 * call.
	 */
	CameraControl(int handle, String address){
		this.handle = handle;
		this.address = address;
	}
	
	/**
	 * This is static, so all sessions share one dispatcher. CameraSession.initCore assigns it.
	 */
	protected static EventDispatcher eventHandler;
	
	/**
	 * Get the current status of the camera.
	 * @return The status value of the camera.
	 * @see CameraControl#isActive
	 */
	public int getStatus(){
		return JWificamControl.a(handle);
	}
	
	/**
	 * Get the activity state of the camera.
	 * @return Returns true if the camera is in active state.
	 */
	public boolean isActive(){
		return JWificamControl.b(handle);
	}
	
	/**
	 * Take a still picture. ICH_EVENT_CAPTURE_COMPLETE is sent when it is stored.
	 * @return Returns true if the camera accepted the request.
	 */
	public boolean capturePhoto(){
		return JWificamControl.c(handle);
	}
	
	/**
	 * Add an event listener.
	 * @param eventID Event identifier
	 * @param listener Event listener
	 * @return Returns true for successfully adding the listener.
	 * @throws IchListenerExistsException
	 * @see EventListener
	 */
	public boolean addEventListener(ICatchEventID eventID, EventListener listener) throws IchListenerExistsException{
		// initCore assigns eventHandler, so the line after this never sees null. Listeners from
		// every session go into the same shared dispatcher.
		if(eventHandler == null){
			CameraSession.initCore();
		}
		eventHandler.addListener(eventID, listener);
		// This always returns true when it returns. A failure shows up only as the exception from
		// addListener.
		return true;
	}
	/**
	 * Remove the event listener.
	 * @param eventID Event identifier
	 * @param listener Event listener
	 * @return Returns true for successfully removing the listener.
	 * @throws IchListenerNotExistsException
	 * @see EventListener
	 */
	public boolean removeEventListener(ICatchEventID eventID, EventListener listener) throws IchListenerNotExistsException{
		if(eventHandler == null){
			CameraSession.initCore();
		}
		eventHandler.removeListener(eventID, listener);
		// This always returns true when it returns. A failure shows up only as the exception from
		// removeListener.
		return true;
	}

	
}

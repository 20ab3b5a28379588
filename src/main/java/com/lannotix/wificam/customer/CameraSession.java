package com.lannotix.wificam.customer;

import com.lannotix.wificam.core.internal.EventDispatcher;
import com.lannotix.wificam.core.jni.JWificamSession;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;

/**
 * CameraSession class is the entry point of the SDK's application programming interface.
 * It is used to represent the communication between the mobile device
 * and the camera.
 *<p>This class also provides access to the function handles of the session.
 */
public class CameraSession {
	
	private ControlHandle controlHandle;
	private ServiceHandle serviceHandle;
	
	private PreviewControl previewControl;
	private CameraControl cameraControl;
	private PlaybackControl playbackControl;
	private PropertyControl propertyControl;
	private MediaHandle mediaHandle;
	private DeviceHandle deviceHandle;
	
	/**
	 * The constructor is used to initialize the object.
	 */
	public CameraSession(){
		// The dispatcher is static, so only the first session starts it and later sessions reuse
		// it.
		if(CameraSession.sharedCore == null){
			CameraSession.initCore();
		}
	}
	
	/**
	 * A value of 0 or below means not open. open stores the native id here, and close resets it to
	 * 0.
	 */
	private int sessionId;
	
	/**
	 * Open a session.
	 * @param address
	 * 			The server address of the camera.
	 * @param user
	 * 			The username for login.
	 * @param password
	 * 			The password for login.
	 * @return
	 * 			true for success, false otherwise.
	 */
	public boolean open(String address, String user, String password){
		/**
		 * if the session has not been opened, the sessionId value is 0.
		 * opening a session twice is meaningless.
		 */
		if(this.sessionId > 0){
			return true;
		}
		// A failed open leaves the non-positive id here. The next open call retries, and
		// ensureOpen keeps rejecting calls until then.
		this.sessionId = JWificamSession.a(address, user, password);
		
		//if the sessionId value is not positive, then means that the operation has failed. 
		if(sessionId <= 0){
			return false;
		}
		
		// create sub module.
		controlHandle = new ControlHandle(sessionId);
		serviceHandle = new ServiceHandle(sessionId);
		previewControl = new PreviewControl(sessionId);
		cameraControl = new CameraControl(sessionId, address);
		playbackControl = new PlaybackControl(sessionId);
		propertyControl = new PropertyControl(sessionId);
		mediaHandle = new MediaHandle(sessionId);
		deviceHandle = new DeviceHandle(sessionId);
		return true;
	}
	
	/**
	 * Close the current session.
	 * If the session has not been open, nothing is done.
	 * @return
	 * 			true if the session was not open or has been closed, false otherwise
	 */
	public boolean close(){
		// Closing a session that was never opened skips the native call and counts as success.
		if(sessionId <= 0){
			return true;
		}
		// Has been open.
		boolean result = JWificamSession.a(sessionId);
		// This is reset even when native close fails, so the session always counts as closed and
		// can be opened again.
		sessionId = 0;
		
		return result;
	}
	
	/**
	 * To see whether the current session is alive.
	 * @return
	 * 			true means the session is alive, false otherwise.
	 * @throws IchInvalidSessionException
	 */
	public boolean isAlive() throws IchInvalidSessionException{
		ensureOpen();
		return JWificamSession.b(sessionId);
	}
	
	/**
	 * Returns a handle, which can be used to access the
	 * preview control operations.
	 * @return
	 * 			The preview control handle
	 * @throws IchInvalidSessionException
	 */
	public PreviewControl getPreviewControl() throws IchInvalidSessionException{
		ensureOpen();
		return this.previewControl;
	}
	
	/**
	 * Returns a handle, which can be used to access the
	 * camera control operations.
	 * @return
	 * 			The camera control handle
	 * @throws IchInvalidSessionException
	 */
	public CameraControl getCameraControl() throws IchInvalidSessionException{
		ensureOpen();
		return this.cameraControl;
	}
	
	/**
	 * Returns a handle, which can be used to access the
	 * camera parameter control operations.
	 * @return
	 * 			The camera parameter control handle
	 * @throws IchInvalidSessionException
	 */
	public PropertyControl getPropertyControl() throws IchInvalidSessionException{
		ensureOpen();
		return this.propertyControl;
	}

	/**
	 * Returns a handle, which can be used to access the 
	 * media playback operations.
	 * @return
	 * 			The media playback control handle
	 * @throws IchInvalidSessionException
	 */
	
	public PlaybackControl getPlaybackControl() throws IchInvalidSessionException{
		ensureOpen();
		return this.playbackControl; 
	}
	
	/**
	 * Every getter calls this first, so a closed or failed session never hands out its
	 * sub-objects.
	 */
	private void ensureOpen() throws IchInvalidSessionException{
		if(sessionId <= 0){
			throw new IchInvalidSessionException();
		}
	}
	
	protected static EventDispatcher sharedCore;
	
	/**
	 * Each call makes a new dispatcher and replaces both static references with it. The stop flag
	 * is cleared before start.
	 */
	protected static void initCore(){
		sharedCore = new  EventDispatcher();
		sharedCore.setStopped(false);
		sharedCore.start();
		
		CameraControl.eventHandler = sharedCore;
	}
}

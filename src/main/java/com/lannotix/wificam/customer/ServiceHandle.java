/*
 * Stores the session id that CameraSession.open passes in.
 */
package com.lannotix.wificam.customer;

public class ServiceHandle {
	
	ServiceHandle(int sessionId){
		this.handle = sessionId;
	}
	private int handle;
}

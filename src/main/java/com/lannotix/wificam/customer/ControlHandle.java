/*
 * Stores the session id given at construction as its handle.
 */
package com.lannotix.wificam.customer;

public class ControlHandle {

	ControlHandle(int sessionId){
		this.handle = sessionId;
	}
	private int handle;
}

package com.lannotix.wificam.customer;

import com.lannotix.wificam.core.jni.JWificamProperty;

/**
 * This class is used to get or modify the current values for the parameters of relevant properties.
 */

public class PropertyControl {
	
	/**
	 * handle is the session id used for every property call.
	 */
	private int handle;
	
	PropertyControl(int handle){
		this.handle = handle;
	}
	
	/**
	 * To set the value of a specified camera parameter.
	 * @param id The identifier of the parameter
	 * @param value The value of the parameter
	 * @return
	 * 			true for success, false otherwise
	 */

	public boolean setProperty(int id, String value){
		// id and value are passed to native unchecked; success depends only on its result.
		return JWificamProperty.a(handle, id, value);
	}
	
	/**
	 * To get the current value of a specified camera parameter.
	 * @param id The identifier of the parameter
	 * @return
	 * 			The current value
	 */
	public String getProperty(int id){
		// The value comes back exactly as native returns it, without conversion.
		return JWificamProperty.a(handle, id);
	}
}

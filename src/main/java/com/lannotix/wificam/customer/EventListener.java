package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.type.StreamParams;

/**
 * This interface is used to provide customized behaviors for the event callback.
 */
public interface EventListener {
	
	/**
	 * Method to handle for the event.
	 * 
	 * @param streamParams
	 * 			parameters related to event, provided when the event is triggered.
	 */
	abstract public void onEvent(StreamParams streamParams);
}

/*
 * Supplies the path that startStream passes to the native stream call.
 */
package com.lannotix.wificam.customer.type;

public interface MediaSource {
	public String getPath();
}

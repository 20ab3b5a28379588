// Stand-in for ICatchEventID of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.type;

/**
 * Events a camera sends; listeners are added per event with CameraControl.addEventListener.
 */
public enum ICatchEventID {
	ICH_EVENT_CAPTURE_COMPLETE,
	ICH_EVENT_CONNECTION_DISCONNECTED,
	ICH_EVENT_BATTERY_LEVEL_CHANGED
}

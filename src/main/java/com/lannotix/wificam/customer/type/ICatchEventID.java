package com.lannotix.wificam.customer.type;

/**
 * Events a camera sends; listeners are added per event with CameraControl.addEventListener.
 */
public enum ICatchEventID {
	ICH_EVENT_CAPTURE_COMPLETE,
	ICH_EVENT_CONNECTION_DISCONNECTED,
	ICH_EVENT_BATTERY_LEVEL_CHANGED
}

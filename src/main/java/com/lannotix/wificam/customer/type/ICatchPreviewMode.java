package com.lannotix.wificam.customer.type;

/**
 * Mode the camera streams its preview in.
 */
public enum ICatchPreviewMode {
	ICH_STILL_PREVIEW_MODE
}

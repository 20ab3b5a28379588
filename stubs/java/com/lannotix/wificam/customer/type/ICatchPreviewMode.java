// Stand-in for ICatchPreviewMode of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.type;

/**
 * Mode the camera streams its preview in.
 */
public enum ICatchPreviewMode {
	ICH_STILL_PREVIEW_MODE
}

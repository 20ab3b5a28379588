// Stand-in for ICatchFileType of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.type;

/**
 * Kind of a file in the camera's memory.
 */
public enum ICatchFileType {
	ICH_TYPE_IMAGE
}

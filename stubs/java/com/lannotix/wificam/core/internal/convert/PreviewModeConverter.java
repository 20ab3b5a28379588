// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available).
package com.lannotix.wificam.core.internal.convert;

import com.lannotix.wificam.customer.type.ICatchPreviewMode;

public class PreviewModeConverter {
	/**
	 * Number of the mode in the core, -1 for none.
	 */
	public static int toNativeMode(ICatchPreviewMode mode) {
		return mode == null ? -1 : mode.ordinal();
	}
}

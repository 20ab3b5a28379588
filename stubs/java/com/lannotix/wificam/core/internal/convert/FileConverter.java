// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available).
package com.lannotix.wificam.core.internal.convert;

import com.lannotix.wificam.customer.type.MediaFile;

public class FileConverter {
	/**
	 * Path of the file in the camera's memory.
	 */
	public static String toPath(MediaFile file) {
		return file == null ? null : file.getPath();
	}
}

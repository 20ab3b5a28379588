// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): reads the
// {index, timestamp} pair JWificamPreview returns for a fetched frame.
package com.lannotix.wificam.core.jni.data;

public class FrameInfoParser {
	public static FrameInfo parse(double[] raw) {
		if (raw == null || raw.length < 2) {
			return null;
		}
		return new FrameInfo((int) raw[0], raw[1]);
	}
}

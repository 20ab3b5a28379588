// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): one fetched frame.
package com.lannotix.wificam.core.jni.data;

public class FrameInfo {
	private final int index;
	private final double timestamp;

	public FrameInfo(int index, double timestamp) {
		this.index = index;
		this.timestamp = timestamp;
	}

	public int getIndex() {
		return index;
	}

	public double getTimestamp() {
		return timestamp;
	}
}

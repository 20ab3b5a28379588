// Stand-in for PreviewInfo of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.type;

/**
 * Information of a running preview stream.
 */
public class PreviewInfo {
	private int width;
	private int height;

	public PreviewInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

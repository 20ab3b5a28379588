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

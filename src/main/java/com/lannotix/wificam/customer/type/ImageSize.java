/*
 * Read-only pair of image width and height, exposed through getters.
 */
package com.lannotix.wificam.customer.type;

public class ImageSize {
	private int width;
	private int height;
	public int getWidth() {
		
		return width;
	}
	public int getHeight() {
		
		return height;
	}
}

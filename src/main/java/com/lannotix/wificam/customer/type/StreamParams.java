/*
 * Settable bag of stream settings: frame size, rate, quality, picture adjustments, text fields, a
 * URL and a media file kind. Event listeners receive one through onEvent. Each setter only stores
 * its value, with no range or null checks.
 */
package com.lannotix.wificam.customer.type;

public class StreamParams {
	private int frameWidth;
	private int frameHeight;
	private int frameRate;
	private int quality;
	/**
	 * Brightness, contrast and saturation are doubles, while the other numeric settings are ints.
	 */
	private double brightness ; 
	private double contrast; 
	private double saturation;
	private String title;
	private String description;
	private String url;
	/**
	 * Uses the same MediaFile type that PlaybackControl.downloadFile takes as its source.
	 */
	private MediaFile kind;
	
	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}
	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setBrightness(double brightness) {
		this.brightness = brightness;
	}
	public void setContrast(double contrast) {
		this.contrast = contrast;
	}
	public void setSaturation(double saturation) {
		this.saturation = saturation;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setKind(MediaFile kind) {
		this.kind = kind;
	}
	
	
}

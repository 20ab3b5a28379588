/*
 * Plain holder for the text, link and local image path of one share.
 */
package com.mo.share.sdk.content;

public class ShareContent {
	public String title;
	public String description;
	public String url;
	public String imagePath;
}

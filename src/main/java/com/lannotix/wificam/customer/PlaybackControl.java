package com.lannotix.wificam.customer;

import com.lannotix.wificam.core.internal.convert.FileConverter;
import com.lannotix.wificam.core.jni.JWificamPlayback;
import com.lannotix.wificam.customer.type.MediaFile;

/**
 * Class to perform video playback related operations.
 *
 */
public class PlaybackControl {
	
	private int handle;
	
	/**
	 * handle is the session id; all calls on this object act on that session.
	 */
	PlaybackControl(int handle){
		this.handle = handle;
	}
	
	/**
	 * Function to download the video or image file in the camera's memory to the local storage device.
	 *
	 * @param source
	 * 			The video or image file object in the memory
	 * @param localFilePath
	 * 			The local file path
	 * @return
	 * 			true for successful download
	 * 			false otherwise
	 */
	public boolean downloadFile(MediaFile source, String localFilePath){
		// The media file is turned into a camera-side path before the native download. The local
		// path is passed through unchanged.
		String path = FileConverter.toPath(source);
		return JWificamPlayback.a(handle, path, localFilePath);
	}
	
}

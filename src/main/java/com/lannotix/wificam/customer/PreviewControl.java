package com.lannotix.wificam.customer;

import android.annotation.SuppressLint;

import com.lannotix.wificam.core.CoreLogger;
import com.lannotix.wificam.core.internal.convert.PreviewModeConverter;
import com.lannotix.wificam.core.jni.JWificamPreview;
import com.lannotix.wificam.core.jni.data.FrameInfo;
import com.lannotix.wificam.core.jni.data.FrameInfoParser;
import com.lannotix.wificam.customer.exception.IchInvalidArgumentException;
import com.lannotix.wificam.customer.type.FrameData;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.lannotix.wificam.customer.type.MediaSource;
import com.lannotix.wificam.customer.type.PreviewInfo;

/**
 * This class can be used to control preview and retrieve images from the camera.
 * It can also be used for the user to get the information of the preview stream.
 */
public class PreviewControl {
	
	/**
	 * Function to start stream using the given media source.
	 * 
	 * @param source
	 * 			Which part of the camera is the media source.
	 * @param mode
	 * 			Preview mode.
	 * @return
	 * 			If successful, returns true, otherwise returns false.
	 * @see MediaSource
	 * @see ICatchPreviewMode
	 */
	public boolean startStream(MediaSource source, ICatchPreviewMode mode){
		CoreLogger.log("live555media", "start media stream");
		// This line is logged before the native call, so it appears even when starting fails. A
		// null source throws NullPointerException at getPath.
		return JWificamPreview.a(handle, source.getPath(), PreviewModeConverter.toNativeMode(mode), false);
	}
	
	/**
	 * This returns the native result for the session as it is, without checking whether a stream
	 * was started.
	 */
	public boolean stopPreview(){
		return JWificamPreview.a(handle);
	}
	
	/**
	 * Function to get the information for the corresponding preview stream.
	 * @return
	 * 			The preview stream information
	 * @see PreviewInfo
	 */
	public PreviewInfo getPreviewInfo(){
		return JWificamPreview.b(handle);
	}
	
	private int handle;
	
	PreviewControl(int handle){
		this.handle = handle;
	}

	/**
	 * This function enables the user to retrieve a frame at a time.
	 * The function can be called in a loop to retrieve frames sequentially.
	 * 
	 * @param frame
	 * 			The container whose buffer holds the retrieved frame data
	 * @return
	 * 			true if frame data was successfully retrieved, false otherwise
	 * @throws IchInvalidArgumentException
	 * 			Thrown if null frame or null buffer provided by the user.
	 */
	
	@SuppressLint("SdCardPath")  public boolean fetchFrame(FrameData frame) throws IchInvalidArgumentException{
		// Checked before any native call because the frame is read into the caller's buffer. A
		// null container or a null buffer is rejected here.
		if(frame == null || frame.getData() == null){
			throw new IchInvalidArgumentException();
		}
		// The caller picks the buffer size; nothing here resizes it.
		FrameInfo info = FrameInfoParser.parse(JWificamPreview.a(handle, frame.getData()));
		// An unparsable result or an index of 0 or below means no frame. In that case the frame
		// keeps its earlier index and timestamp.
		if(info != null && info.getIndex() > 0){
			frame.setIndex(info.getIndex());
			frame.setTimestamp(info.getTimestamp());
			return true;
		}
		return false;
	}
}

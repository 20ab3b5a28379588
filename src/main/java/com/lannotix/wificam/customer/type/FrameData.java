package com.lannotix.wificam.customer.type;

/**
 * This is a place holder container class for frame retrieval
 * with fetchFrame.
 *
 */
public class FrameData {
	/**
	 * This leaves data null, which fetchFrame rejects with IchInvalidArgumentException.
	 */
	public FrameData(){
		
	}
	
	/**
	 * The given array is kept as is and is the buffer fetchFrame reads into.
	 */
	public FrameData(byte[] data){
		this.data = data;
	}
	
	private byte[] data;
	private int index;
	private double timestamp;
	public byte[] getData(){
		return data;
	}
	public void setIndex(int index){
		this.index = index;
	}
	public void setTimestamp(double timestamp){
		this.timestamp = timestamp;
	}
	
	
}

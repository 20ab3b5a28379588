// Stand-in for MediaFile of the Wi-Fi camera SDK's customer API (vendor library, not available):
// only what the first commit's facade and the v20 code use.
package com.lannotix.wificam.customer.type;

/**
 * A file in the camera's memory: its handle, kind, path on the camera, name and size in bytes.
 */
public class MediaFile {
	private int handle;
	private ICatchFileType type;
	private String path;
	private String name;
	private long size;

	public MediaFile(int handle, ICatchFileType type, String path, String name, long size) {
		this.handle = handle;
		this.type = type;
		this.path = path;
		this.name = name;
		this.size = size;
	}

	public ICatchFileType getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}

/*
 * Holds the state of one file download: its handle, path, name, type and size, the FileWriter that
 * receives its bytes, the progress and write offset, and the CRC the mirror reported next to the
 * CRC computed locally. Identity is the file handle alone, because equals and hashCode both use
 * only fileHandle. Two instances with different paths or names but the same handle therefore count
 * as the same entry in hash sets and maps.
 */
package com.zenvonix.cblib.mirror.v21.download;

import com.zenvonix.cblib.mirror.common.enums.CBImageType;

public class DownloadFileInfo {

	// 下载的过程
	private FileWriter writer;
	private int progress;
	private int offset=0;

	private int fileHandle;
	private String filePath;
	private String fileName;
	private String fileDate;
	private CBFileType fileType;
	private long fileSize;
	private int resolution;
	private double frameRate;
	private CBImageType imageType;
	// CRC-32 the mirror reported for the file, and the one computed from the downloaded bytes
	private int expectedCrc;
	private int realCrc;
	public DownloadFileInfo(int handle,CBFileType fileType,CBImageType imageType,String filePath,String fileName,long fileSize){
		this.fileHandle = handle;
		this.fileType = fileType;
		this.imageType = imageType;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public int getExpectedCrc() {
		return expectedCrc;
	}

	public void setExpectedCrc(int expectedCrc) {
		this.expectedCrc = expectedCrc;
	}

	public int getRealCrc() {
		return realCrc;
	}

	public void setRealCrc(int realCrc) {
		this.realCrc = realCrc;
	}

	public FileWriter getWriter() {
		return writer;
	}

	public void setWriter(FileWriter writer) {
		this.writer = writer;
	}

	public int getProgress() {
		return progress;
	}

	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getFileHandle() {
		return fileHandle;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public CBImageType getImageType() {
		return imageType;
	}

	@Override  
    public boolean equals(Object obj) {  
        // Checking the exact class first means a subclass instance never equals a
        // DownloadFileInfo, and the cast below cannot fail.
        if (obj == null || getClass() != obj.getClass()) {  
            return false;  
        }  
        if (this == obj ||
				((DownloadFileInfo)obj).getFileHandle()==getFileHandle()) {
            return true;  
        } else {
			return false;
		}
    }

	@Override
	public int hashCode() {
		// Agrees with equals, which compares only the handle; a handle of 7 hashes to 7, since
		// Integer.hashCode returns the value itself.
		return Integer.valueOf(fileHandle).hashCode();
	}

	@Override
	public String toString() {
		return "fileHandle: " + fileHandle + ", filePath: " + filePath + ", fileName: " + fileName + ", " +
				"fileDate: " + fileDate + ", fileType: " + fileType + ", fileSize: " + fileSize + ", " +
				"resolution: " + resolution + ", frameRate: " + frameRate;
	}
}

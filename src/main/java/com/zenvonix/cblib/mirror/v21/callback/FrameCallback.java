package com.zenvonix.cblib.mirror.v21.callback;

/**
 * One captured file coming down from the mirror: its start, each chunk, and its end with the CRC.
 */
public interface FrameCallback{
    void onDownloadStart(int state, int fileType, int fileId);
    void onDownloaded(int state, int fileType, int fileId, int crcCode);
    void onDownloading(int state, int fileType, int fileId, byte[] chunk);
}

package com.zenvonix.cblib.common.model;

/**
 * A test image waiting in TUploadImageData to be sent with its record.
 */
public class UploadImageData {
    public long clientId;
    public String serverId;
    public String imagePath;
    public int userId;
    public int organ;
    public String pictureType;
    public String deviceVersion;
    public String takeTime;
    public String uploadTime;
}

/*
 * Hands each download straight to the PlaybackControl it was built with.
 */
package com.zenvonix.cblib.mirror.v20.sdk.control;

import com.lannotix.wificam.customer.PlaybackControl;
import com.lannotix.wificam.customer.type.MediaFile;

/**
 * Copies files from the camera's memory to the phone.
 */
public class DownloadControl {
    private PlaybackControl playbackControl;

    public DownloadControl(PlaybackControl playbackControl) {
        this.playbackControl = playbackControl;
    }

    /**
     * Returns PlaybackControl's own success flag; no check, retry or progress report happens here.
     */
    public boolean downloadFile(MediaFile file, String localPath) {
        return playbackControl.downloadFile(file, localPath);
    }
}

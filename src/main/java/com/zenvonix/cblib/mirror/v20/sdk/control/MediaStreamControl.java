package com.zenvonix.cblib.mirror.v20.sdk.control;

import com.lannotix.wificam.customer.PreviewControl;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.lannotix.wificam.customer.type.MediaSource;
import com.lannotix.wificam.customer.type.PreviewInfo;

/**
 * Starts and stops the camera's preview stream and reads its information.
 */
public class MediaStreamControl {
    private PreviewControl previewControl;

    public MediaStreamControl(PreviewControl previewControl) {
        this.previewControl = previewControl;
    }

    public boolean startMediaStream(MediaSource source, ICatchPreviewMode mode) {
        return previewControl.startStream(source, mode);
    }

    public boolean stopMediaStream() {
        return previewControl.stopPreview();
    }

    /**
     * Width of the running stream, 0 when there is none. AiDirectSdk.readFrameSize reads it (through
     * SdkCamera.getFrameWidth) as the frame width.
     */
    public int getFrameWidth() {
        PreviewInfo info = previewControl.getPreviewInfo();
        return info == null ? 0 : info.getWidth();
    }

    /**
     * Height of the running stream, 0 when there is none. AiDirectSdk.readFrameSize reads it (through
     * SdkCamera.getFrameHeight) as the frame height.
     */
    public int getFrameHeight() {
        PreviewInfo info = previewControl.getPreviewInfo();
        return info == null ? 0 : info.getHeight();
    }
}

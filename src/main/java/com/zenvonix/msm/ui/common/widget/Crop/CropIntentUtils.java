package com.zenvonix.msm.ui.common.widget.Crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the result of a crop request.
 */
public class CropIntentUtils {

    /**
     * Path of the cropped image: the result's data URI, else the output URI it carries; null when
     * there is neither.
     */
    public static String getCroppedPath(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            uri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        return uri == null ? null : uri.getPath();
    }
}

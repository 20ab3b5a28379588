// Stand-in for the PictureSelector library (its registry build is for androidx only): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Instead of its own picker screens this stand-in starts the system gallery or camera.
 * obtainMultipleResult turns the returned intent (a file or content Uri, or the camera's
 * "data" bitmap) into a file in the app's cache folder.
 */
public final class PictureSelector {
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored here, so only images are offered; the library uses it to choose images,
     * video or audio.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * The library reads its selection list from the intent's extras; this stub makes at most one
     * file from the Uri or bitmap, and needs an earlier create to set appContext.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File out = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = data.getData();
            Bundle extras = data.getExtras();
            if (uri != null) {
                if ("file".equals(uri.getScheme())) {
                    result.add(new LocalMedia(uri.getPath(), uri.getPath()));
                    return result;
                }
                copy(appContext.getContentResolver().openInputStream(uri), out);
            } else if (extras != null && extras.get("data") instanceof Bitmap) {
                OutputStream os = new FileOutputStream(out);
                try {
                    ((Bitmap) extras.get("data")).compress(Bitmap.CompressFormat.JPEG, 90, os);
                } finally {
                    os.close();
                }
            } else {
                return result;
            }
            result.add(new LocalMedia(out.getAbsolutePath(), out.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void copy(InputStream is, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            is.close();
            os.close();
        }
    }
}

/*
 * Works as a short pass-through. onCreate launches the system picker. onActivityResult copies the
 * chosen content into the cache directory, then either returns the path or starts cropping, and
 * finishes in every case. copyToFile streams the content and reports failure as null, which the
 * result step treats like a cancelled pick.
 */
package com.zenvonix.msm.ui.devices.skinscan.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenvonix.cblib.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo from the album. The picked image is copied to a file. A caller waiting for a
 * result gets the file's path in the "currentimage" extra; otherwise the photo goes on to
 * CropImageActivity, which crops the face and opens the scan result.
 */
public class SelectPhotoActivity extends Activity {
    private static final String TAG = SelectPhotoActivity.class.getSimpleName();
    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the picker; after recreation, the pending pick result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        File photo = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Every pick overwrites the same cache file.
            photo = copyToFile(data.getData(), new File(getCacheDir(), "album_photo.jpg"));
        }
        if (photo == null) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra("currentimage", photo.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            Intent crop = new Intent(this, CropImageActivity.class);
            crop.setData(Uri.fromFile(photo));
            crop.putExtra("output", new File(getCacheDir(), "crop.jpg").getAbsolutePath());
            startActivity(crop);
        }
        // Finishing here covers all three outcomes, so this screen does not remain on the back
        // stack.
        finish();
    }

    private File copyToFile(Uri uri, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException e) {
            LogUtils.logError(TAG, e.toString());
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return and I/O
            // errors; a failure while closing is ignored.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

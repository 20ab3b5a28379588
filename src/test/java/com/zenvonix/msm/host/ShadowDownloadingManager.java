/*
 * Makes enqueued downloads actually run under Robolectric. enqueue records the request through the
 * parent shadow to get its id and fills in a default destination. A background thread then copies
 * the URL's bytes to that file, records the size and status on the request's shadow, and posts the
 * completion broadcast to the main looper. A test has to let that looper run to receive the
 * broadcast.
 */
package com.zenvonix.msm.host;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: Robolectric's DownloadManager only keeps the requests. A device's download
 * service fetches the file into the downloads folder, marks it successful and broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the download id; this does the same on a background thread.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadingManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(final DownloadManager.Request request) {
        // The parent shadow stores the request and hands out its id, and the same id goes into the
        // completion broadcast.
        final long id = super.enqueue(request);
        final ShadowRequest shadow = shadowOf(request);
        final Context app = RuntimeEnvironment.getApplication();
        final Uri uri = shadow.getUri();
        if (shadow.getDestination() == null) {
            // A request without a destination goes to the default downloads folder.
            request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        }
        // Read only after the default is set, so a request without a destination still gets a file
        // here.
        final File target = new File(shadow.getDestination().getPath());
        // Built on the calling thread, so the broadcast runs on the main looper rather than on the
        // download thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays FAILED unless the whole copy finishes; any exception, such as an
                // unreachable URL, leaves it so.
                int status = DownloadManager.STATUS_FAILED;
                try {
                    // Creates the downloads folder for a first download.
                    target.getParentFile().mkdirs();
                    InputStream in = new URL(uri.toString()).openStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    long total = 0;
                    // Copies in 8 KB chunks, and total adds each chunk's count; for example, 20000
                    // bytes arrive as 8192, 8192 and 3616.
                    for (int n; (n = in.read(buf)) != -1; total += n) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    out.close();
                    // Both sizes are the byte count copied, so progress reads as complete.
                    shadow.setTotalSize(total);
                    shadow.setBytesSoFar(total);
                    status = DownloadManager.STATUS_SUCCESSFUL;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set before the broadcast is posted, so a receiver that queries the id sees the
                // final status.
                shadow.setStatus(status);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                .setPackage(app.getPackageName())
                                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                    }
                });
            }
        }).start();
        // Returns at once; the download may still be running when the caller gets the id.
        return id;
    }
}

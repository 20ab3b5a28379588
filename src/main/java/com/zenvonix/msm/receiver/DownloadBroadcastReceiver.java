/*
 * Reacts to DownloadManager completion broadcasts. When the finished id equals the one stored
 * earlier under "plato" in the "download_plato" preferences, it queries that download's status. On
 * success it opens the downloaded file with the APK MIME type so the system installer starts.
 */
package com.zenvonix.msm.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        SharedPreferences sharedPreferences = context.getSharedPreferences("download_plato", Context.MODE_PRIVATE);
        // A missing extra reads as -1 and a missing preference reads as 0, so when both values are
        // absent they never match.
        long plato_download_id = sharedPreferences.getLong("plato", 0);
        if (plato_download_id == completeDownloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(plato_download_id);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // 自动安装
                    Intent intentComplete = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
                    // A broadcast receiver's context is not an activity, so starting an activity
                    // from it requires a new task.
                    intentComplete.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentComplete);
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }
}

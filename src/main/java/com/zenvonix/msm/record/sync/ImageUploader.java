/*
 * Sends one pending test-record image to the server as a multipart form and, when the server
 * answers with a URL, removes that image's pending row and stores the URL in the record cache. The
 * caller builds it with a queue of pending images and a record id, then calls upload. Each call
 * takes only the head of the queue, and the other entries stay where they are. The polled entry is
 * kept in a field because the response callback reads it after upload has returned.
 */
package com.zenvonix.msm.record.sync;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.helper.LabelHelper;
import com.zenvonix.cblib.common.model.UploadImageData;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.Queue;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传图片
 **/
public class ImageUploader {

    public static final String TAG = ImageUploader.class.getSimpleName();

    /**
     * Entry taken by the latest upload call; the response handler later reads its image path,
     * client id and picture type.
     */
    private UploadImageData currentData;
    private Queue<UploadImageData> queue;
    /**
     * Record whose pending upload row is deleted when there is nothing to send; RecordSyncManager
     * passes -1 when it builds the uploader for all pending images.
     */
    private long recordId;

    public ImageUploader(Queue<UploadImageData> queue, long recordId) {
        this.queue = queue;
        this.recordId = recordId;
    }

    public void upload() {
        if (queue != null) {
            currentData = queue.poll();
            // An empty queue, or an image that has no server record id yet, deletes the record's
            // pending upload row and posts nothing.
            if (currentData == null || EmptyUtils.isEmptyString(currentData.serverId)) {
                SqliteDao.getInstance().deleteUploadData(recordId);
                LogUtils.info(TAG, "uploadImageData is null or serverId is null " + currentData);
                return;
            }
            PostFormBuilder builder = OkHttpUtils.post().url(ApiUrls.uploadXiaomojingUrl());
            // Device version falls back to "-1" when the app config holds no camera version.
            final String cameraVersionCode = PreferenceUtils.getAppConfig().getString("mirror_cam_version", "-1");
            File file = new File(currentData.imagePath);
            builder.addParams("xiaoMoJingList[0].userId", "" + currentData.userId);
            builder.addParams("xiaoMoJingList[0].organ", "" + currentData.organ);
            builder.addParams("xiaoMoJingList[0].pictureType", currentData.pictureType);
            builder.addParams("xiaoMoJingList[0].pictureName", file.getName());
            builder.addParams("xiaoMoJingList[0].deviceVersion", cameraVersionCode);
            builder.addParams("xiaoMoJingList[0].takeTime", currentData.takeTime);
            builder.addParams("xiaoMoJingList[0].uploadTime", currentData.uploadTime);
            // The server id that RecordSyncManager.uploadData writes into the image rows ties this
            // image to the saved test record.
            builder.addParams("xiaoMoJingList[0].testRecordId", currentData.serverId);
            builder.addParams("userId", String.valueOf(AppUtil.getCurrentUserId()));
            // The form field name and the file name are both the bare file name of the image path.
            builder.addFile(file.getName(), file.getName(), file);
            builder.build().execute(new JsonObjectCallback() {

                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((JSONObject) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failure is only logged, so the pending image row is not deleted.
                    LogUtils.logError(TAG, "uploadImage onError = " + e.getMessage());
                }

                public void handleResponse(JSONObject json, int id) {
                    if (json != null) {
                        JSONArray jsonArray = json.optJSONArray("urls");
                        // Only a non-empty urls array counts as success. The pending row is
                        // removed by image path, and then only the first URL is written to the
                        // cache.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            SqliteDao.getInstance().deleteUploadImage(currentData.imagePath);
                            String url = jsonArray.optString(0);
                            TestRecordCache.getInstance().updateImageUrl(currentData.clientId,
                                    LabelHelper.parseImageType(currentData.pictureType).value(),
                                    1, url);
                        }
                    }
                }
            });
        }
    }

}

/*
 * Sends record deletions to the server with HttpClient.post and forwards the JSONObject response
 * to the caller's ResultCallback. Both delete methods build the same one-entry parameter map from
 * the record id and target the same multi-delete URL. The result reaches the caller only through
 * the callback; the long each method returns is a fixed 0.
 */
package com.zenvonix.msm.record.repository;

import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoteRecordRepository implements RecordRepository {
    private static final String TAG = RemoteRecordRepository.class.getSimpleName();

    public RemoteRecordRepository() {
    }

    @Override
    public void loadRecord(int syncStatus, GroupDataDimension dimension, TestDeviceType type,
                           MirrorVersionType pageMode, int count, Callbacks.ResultCallback resultRes) {

    }

    @Override
    public void loadRecordByRecordId(long recordId, GroupDataDimension dimension, TestDeviceType type,
                                     MirrorVersionType pageMode, int count, Callbacks.ResultCallback resultRes) {

    }

    @Override
    public void loadRecordForDate(int syncStatus, GroupDataDimension dimension, TestDeviceType type,
                                  MirrorVersionType pageMode, String dateofRecord, Callbacks.ResultCallback resultRes) {

    }

    @Override
    public void loadRecordByPart(long recordId, GroupDataDimension dimension, TestDeviceType type,
                                 TestPartType selectedPart, MirrorVersionType pageMode, int count,
                                 Callbacks.ResultCallback resultRes) {

    }

    @Override
    public int getLatestScore(GroupDataDimension dimension) {
        return 0;
    }

    @Override
    public long deleteRecord(final long recordId, final Callbacks.ResultCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as its decimal string under objList, so 42 becomes "42", and one id goes
        // in each request.
        params.put("objList", String.valueOf(recordId));
        HttpClient.post(ApiUrls.testRecordsMultiDeleteUrl(), params, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseBody) {
                LogUtils.info(TAG, "delete result = " + responseBody);
                // A null callback is allowed; the response is then only logged.
                if (callback != null) {
                    callback.onSuccess(responseBody);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                // Errors are only logged and the callback is not called, so a caller waiting on
                // onSuccess hears nothing on failure.
                LogUtils.info(TAG, "delete result = " + httpError.getMessage());
            }
        });

        // Returned regardless of the request's outcome; it carries no count or status.
        return 0;
    }

    @Override
    public long deleteRecordAndFile(final long recordId, final Callbacks.ResultCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("objList", String.valueOf(recordId));
        // Same URL and parameters as deleteRecord, and nothing in this method removes a file.
        HttpClient.post(ApiUrls.testRecordsMultiDeleteUrl(), params, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseBody) {
                LogUtils.info(TAG, "delete result = " + responseBody);
                if (callback != null) {
                    callback.onSuccess(responseBody);
                }
            }

            @Override
            public void onError(HttpError httpError) {
                LogUtils.info(TAG, "delete result = " + httpError.getMessage());
            }
        });

        return 0;
    }

    @Override
    public SparseArray<List<TestPartType>> loadPartList(MirrorVersionType pageMode, GroupDataDimension dimension, Callbacks.ResultCallback resultRes) {
        return null;
    }
}

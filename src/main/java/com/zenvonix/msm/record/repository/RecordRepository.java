/*
 * Contract implemented by LocalRecordRepository and RemoteRecordRepository for loading records,
 * scores and part lists and for deleting records. Results travel through the ResultCallback. The
 * values returned by the delete methods and loadPartList are a fixed 0 or null in both shown
 * implementations.
 */
package com.zenvonix.msm.record.repository;

import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.List;

import org.json.JSONObject;

public interface RecordRepository {
    void loadRecord(int syncStatus, GroupDataDimension dimension, TestDeviceType type,
                    MirrorVersionType pageMode, int count, Callbacks.ResultCallback resultRes);

    void loadRecordByRecordId(long recordId, GroupDataDimension dimension, TestDeviceType type,
                          MirrorVersionType pageMode, int count, Callbacks.ResultCallback resultRes);

    void loadRecordForDate(int syncStatus, GroupDataDimension dimension, TestDeviceType type,
                           MirrorVersionType pageMode, String dateofRecord, Callbacks.ResultCallback resultRes);

    void loadRecordByPart(long recordId, GroupDataDimension dimension, TestDeviceType type,
                          TestPartType selectedPart, MirrorVersionType pageMode, int count,
                          Callbacks.ResultCallback resultRes);

    int getLatestScore(GroupDataDimension dimension);

    /**
     * Only the delete methods type their callback with JSONObject. LocalRecordRepository overrides
     * them with the raw type and delivers the boxed record id instead of JSON.
     */
    long deleteRecord(long recordId, Callbacks.ResultCallback<JSONObject> resultRes);

    long deleteRecordAndFile(long recordId, Callbacks.ResultCallback<JSONObject> resultRes);

    SparseArray<List<TestPartType>> loadPartList(MirrorVersionType pageMode, GroupDataDimension dimension,
                                                 Callbacks.ResultCallback resultRes);
}

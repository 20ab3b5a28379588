/*
 * Stores a finished result once, on creation. Unless DEBUG is set, a true "uploadData" extra saves
 * the sections as a TestRecord and passes the new record's id to initUploadData, which writes the
 * JSON and image upload rows. super.onCreate must fill sectionModes before this runs.
 */
package com.zenvonix.msm.ui.devices.result;

import android.os.Bundle;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.cache.bean.TestRecord;

public class MirrorAnalysisSingleResultActivity extends SingleResultActivity {
    private boolean uploadRequested;
    private String logTag = MirrorAnalysisSingleResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uploadRequested = getIntent().getBooleanExtra("uploadData", false);

        if (!DEBUG) {
            if (uploadRequested) {
                // 插入数据库。
                TestRecord testRecord = new TestRecord();
                testRecord.setSections(sectionModes);
                TestRecordCache recordCache = TestRecordCache.getInstance();
                long clientId = recordCache.insertRecord(testRecord);
                initUploadData(clientId);
            }
        }
    }
}

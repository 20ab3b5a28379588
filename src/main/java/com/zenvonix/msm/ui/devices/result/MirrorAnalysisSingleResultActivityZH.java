/*
 * Adds a care-path footer to the single-result screen and performs the same save-and-queue step as
 * the other single-result screen. That step is gated by the inherited shouldUpload rather than by
 * its own read of the extra.
 */
package com.zenvonix.msm.ui.devices.result;

import android.os.Bundle;
import android.view.View;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.R;

public class MirrorAnalysisSingleResultActivityZH extends SingleResultActivityZH {
    private String logTag = MirrorAnalysisSingleResultActivityZH.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The footer opens the path screen with the current pathMode; pathMode is expected to be
        // set by super.onCreate. Its care path line says so.
        footerView.findViewById(R.id.care_path_text).setVisibility(View.VISIBLE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // pathMode is read when the footer is clicked, not when the listener is created,
                // so a value assigned later is the one passed on.
                bundle.putParcelable("pathMode", pathMode);
                AppUtils2.startActivityWithExtras(MirrorAnalysisSingleResultActivityZH.this, MirrorResultPathActivity.class, bundle);
                LogUtils.info(logTag, "onClick");
            }
        });
        if (!DEBUG) {
            if (shouldUpload) {
                // 插入数据库。
                TestRecord testRecord = new TestRecord();
                testRecord.setSections(sectionModes);
                TestRecordCache recordCache = TestRecordCache.getInstance();
                // The id returned by insertRecord ties the stored record to the upload rows that
                // initUploadData writes under it.
                long clientId = recordCache.insertRecord(testRecord);
                initUploadData(clientId);
            }
        }
    }
}

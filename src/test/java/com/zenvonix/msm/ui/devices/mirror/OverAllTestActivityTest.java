/*
 * Runs the overall test end to end on a mirror. The overall panel starts OverAllTestActivity, and
 * a capture yields a full-face result intent carrying several sections. Building the result screen
 * saves one whole-face record and queues one upload, and the records screen then lists that test.
 * The queued upload's JSON is matched section by section against the result intent's scores, so
 * both must keep the sections in the same order.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.UploadData;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;
import com.zenvonix.msm.ui.record.MirrorRecordActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverAllTestActivityTest {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    @Test
    public void overallTestShowsEverySectionSavesTheRecordQueuesItsUploadAndRecordsListIt() throws Exception {
        MainActivity main = mirror.openApp("CBS002_D4E5F6");
        MirrorDevice device = mirror.device();
        Intent started = TestHost.tapMirrorPanel(main, R.string.mirror_test_overall);
        assertEquals(OverAllTestActivity.class.getName(), started.getComponent().getClassName());

        Intent result = TestHost.captureOnMirror(started, device);
        assertEquals(MirrorAnalysisFullFaceResultActivity.class.getName(), result.getComponent().getClassName());
        // The overall capture takes three pictures from the device.
        assertEquals(3, device.getCapturesServed());
        List<DataSectionMode> sections = result.getParcelableArrayListExtra("sectionMode");
        assertTrue(sections.size() > 1);

        // The save and upload-queue checks below depend on what happens during this setup.
        Robolectric.buildActivity(MirrorAnalysisFullFaceResultActivity.class, result).setup();
        // One record for the whole face, and its upload queued.
        assertTrue(TestRecordCache.getInstance().getLatestScore(GroupDataDimension.GroupDimensionAll) > 0);
        List<UploadData> queued = SqliteDao.getInstance().getUploadData();
        assertEquals(1, queued.size());
        // Keys are read as flat literal names, not as a nested path. For example, the score of
        // section i = 2 must sit, as a string, under the exact key "ts[0].childs[2].score".
        JSONObject upload = new JSONObject(queued.get(0).data);
        for (int i = 0; i < sections.size(); i++) {
            assertEquals(String.valueOf(sections.get(i).getScore()), upload.getString("ts[0].childs[" + i + "].score"));
        }

        // The records screen's first tab (overall) lists the saved test.
        main.findViewById(R.id.tv_main_look_record).performClick();
        MirrorRecordActivity records = Robolectric.buildActivity(MirrorRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView count = (TextView) records.findViewById(R.id.tv_current_count);
        // The count label fills in asynchronously; await waits until it shows a single saved test.
        TestHost.await(() -> count.getText().toString().equals("Test 1 of 1"));
    }
}

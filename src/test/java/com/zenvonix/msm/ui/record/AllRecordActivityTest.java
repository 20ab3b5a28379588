package com.zenvonix.msm.ui.record;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.Chart.LineChartView2;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllRecordActivityTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().signedIn();

    /** A result's trend link charts the synced record; in its full list, a record the server knows (server id above 0) is deleted on the server, then locally. */
    @Test
    public void deletingASyncedRecordReachesTheBackend() throws Exception {
        // The main screen syncs the user's mirror records and picks the mirror generation.
        MainActivity main = TestHost.openMainAfterFirstSync();
        int before = backend.server().rows("records").size();
        // The seeded record is of a second-generation mirror, the generation last connected.
        RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0).edit()
                .putInt("key_mirror_series_code", 1).commit();

        // The full-face result's water/oil section (the last), then that result's trend link.
        main.findViewById(R.id.tv_main_look_record).performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MirrorAnalysisFullFaceResultActivity full = Robolectric.buildActivity(MirrorAnalysisFullFaceResultActivity.class, intent).setup().get();
        ListView sections = (ListView) full.findViewById(R.id.list);
        TextView moist = (TextView) sections.getAdapter().getView(sections.getAdapter().getCount() - 1, null, sections).findViewById(R.id.analysis_1_text);
        ((Spanned) moist.getText()).getSpans(0, moist.length(), ClickableSpan.class)[0].onClick(moist);
        intent = shadowOf(full).getNextStartedActivity();
        MirrorAnalysisSingleResultActivity single = Robolectric.buildActivity(MirrorAnalysisSingleResultActivity.class, intent).setup().visible().get();
        TestHost.tap(single.findViewById(R.id.tv_title_bar_right));
        intent = shadowOf(single).getNextStartedActivity();
        assertEquals(NewRecordActivity.class.getName(), intent.getComponent().getClassName());

        // The trend offers the cheek, where the record was taken, and charts its score.
        NewRecordActivity trend = Robolectric.buildActivity(NewRecordActivity.class, intent).setup().visible().get();
        TestHost.idleUntil(() -> trend.findViewById(R.id.record_face_btn).isEnabled());
        trend.findViewById(R.id.record_face_btn).performClick();
        assertEquals(0, ((LineChartView2) trend.findViewById(R.id.chart_view)).getSelectedPosition());

        // Its full list of the dimension.
        TestHost.tap(trend.findViewById(R.id.tv_title_bar_right));
        intent = shadowOf(trend).getNextStartedActivityForResult().intent;
        AllRecordActivity all = Robolectric.buildActivity(AllRecordActivity.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.listview);
        TestHost.idleUntil(() -> list.getAdapter().getCount() != list.getHeaderViewsCount());
        ViewGroup swipeRow = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();

        TestHost.idleUntil(() -> backend.server().rows("records").size() != before);
        assertEquals(before - 1, backend.server().rows("records").size());
        for (JsonElement e : backend.server().rows("records")) {
            assertEquals(false, e.getAsJsonObject().get("id").getAsInt() == 51);
        }
        // Then it leaves the local record cache.
        TestHost.idleUntil(() -> TestRecordCache.getInstance().getLatestTestTime(TestDeviceType.TestDeviceTypeMirror).isEmpty());
        assertEquals("", TestRecordCache.getInstance().getLatestTestTime(TestDeviceType.TestDeviceTypeMirror));
    }
}

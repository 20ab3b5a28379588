/*
 * Checks that the first sync on opening the main screen fills the record cache from the backend.
 * It then checks that the history card's next-chart button turns its wheel to the second item and
 * draws a spline chart. Last, it checks that the records screen lists the synced record on its
 * second tab. The backend rule signs a user in before the test, and each later step reads what
 * that sync put in the cache.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.devices.mirror.view.SplineChartView;
import com.zenvonix.msm.ui.record.MirrorRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorHistoryFragmentTest {

    /**
     * The rule supplies a backend with a signed-in user, which the user id check below depends on.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().signedIn();

    @Test
    public void startSyncsRecordsAndHistoryCardListsThem() throws Exception {
        // Fails at once with the message "user" if the rule's sign-in did not make 1 the current
        // user id, before any later step relies on that user's data.
        assertEquals("user", 1, com.zenvonix.cblib.common.utils.AppUtil.getCurrentUserId());

        // The main screen fetches the user's mirror records from the backend into the cache.
        MainActivity main = TestHost.openMainAfterFirstSync();

        assertEquals("2026-12-10 08:30:00", TestRecordCache.getInstance().getLatestTestTime(TestDeviceType.TestDeviceTypeMirror));
        // The card's "Next chart" button turns the wheel to water/oil, which charts the synced record's score.
        TestHost.tap(main.findViewById(R.id.btn_hv_holder));
        assertEquals(1, ((AbstractWheel) main.findViewById(R.id.hv_mirror_history_items)).getCurrentItem());
        // The chart sits two levels down: the first child of rl_showdata is a container, and that
        // container's first child must be the spline chart.
        ViewGroup chart = (ViewGroup) ((ViewGroup) main.findViewById(R.id.rl_showdata)).getChildAt(0);
        assertTrue(chart.getChildAt(0) instanceof SplineChartView);

        main.findViewById(R.id.tv_main_look_record).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MirrorRecordActivity.class.getName(), intent.getComponent().getClassName());
        MirrorRecordActivity records = Robolectric.buildActivity(MirrorRecordActivity.class, intent).setup().get();
        // The seeded record is a water/oil one: its tab is the second.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) records.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        TextView count = (TextView) records.findViewById(R.id.tv_current_count);
        // The count label is filled asynchronously, so the test idles the app until it reads "Test
        // 1 of 1" before asserting it.
        TestHost.idleUntil(() -> count.getText().toString().equals("Test 1 of 1"));
        assertEquals("Test 1 of 1", count.getText().toString());
    }
}

/*
 * Tests the records screen reached from the main activity's mine tab. The test stores device-type
 * and mirror-series preferences, waits until the mirror record cache has data, and opens the
 * records screen from the tab. It then checks that each dimension button enables only the face
 * parts that have a record. From the cheek record it opens the result screen and compares the
 * first section's score with the section carried in the launch intent. Finally it switches
 * dimension and checks that the cheek button is disabled again.
 */
package com.zenvonix.msm.ui.record;

import static com.zenvonix.msm.host.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.host.TestHost.Condition;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.common.App;
import com.zenvonix.msm.ui.devices.result.MirrorRecordResultActivity;
import com.zenvonix.msm.ui.discover.RfFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewRecordActivityTest {

    /**
     * Each test gets a signed-in backend with a fresh user database, so the records come from what
     * the backend seeds.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().withFreshUserDatabase().signedIn();

    /** "My records" of the mine tab offers, per dimension, the face parts the cached records were taken on. */
    @Test
    public void myRecordsOffersThePartsTestedPerDimension() throws Exception {
        PreferenceUtils.setLastDate("");
        // The last-used device type is set to RF before the main activity is built, so the
        // activity starts with these settings.
        PreferenceUtils.setDeviceType(App.getInstance(), TestDeviceType.TestDeviceTypeRF.getValue());
        // The seeded record (moisture, cheek) is of a second-generation mirror, the generation last connected.
        App.getInstance().getSharedPreferences("spUtils", 0).edit().putInt("key_mirror_series_code", 1).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab is only opened once the mirror's latest test time is non-empty, which shows
        // the record cache has been filled.
        await(new Condition() {
            public boolean met() {
                return !TestRecordCache.getInstance().getLatestTestTime(TestDeviceType.TestDeviceTypeMirror).isEmpty();
            }
        });
        TestHost.openTab(main, R.id.rb_tab_mine);
        RfFragment mine = TestHost.fragment(main, RfFragment.class);
        ((ViewGroup) mine.getView().findViewById(R.id.tab_mine_container)).getChildAt(1).performClick();
        // Clicking the second child of the mine container must start NewRecordActivity, and the
        // same intent is used to build that activity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRecordActivity.class.getName(), started.getComponent().getClassName());

        final NewRecordActivity records = Robolectric.buildActivity(NewRecordActivity.class, started).setup().get();
        // The moisture button is clicked on every poll, not only once, so the face button is
        // checked again each time new records arrive. The wait ends once the cheek record has
        // enabled it.
        await(new Condition() {
            public boolean met() {
                records.findViewById(R.id.record_moist_btn).performClick();
                return records.findViewById(R.id.record_face_btn).isEnabled();
            }
        });
        // Only the cheek has a moisture record, so the chin button stays disabled.
        assertFalse(records.findViewById(R.id.record_chin_btn).isEnabled());

        // The cheek's record opens its result, which shows the record's score.
        records.findViewById(R.id.record_face_btn).performClick();
        final ListView list = (ListView) records.findViewById(R.id.listview);
        // Waits until the adapter holds more items than its header views, which means at least one
        // record row follows the headers.
        TestHost.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The date heading keeps the space before "records".
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().matches("\\S+ records"));
        // The first row after the headers is the cheek record. Clicking it must start the mirror
        // result screen with a sectionMode extra.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent opened = shadowOf(records).getNextStartedActivity();
        MirrorRecordResultActivity result = Robolectric.buildActivity(MirrorRecordResultActivity.class, opened).setup().get();
        ListView sections = (ListView) result.findViewById(R.id.list);
        // Takes the first row after the result list's own headers, which is the first section.
        View row = sections.getAdapter().getView(sections.getHeaderViewsCount(), null, sections);
        DataSectionMode section = opened.<DataSectionMode>getParcelableArrayListExtra("sectionMode").get(0);
        // The shown score is the first DataSectionMode's score with a percent sign added, so a
        // score of 72 reads "72%".
        assertEquals(section.getScore() + "%", ((TextView) row.findViewById(R.id.analysis_result_score)).getText().toString());

        // The sensitive dimension has no seeded record, so the cheek button turns disabled again.
        records.findViewById(R.id.record_sensitive_btn).performClick();
        assertFalse(records.findViewById(R.id.record_face_btn).isEnabled());
    }
}

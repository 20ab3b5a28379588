/*
 * Runs one capture-to-result test for each row of modes(). Each row gives the dimension, the
 * screen expected to start, the panel title that opens it (0 when no panel does) and the number of
 * captures the device must serve. The test opens the app on a mirror, starts the screen, captures
 * through TestHost, then builds the result screen from the result intent. It checks the section,
 * the cached score and the list's header and footer. Only the blackhead row goes on to a second
 * capture with different moisture.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-mode tests besides skin colour: each mode captures its own lights, is analysed and parsed by its
 * own branch and shows and saves its one section. Clean and Pigment are offered only by the first-generation overall
 * menu and Sunscreen by no menu, so for those the card's onVersionChanged (what the menus call) is called directly.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MirrorTestModesTest {

    /**
     * The name pattern puts the dimension into each run's name, so a failing run shows which mode
     * broke.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> modes() {
        // A panelTitle of 0 sends the row down the direct onVersionChanged branch of the test. The
        // last column is compared with device.getCapturesServed() after one capture: 2 for
        // blackhead, clean and pigment, and 1 for the other modes.
        return Arrays.asList(new Object[][]{
                {GroupDataDimension.GroupDimensionBlackHead, BlackheadActivity.class, R.string.mirror_test_blackhead, 2},
                {GroupDataDimension.GroupDimensionSensitive, SensitiveTestActivity.class, R.string.mirror_test_sensitive, 1},
                {GroupDataDimension.GroupDimensionSilky, SilkyTestActivity.class, R.string.test_silky, 1},
                {GroupDataDimension.GroupDimensionCompactness, CompactnessTestActivity.class, R.string.test_compactness, 1},
                {GroupDataDimension.GroupDimensionClean, CleanTestActivity.class, 0, 2},
                {GroupDataDimension.GroupDimensionPigment, PigmentTestActivity.class, 0, 2},
                {GroupDataDimension.GroupDimensionSunscreens, SunscreenTestActivity.class, 0, 1},
        });
    }

    private final GroupDataDimension dimension;
    private final Class<?> screen;
    private final int panelTitle;
    private final int captures;

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    public MirrorTestModesTest(GroupDataDimension dimension, Class<?> screen, int panelTitle, int captures) {
        this.dimension = dimension;
        this.screen = screen;
        this.panelTitle = panelTitle;
        this.captures = captures;
    }

    @Test
    public void modeCapturesAnalysesShowsAndSavesItsResult() throws Exception {
        MainActivity main = mirror.openApp("CBS002_D4E5F6");
        MirrorDevice device = mirror.device();
        Intent started;
        // With a title, the panel is tapped as a user would. Without one, the card is told the
        // second-generation version and the dimension, and the intent that call starts is taken
        // from the shadow.
        if (panelTitle != 0) {
            started = TestHost.tapMirrorPanel(main, panelTitle);
        } else {
            TestHost.deviceCard(main).onVersionChanged(MirrorVersionType.MirrorVersionTypeSecond, dimension);
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());

        Intent result = TestHost.captureOnMirror(started, device);
        assertEquals(MirrorAnalysisSingleResultActivity.class.getName(), result.getComponent().getClassName());
        // Counted after a single captureOnMirror, so this checks that the mode took exactly its
        // listed number of pictures.
        assertEquals(captures, device.getCapturesServed());
        DataSectionMode section = result.getParcelableExtra("sectionMode");
        assertEquals(dimension, section.getSectionType());
        assertTrue(section.getRowModes().size() > 0);

        MirrorAnalysisSingleResultActivity shown = Robolectric.buildActivity(MirrorAnalysisSingleResultActivity.class, result).setup().get();
        // Building the result screen saves the record, so the cached latest score for the
        // dimension must equal the section's score once setup has run.
        assertEquals(section.getScore(), TestRecordCache.getInstance().getLatestScore(dimension));
        // The header fills in the percentile and keeps the debug boxes hidden.
        assertNotEquals(shown.getString(R.string.mirror_result_score_pk), headerText(shown, R.id.header_analysis_score_explain));
        assertEquals(View.GONE, header(shown).findViewById(R.id.test_layout).getVisibility());
        // Its footer opens nothing, so it holds no care path line.
        ListAdapter rows = ((ListView) shown.findViewById(R.id.list)).getAdapter();
        // The footer is the adapter's last row, here inflated with no convert view and no parent.
        assertEquals(View.GONE, rows.getView(rows.getCount() - 1, null, null).findViewById(R.id.care_path_text).getVisibility());

        // Every mode other than blackhead ends here.
        if (dimension != GroupDataDimension.GroupDimensionBlackHead) {
            return;
        }
        // The blackhead test on drier skin: another picture, another score; the header shows the first as the last score.
        device.setSkinMoisture(10);
        // The same started intent is reused; with moisture lowered to 10 the capture differs, so
        // the new score must differ from the first.
        result = TestHost.captureOnMirror(started, device);
        assertNotEquals(section.getScore(), ((DataSectionMode) result.getParcelableExtra("sectionMode")).getScore());
        shown = Robolectric.buildActivity(MirrorAnalysisSingleResultActivity.class, result).setup().get();
        // The resource holds a "#" placeholder; the expected text replaces it with the first run's
        // score.
        assertEquals(shown.getString(R.string.main_last_test_score).replace("#", String.valueOf(section.getScore())),
                headerText(shown, R.id.main_last_test_result));
    }

    /**
     * Row 0 of the list's adapter is the header, inflated here with the list as its parent.
     */
    private static View header(MirrorAnalysisSingleResultActivity shown) {
        ListView list = (ListView) shown.findViewById(R.id.list);
        return list.getAdapter().getView(0, null, list);
    }

    private static String headerText(MirrorAnalysisSingleResultActivity shown, int id) {
        return ((TextView) header(shown).findViewById(id)).getText().toString();
    }
}

/*
 * Covers the skin-colour mode in two cases. On a connected second-generation mirror, it follows
 * the panel tap through two captures to a result screen and exercises its picture viewer and
 * advice list. Offline, it checks that the capture button shows a guide dialog loading the mode's
 * example picture from assets. Each next screen is built from the intent the previous one started,
 * since Robolectric records started activities rather than launching them.
 */
package com.zenvonix.msm.ui.devices.mirror;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisSingleResultActivity;
import com.zenvonix.msm.ui.devices.result.MirrorRecommendActivity;
import com.zenvonix.cblib.common.model.DataSectionMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinColorTestActivityTest {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    @Test
    public void skinColorTestCapturesAnalysesShowsAndSavesTheResult() throws Exception {
        MainActivity main = mirror.openApp("CBS002_D4E5F6");
        MirrorDevice device = mirror.device();
        Intent started = TestHost.tapMirrorPanel(main, R.string.test_skincolor);
        assertEquals(SkinColorTestActivity.class.getName(), started.getComponent().getClassName());
        // The carousel's second-generation mirror is remembered where the records and result screens read it.
        assertTrue(PreferenceUtils.isAiDirectVersionSecond());

        Intent result = TestHost.captureOnMirror(started, device);
        assertEquals(MirrorAnalysisSingleResultActivity.class.getName(), result.getComponent().getClassName());
        // Skin colour asks the device for two pictures.
        assertEquals(2, device.getCapturesServed());
        DataSectionMode section = result.getParcelableExtra("sectionMode");
        assertEquals(GroupDataDimension.GroupDimensionSkinColor, section.getSectionType());
        // The last-dimension preference holds the dimension's numeric value, so it is compared
        // through getValue().
        assertEquals(GroupDataDimension.GroupDimensionSkinColor.getValue(), PreferenceUtils.getLastDimension(main));

        // The result screen saves the record the records screen reads.
        MirrorAnalysisSingleResultActivity shown = Robolectric.buildActivity(MirrorAnalysisSingleResultActivity.class, result).setup().visible().get();
        assertEquals(section.getScore(), TestRecordCache.getInstance().getLatestScore(GroupDataDimension.GroupDimensionSkinColor));
        // The moisture records' tab heading stays hidden on a test's result.
        assertEquals(View.GONE, shown.findViewById(R.id.moist_tab_title).getVisibility());

        // Its one section starts expanded, with its pictures; a tap on a picture opens it large.
        ListView list = (ListView) shown.findViewById(R.id.list);
        // The list lays out its rows lazily, so each idle pass lays the screen out again until the
        // first picture of the expanded section exists and is shown.
        TestHost.idleUntil(() -> {
            TestHost.layOutScreen(shown);
            View picture = list.findViewById(R.id.analysis_result_image_layout_1);
            return picture != null && picture.isShown();
        });
        TestHost.tap(list.findViewById(R.id.analysis_result_image_layout_1));
        // getLatestDialog returns the most recently shown dialog, here the enlarged picture.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.drag_image).isShown());
        // Its Save, under the picture, keeps the picture and closes it.
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Its advice button lists the region's recommendations (assets json/US/mirrorSkinProRec.json).
        shown.findViewById(R.id.recommend_btn).performClick();
        Intent advice = shadowOf(shown).getNextStartedActivity();
        assertEquals(MirrorRecommendActivity.class.getName(), advice.getComponent().getClassName());
        MirrorRecommendActivity recommend = Robolectric.buildActivity(MirrorRecommendActivity.class, advice).setup().get();
        assertEquals(3, ((ViewGroup) recommend.findViewById(R.id.ll_items)).getChildCount());
    }

    /** With the mirror offline, the capture button shows the guide with this test's example picture. */
    @Test
    public void offlineCaptureShowsTheGuidePicture() throws Exception {
        // No openApp call is made here, so no mirror is connected when the capture button is
        // tapped.
        SkinColorTestActivity test = Robolectric.buildActivity(SkinColorTestActivity.class).setup().visible().get();
        TestHost.tap(test.findViewById(R.id.btn_capture));
        WebView guide = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.image_view);
        // The WebView's shadow reports the URL given to its last load call, so the check needs no
        // rendering.
        String url = shadowOf(guide).getLastLoadedUrl();
        assertEquals("file:///android_asset/example/en/gd_skin_color.png", url);
        test.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}

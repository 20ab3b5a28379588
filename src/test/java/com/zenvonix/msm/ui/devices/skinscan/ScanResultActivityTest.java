/*
 * Checks what ScanResultActivity shows for a photo saved beforehand with ImageUtil.saveBitmap: the
 * skin colour rating, the wrinkle and dark-circle ranks, and the result badge, plus the case where
 * no photo is there. The photos are synthetic 96x96 bitmaps made by face(), some painted with dark
 * bands by dark(). analysed() opens a fresh result screen with no extras and waits until the
 * colour text changes or the screen finishes. Each test must therefore save its photo before it
 * calls analysed(). Calling it again after a new save gives a fresh reading.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.ImageUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.discovery.DiscoveryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanResultActivityTest {
    /**
     * A new backend for each test, which the recommend tap relies on for its product list.
     */
    @Rule
    public final TestHost.Backend backend = new TestHost.Backend();

    @Test
    public void skinColourComesFromTheScannedPhoto() throws Exception {
        // Saved first, because analysed() builds the screen without any intent data.
        ImageUtil.saveBitmap(face(0xffe8c8b0));
        ScanResultActivity fair = analysed();
        // The fill the test calls fair must map to the low colour string.
        assertEquals(fair.getString(R.string.analysis_skin_color_low),
                ((TextView) fair.findViewById(R.id.tv_skin_color_value)).getText().toString());
        // The title bar's share opens the share sheet with a picture of the result.
        TestHost.tap(fair.findViewById(R.id.tv_title_bar_right));
        // Only checks that a dialog is showing; it does not inspect the shared picture.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recommend, below the scores and advice, is scrolled to and lists the products for this skin and its scores.
        TestHost.tap(fair.findViewById(R.id.btn_recommend));
        Intent recommend = shadowOf(fair).getNextStartedActivity();
        assertEquals(DiscoveryActivity.class.getName(), recommend.getComponent().getClassName());
        DiscoveryActivity products = Robolectric.buildActivity(DiscoveryActivity.class, recommend).setup().visible().get();
        // Waits for at least one product to load, not for a particular count.
        TestHost.await(() -> TestHost.skinProducts(products).getCount() > 0);

        // A new save and a new screen, so the darker fill is read on its own.
        ImageUtil.saveBitmap(face(0xff4a3020));
        ScanResultActivity dark = analysed();
        assertEquals(dark.getString(R.string.analysis_skin_color_high),
                ((TextView) dark.findViewById(R.id.tv_skin_color_value)).getText().toString());
    }

    @Test
    public void wrinklesAndDarkCirclesComeFromTheScannedPhoto() throws Exception {
        ImageUtil.saveBitmap(face(0xffe8c8b0));
        ScanResultActivity even = analysed();
        // An even single-colour face is expected to show the high wrinkle string and the high
        // dark-circle string.
        assertEquals(even.getString(R.string.analysis_wrinkle_high), text(even, R.id.tv_skin_wrinkle_rank));
        assertEquals(even.getString(R.string.analysis_black_eye_high), text(even, R.id.tv_black_eye_rank));

        // Two dark lines across the eye band (rows 24 and 36 of 96).
        Bitmap lined = face(0xffe8c8b0);
        for (int y : new int[] {24, 36}) {
            // setPixels with offset 0, stride 96, x 0 and height 6 fills rows y to y+5 across the
            // full width: rows 24 to 29 and rows 36 to 41, 576 pixels each.
            lined.setPixels(dark(96 * 6), 0, 96, 0, y, 96, 6);
        }
        ImageUtil.saveBitmap(lined);
        ScanResultActivity marked = analysed();
        // With the bands added, the wrinkle rank drops to normal and the dark-circle rank to low.
        assertEquals(marked.getString(R.string.analysis_wrinkle_normal), text(marked, R.id.tv_skin_wrinkle_rank));
        assertEquals(marked.getString(R.string.analysis_black_eye_low), text(marked, R.id.tv_black_eye_rank));
    }

    @Test
    public void evenSkinEarnsMoreThanTheLowestBadge() throws Exception {
        ImageUtil.saveBitmap(face(0xffe8c8b0));
        ScanResultActivity even = analysed();
        ImageView badge = (ImageView) even.findViewById(R.id.iv_test_result);
        // Compares entry names, so a different drawable with the same id would still fail the
        // check.
        assertEquals(even.getResources().getResourceEntryName(R.drawable.main_a),
                even.getResources().getResourceEntryName(shadowOf(badge.getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void missingPhotoEndsTheScan() throws Exception {
        // No bitmap is saved after the new cache path, and the screen is expected to finish.
        ImageUtil.newCachePath();
        assertTrue(analysed().isFinishing());
    }

    /** The result screen as the scan opens it, after the analysis of the photo has come back. */
    private static ScanResultActivity analysed() throws Exception {
        // Given window focus after it becomes visible, as a device would deliver it.
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup().visible();
        controller.windowFocusChanged(true);
        ScanResultActivity activity = controller.get();
        TextView colour = (TextView) activity.findViewById(R.id.tv_skin_color_value);
        CharSequence before = colour.getText().toString();
        // The isFinishing clause ends the wait when the screen closes without any change, as in
        // missingPhotoEndsTheScan; otherwise the wait ends when the colour text differs from its
        // starting text.
        TestHost.idleUntil(() -> !before.equals(colour.getText().toString()) || activity.isFinishing());
        return activity;
    }

    private static String text(ScanResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same colour as the darker face, for painting bands onto a face bitmap.
     */
    private static int[] dark(int count) {
        int[] pixels = new int[count];
        Arrays.fill(pixels, 0xff4a3020);
        return pixels;
    }

    private static Bitmap face(int colour) {
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, colour);
        // createBitmap from a pixel array gives an immutable bitmap; the mutable copy lets
        // setPixels paint bands on it.
        return Bitmap.createBitmap(pixels, 96, 96, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}

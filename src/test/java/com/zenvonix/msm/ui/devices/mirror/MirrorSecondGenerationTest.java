package com.zenvonix.msm.ui.devices.mirror;

import static com.zenvonix.msm.host.TestHost.deviceCard;
import static com.zenvonix.msm.host.TestHost.joinMirrorWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorEngineSecond;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.zenvonix.cblib.mirror.v20.aidirect.AiDirectSdk;
import com.zenvonix.cblib.mirror.v20.camera.SdkCamera;
import com.zenvonix.cblib.mirror.v20.service.MicroMirrorService;
import com.zenvonix.msm.R;
import com.zenvonix.msm.host.ShadowDrawingSurfaceView;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.result.MirrorAnalysisFullFaceResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The generation-B mirror (Wi-Fi camera SDK, v20) with the camera stand-in on this machine: the
 * phone is on the camera's Wi-Fi (ZenvoNix_*), whose address is the mirror_host setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawingSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// By name: the skin-colour capture runs last, so nothing it leaves in the SDK's singletons reaches the overall capture.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MirrorSecondGenerationTest {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    private MainActivity main;

    @Before
    public void setUp() {
        joinMirrorWifi("ZenvoNix_A1B2C3");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        MirrorEngine engine = engine();
        if (engine != null) {
            // As a test screen leaves: stop the preview and drop the callbacks; detachCallbacks()
            // stops the SDK's session checks by interrupting the calling thread.
            engine.detachCallbacks();
            engine.close();
            Thread.interrupted();
        }
    }

    private static MirrorEngine engine() {
        return MirrorManager.getInstance().getEngine(null);
    }

    private static boolean connected() {
        return engine() != null && engine().isConnected();
    }

    /** Gen B: the device card's guide connects to the camera in AP mode; the keep-alive goes every minute. */
    @Test
    public void deviceCardGuideConnectsToTheCameraAndKeepsItAlive() throws Exception {
        TextView status = (TextView) deviceCard(main).getView().findViewById(R.id.tv_title_bar_right);
        TestHost.tap(deviceCard(main).getView().findViewById(R.id.rl_title_bar_right));
        TestHost.await(400, () -> connected() && main.getString(R.string.inline).equals(status.getText().toString()));
        assertTrue(engine() instanceof MirrorEngineSecond);
        assertEquals(AiDirectSeriesVersion.AiDirectVersionOfSecond, engine().getSeriesVersion());

        Intent heartbeat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MicroMirrorService.class.getName(), heartbeat.getComponent().getClassName());
        Robolectric.buildService(MicroMirrorService.class, heartbeat).create();
        SdkCamera.getInstance().setProperty("D83B", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("0", SdkCamera.getInstance().getSetting("D83B"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", SdkCamera.getInstance().getSetting("D83B"));
    }

    /** With the camera host set to an address where no camera answers, the guide reports no device. */
    @Test
    public void guideReportsNoDeviceWhenTheCameraIsNotReached() throws Exception {
        PreferenceUtils.getAppConfig().edit().putString("mirror_host", "192.0.2.1").commit();
        TestHost.tap(deviceCard(main).getView().findViewById(R.id.rl_title_bar_right));
        shadowOf(Looper.getMainLooper()).idle();
        final View guide = deviceCard(main).getChildFragmentManager().findFragmentByTag("guide_frm").getView();
        TestHost.await(400, () -> guide.findViewById(R.id.btn_conn_retry).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.mirror_no_device_found2),
                ((TextView) guide.findViewById(R.id.tv_conn_status)).getText().toString());
        assertFalse(connected());
    }

    /** Gen B: a test screen opened offline connects through the guide, shows the frames and switches the light. */
    @Test
    public void testScreenShowsTheCameraFramesInTheChosenLight() throws Exception {
        Activity test = TestHost.openMirrorTestScreen(TestHost.tapMirrorPanel(main, R.string.test_skincolor));
        TestHost.await(400, () -> connected() && engine().isRunning());
        final List<Integer> frames = new ArrayList<>();
        ((AiDirectSdk) engine()).setPreviewListener(new Callback2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                synchronized (frames) {
                    frames.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(CBImageType.CBImageTypeOfWhite, engine().getImageType());
        int white = settledFrame(frames);
        // The window's draw paints the mask over the preview: outside its circle, the margin colour.
        View mask = test.findViewById(R.id.preview3);
        TestHost.layOutScreen(test);
        test.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ShadowDrawingSurfaceView maskSurface = Shadow.extract(mask);
        assertEquals(ContextCompat.getColor(test, R.color.margin_bg), maskSurface.picture().getPixel(0, 0));

        // A touch inside the preview circle switches white to polarized, and the frames follow.
        SystemClock.sleep(600);
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mask.getWidth() / 2f, mask.getHeight() / 2f, 0));
        assertEquals(CBImageType.CBImageTypeOfPolarized, engine().getImageType());
        assertNotEquals(white, settledFrame(frames));

        // Its capture is taken in the light's colour, which the skin colour is scored from (a black picture scores 0).
        test.findViewById(R.id.btn_capture).performClick();
        TestHost.await(400, () -> shadowOf(test).peekNextStartedActivity() != null);
        assertNotEquals(0, ((DataSectionMode) shadowOf(test).getNextStartedActivity().getParcelableExtra("sectionMode")).getScore());
    }

    /** Gen B: a capture on the overall test downloads the three pictures, which the analysis turns into the result. */
    @Test
    public void captureYieldsTheThreePicturesTheResultIsMadeOf() throws Exception {
        // Pictures of earlier runs stay in the app's download folder.
        for (File old : new File(FileUtils.getCameraDir()).listFiles()) {
            old.delete();
        }
        Intent started = TestHost.tapMirrorPanel(main, R.string.mirror_test_overall);
        Intent result = TestHost.captureOnMirror(started, () -> connected() && engine().isRunning());

        assertEquals(MirrorAnalysisFullFaceResultActivity.class.getName(), result.getComponent().getClassName());
        File[] pictures = new File(FileUtils.getCameraDir()).listFiles();
        assertEquals(3, pictures.length);
        for (File picture : pictures) {
            assertTrue(picture.length() > 0);
            // Taken in its light's colour, not black.
            Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
            assertNotEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        assertTrue(result.getParcelableArrayListExtra("sectionMode").size() > 1);
    }

    /** The frame shown once the light has settled: three frames in a row alike. */
    private static int settledFrame(final List<Integer> frames) throws Exception {
        synchronized (frames) {
            frames.clear();
        }
        TestHost.await(400, () -> {
            synchronized (frames) {
                int n = frames.size();
                return n >= 3 && frames.get(n - 1).equals(frames.get(n - 2))
                        && frames.get(n - 2).equals(frames.get(n - 3));
            }
        });
        synchronized (frames) {
            return frames.get(frames.size() - 1);
        }
    }
}

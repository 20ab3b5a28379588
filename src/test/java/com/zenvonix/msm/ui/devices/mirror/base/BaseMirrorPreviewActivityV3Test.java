package com.zenvonix.msm.ui.devices.mirror.base;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.mirror.MirrorHistoryFragment;
import com.zenvonix.msm.ui.devices.mirror.SkinColorTestActivity;

import jni.skinanalysis.FFMPEGLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.deviceCard;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.freshProcess;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.idleUntil;
import static com.zenvonix.msm.ui.devices.mirror.guide.ConnGuideDialogFragmentTest.joinMirrorWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseMirrorPreviewActivityV3Test {

    private MirrorDevice device;

    @Before
    public void setUp() {
        freshProcess();
    }

    @After
    public void tearDown() {
        TestHost.leaveMirror(device);
    }

    /** Brightness of the shown picture, off the moving bar. */
    private static int shownLuma() {
        byte[] frame = FFMPEGLibrary.lastFrame();
        int w = FFMPEGLibrary.frameWidth();
        return Math.min(frame[w * 10] & 0xFF, frame[w * 10 + w / 2] & 0xFF);
    }

    @Test
    public void testScreenConnectsAndShowsLiveFramesThatFollowTheLightSwitch() throws Exception {
        device = MirrorDevice.start(9988);
        joinMirrorWifi("CBS002_D4E5F6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MirrorHistoryFragment card = deviceCard(main);
        ViewGroup carousel = (ViewGroup) card.getChildFragmentManager().findFragmentByTag("carouselMenu")
                .getView().findViewById(R.id.carouselView);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View panel = ((ViewGroup) carousel.getChildAt(i).findViewById(R.id.carousel_item_container)).getChildAt(0);
            TextView title = (TextView) panel.findViewById(R.id.text);
            if (main.getString(R.string.test_skincolor).equals(title.getText().toString())) {
                panel.findViewById(R.id.image).performClick();
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinColorTestActivity.class.getName(), started.getComponent().getClassName());
        final SkinColorTestActivity test = Robolectric.buildActivity(SkinColorTestActivity.class, started).setup().get();

        // The host creates the preview surface; offline, the screen opens the guide, which connects.
        SurfaceView preview = (SurfaceView) test.findViewById(R.id.preview2);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        idleUntil(() -> device.isStreaming() && FFMPEGLibrary.framesDecoded() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_WHITE && shownLuma() == 180);
        assertEquals(2000, device.getBitrate());
        assertEquals(180, shownLuma());
        int shown = FFMPEGLibrary.framesDecoded();
        idleUntil(() -> FFMPEGLibrary.framesDecoded() > shown + 5);
        assertTrue(FFMPEGLibrary.framesDecoded() > shown + 5);

        // A touch inside the preview circle switches white to polarized, and the picture follows.
        View mask = test.findViewById(R.id.preview3);
        SystemClock.sleep(600);
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mask.getWidth() / 2f, mask.getHeight() / 2f, 0));
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_POLARIZED && shownLuma() == 140);
        assertEquals(MirrorDevice.LIGHT_POLARIZED, device.getLight());
        assertEquals(140, shownLuma());
    }
}

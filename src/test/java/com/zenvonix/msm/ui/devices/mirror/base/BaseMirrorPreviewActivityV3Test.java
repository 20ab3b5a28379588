package com.zenvonix.msm.ui.devices.mirror.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonix.msm.host.TestHost;
import com.zenvonix.device.MirrorDevice;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.mirror.SkinColorTestActivity;

import jni.skinanalysis.FFMPEGLibrary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import static com.zenvonix.msm.host.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseMirrorPreviewActivityV3Test {

    @Rule
    public final TestHost.Mirror mirror = new TestHost.Mirror();

    /** Brightness of the shown picture, off the moving bar. */
    private static int shownLuma() {
        byte[] frame = FFMPEGLibrary.lastFrame();
        int w = FFMPEGLibrary.frameWidth();
        return Math.min(frame[w * 10] & 0xFF, frame[w * 10 + w / 2] & 0xFF);
    }

    @Test
    public void testScreenConnectsAndShowsLiveFramesThatFollowTheLightSwitch() throws Exception {
        MainActivity main = mirror.openApp("CBS002_D4E5F6");
        final MirrorDevice device = mirror.device();
        Intent started = TestHost.tapMirrorPanel(main, R.string.test_skincolor);
        assertEquals(SkinColorTestActivity.class.getName(), started.getComponent().getClassName());
        // The host creates the preview surface; offline, the screen opens the guide, which connects.
        final Activity test = TestHost.openMirrorTestScreen(started);
        idleUntil(() -> device.isStreaming() && FFMPEGLibrary.framesDecoded() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_WHITE && shownLuma() == 180);
        assertEquals(2000, device.getBitrate());
        assertEquals(180, shownLuma());
        int shown = FFMPEGLibrary.framesDecoded();
        TestHost.await(() -> FFMPEGLibrary.framesDecoded() > shown + 5);

        // A touch inside the preview circle switches white to polarized, and the picture follows.
        View mask = test.findViewById(R.id.preview3);
        SystemClock.sleep(600);
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mask.getWidth() / 2f, mask.getHeight() / 2f, 0));
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_POLARIZED && shownLuma() == 140);
        assertEquals(MirrorDevice.LIGHT_POLARIZED, device.getLight());
        assertEquals(140, shownLuma());

        // The light selector drawn over the preview shows the light in use; a tap opens it, and its three options
        // stand side by side in the window (each tap checks that): the right one switches to UV, the left one to white.
        openLightSelector(test);
        TestHost.tap(test.findViewById(R.id.iv_right));
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_UV);
        openLightSelector(test);
        TestHost.tap(test.findViewById(R.id.iv_left));
        idleUntil(() -> device.getLight() == MirrorDevice.LIGHT_WHITE && shownLuma() == 180);
        assertEquals(180, shownLuma());
    }

    private static void openLightSelector(Activity test) {
        SystemClock.sleep(600);
        TestHost.tap(test.findViewById(R.id.iv_middle));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Rect left = new Rect(), middle = new Rect(), right = new Rect();
        test.findViewById(R.id.iv_left).getGlobalVisibleRect(left);
        test.findViewById(R.id.iv_middle).getGlobalVisibleRect(middle);
        test.findViewById(R.id.iv_right).getGlobalVisibleRect(right);
        assertTrue(left.right <= middle.left && middle.right <= right.left);
    }
}

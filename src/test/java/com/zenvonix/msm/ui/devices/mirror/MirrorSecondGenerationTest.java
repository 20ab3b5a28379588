package com.zenvonix.msm.ui.devices.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zenvonix.cblib.mirror.api.MirrorEngine;
import com.zenvonix.cblib.mirror.api.MirrorManager;
import com.zenvonix.cblib.mirror.common.callback.Callback2;
import com.zenvonix.cblib.mirror.common.enums.AiDirectSeriesVersion;
import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.v20.aidirect.AiDirectSdk;
import com.zenvonix.cblib.mirror.v20.camera.SdkCamera;
import com.zenvonix.cblib.mirror.v20.service.MicroMirrorService;
import com.zenvonix.cblib.mirror.v21.download.DownloadFileInfo;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The generation-B mirror (Wi-Fi camera SDK, v20) with the camera stand-in on this machine
 * (127.0.0.1). The engine members used here are the ones the connection guide (connectAp) and the
 * test screens call.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorSecondGenerationTest {

    @Before
    public void setUp() {
        // The engine is kept in a static field: end an earlier test's connection as a screen does.
        MirrorEngine old = MirrorManager.getInstance().getEngine(null);
        if (old != null) {
            old.open();
            old.close();
            // open() stops the SDK's session checks by interrupting the calling thread.
            Thread.interrupted();
        }
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Connects as ConnGuideDialogFragment.connectAp does (the guide itself can't be shown here yet:
     * its pages log analytics events, and the analytics SDK lacks its common part on the class
     * path).
     */
    private MirrorEngine connect(String host, Callback2.ConnectionCallback callback) {
        MirrorEngine engine = MirrorManager.initSecondEngine(RuntimeEnvironment.getApplication(), null);
        engine.setConnectionCallback(callback);
        engine.setOutputPath(host);
        engine.setSeriesVersion(AiDirectSeriesVersion.AiDirectVersionOfSecond);
        return engine;
    }

    private MirrorEngine connect() throws Exception {
        final MirrorEngine engine = connect("127.0.0.1", new Connection());
        assertTrue(waitFor(engine::isConnected));
        return engine;
    }

    @Test
    public void connectsToTheCameraInApMode() throws Exception {
        Connection connection = new Connection();
        final MirrorEngine engine = connect("127.0.0.1", connection);

        assertTrue(waitFor(() -> connection.result != null));
        assertEquals("connected", connection.result);
        assertTrue(engine.isConnected());
        assertEquals(AiDirectSeriesVersion.AiDirectVersionOfSecond, engine.getSeriesVersion());
    }

    @Test
    public void cameraOffThisMachineIsNotReached() throws Exception {
        Connection connection = new Connection();
        // The camera's own address: not this machine, so the stand-in refuses the session.
        MirrorEngine engine = connect("192.168.1.1", connection);

        assertTrue(waitFor(() -> connection.result != null));
        assertEquals("failed", connection.result);
        assertFalse(engine.isConnected());
    }

    @Test
    public void previewDrawsTheCameraFramesInTheChosenLight() throws Exception {
        final MirrorEngine engine = connect();
        final SurfaceCanvas surface = new SurfaceCanvas();
        final List<Integer> frames = new ArrayList<>();
        ((AiDirectSdk) engine).setPreviewListener(new Callback2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                synchronized (frames) {
                    frames.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
                }
            }
        });
        // As a test screen starts its preview: lights off, then the test's light.
        engine.mapImageType(CBImageType.CBImageTypeOff);
        engine.startPreview(surface, 640, 360, null);
        assertTrue(waitFor(() -> engine.isRunning() && surface.posted > 0));

        engine.mapImageType(CBImageType.CBImageTypeOfWhite);
        int white = settledFrame(frames);
        engine.mapImageType(CBImageType.CBImageTypeOfUV);
        int uv = settledFrame(frames);
        assertNotEquals(white, uv);
        engine.mapImageType(CBImageType.CBImageTypeOfWhite);
        assertEquals(white, settledFrame(frames));
        engine.open();
    }

    @Test
    public void captureDownloadsTheThreePictures() throws Exception {
        final MirrorEngine engine = connect();
        engine.startPreview(new SurfaceCanvas(), 640, 360, null);
        assertTrue(waitFor(engine::isRunning));
        final List<SparseArray<DownloadFileInfo>> results = new ArrayList<>();
        engine.startDetection(CBDetectionType.DetectionTypeAll, 0,
                new Callback2.FutureCallback<SparseArray<DownloadFileInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(SparseArray<DownloadFileInfo> files) {
                        results.add(files);
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                    }
                });

        assertTrue(waitFor(() -> !results.isEmpty()));
        // The water value read at capture against the one read when the preview started.
        assertTrue(((AiDirectSdk) engine).getWaterValueDelta() > 0);
        SparseArray<DownloadFileInfo> files = results.get(0);
        assertEquals(3, files.size());
        for (CBImageType type : new CBImageType[]{CBImageType.CBImageTypeOfWhite,
                CBImageType.CBImageTypeOfPolarized, CBImageType.CBImageTypeOfUV}) {
            assertTrue(new File(files.get(type.getValue()).getWriter().getPath()).length() > 0);
        }
        engine.open();
    }

    @Test
    public void keepAliveIsSentEveryMinuteWhileConnected() throws Exception {
        connect();
        Robolectric.buildService(MicroMirrorService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", SdkCamera.getInstance().getSetting("D83B"));
        SdkCamera.getInstance().setProperty("D83B", "0");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("0", SdkCamera.getInstance().getSetting("D83B"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", SdkCamera.getInstance().getSetting("D83B"));
    }

    /** The frame shown once the light has settled: three frames in a row alike. */
    private static int settledFrame(final List<Integer> frames) throws Exception {
        synchronized (frames) {
            frames.clear();
        }
        assertTrue(waitFor(() -> {
            synchronized (frames) {
                int n = frames.size();
                return n >= 3 && frames.get(n - 1).equals(frames.get(n - 2))
                        && frames.get(n - 2).equals(frames.get(n - 3));
            }
        }));
        synchronized (frames) {
            return frames.get(frames.size() - 1);
        }
    }

    /** A device surface: a canvas on a bitmap, counting the pictures posted to it. */
    private static class SurfaceCanvas implements SurfaceHolder {
        private final Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        volatile int posted;

        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 640, 360);
        }

        public Surface getSurface() {
            return null;
        }
    }

    private static class Connection implements Callback2.ConnectionCallback {
        volatile String result;

        public void onConnectSucceed() {
            result = "connected";
        }

        public void onConnectFailed(Throwable error) {
            result = "failed";
        }

        public void onDisconnect(Throwable error) {
        }

        public void onLowPower() {
        }
    }
}

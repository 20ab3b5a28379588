/*
 * Drives the camera scan screen end to end under Robolectric with native graphics. It opens
 * CameraPreviewDetActivity from MainActivity's device menu, brings its preview surface up, routes
 * an album photo through SelectPhotoActivity back to it, taps the shutter and then switches back
 * to the live preview. Each result travels as the system would carry it: the test captures every
 * intent started for a result from the shadow and answers it with receiveResult. photo() supplies
 * the picked image as a file in the scan activity's cache directory.
 */
package com.zenvonix.msm.ui.devices.skinscan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.msm.R;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.MainActivity;
import com.zenvonix.msm.ui.devices.skinscan.photo.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The window is as tall as the one TestHost.tap lays out, so the camera buttons at its bottom are inside it.
public class CameraPreviewDetActivityTest {

    @Test
    public void cameraCardPreviewsAndTakesAnAlbumPhoto() throws Exception {
        // Granted before MainActivity is built, so the permission is already held by the time the
        // scan screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assert below shows that menu entry 4 is the one that starts
        // CameraPreviewDetActivity.
        TestHost.openDeviceMenu(main, 4);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraPreviewDetActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the window, so views are laid out and TestHost.tap can reach them.
        CameraPreviewDetActivity scan = Robolectric.buildActivity(CameraPreviewDetActivity.class, started).setup().visible().get();

        // The surface comes up and the front camera previews on it.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scan.findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder();
        // The test calls surfaceCreated on every callback the screen registered, standing in for
        // the surface coming up.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Asserts that the last camera opened has id 1, not 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The album button picks a stored photo, which the screen shows for the shutter to scan.
        TestHost.tap(scan.findViewById(R.id.rl_iv_photo));
        // The intent is kept, because the picker's answer must later reach scan under this same
        // request.
        ShadowActivity.IntentForResult select = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), select.intent.getComponent().getClassName());
        ActivityController<SelectPhotoActivity> picker = Robolectric.buildActivity(SelectPhotoActivity.class, select.intent);
        // This is set before setup() runs onCreate, so the picker has a caller to return its
        // result to.
        shadowOf(picker.get()).setCallingActivity(scan.getComponentName());
        SelectPhotoActivity album = picker.setup().get();
        Intent gallery = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picker's own request is answered with a file URI for the 64x64 image that photo()
        // writes.
        shadowOf(album).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(scan))));
        assertTrue(album.isFinishing());
        // Forwards the code and intent the finished picker set with setResult, as the system would
        // on its exit.
        shadowOf(scan).receiveResult(select.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.iv_gesture_photo).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.camera_surfaceview).getVisibility());

        // The shutter looks for a face in the shown photo (android.media.FaceDetector): a plain square has none.
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(scan.findViewById(R.id.rl_btn_shutter));
        final TextView tips = (TextView) scan.findViewById(R.id.tv_scan_ok_tips);
        // The tip is polled rather than read right after the tap, so the detection's answer may
        // arrive later.
        TestHost.await(new TestHost.Condition() {
            public boolean met() {
                return tips.getText().toString().equals(tips.getContext().getString(R.string.take_photo_no_face));
            }
        });

        // The switch button leaves the photo for the live preview again.
        TestHost.tap(scan.findViewById(R.id.rl_switch));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.camera_surfaceview).getVisibility());
    }

    /**
     * Writes a 64x64 image (4096 pixels) of one opaque colour as face.jpg and returns the file;
     * each call replaces the earlier file.
     */
    private static File photo(Activity activity) throws Exception {
        int[] pixels = new int[64 * 64];
        java.util.Arrays.fill(pixels, 0xffd9a88c);
        File file = new File(activity.getCacheDir(), "face.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument 90 applies to JPEG compression only.
        Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}

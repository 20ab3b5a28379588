package com.zenvonix.msm.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: on a device a SurfaceView's holder hands out a canvas to draw into; the JVM
 * host's holder hands out none. This holder gives a canvas on a picture of the view's size.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {

    private final DrawingHolder holder = new DrawingHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** What was last drawn on the surface, or null before the first lockCanvas. */
    public Bitmap picture() {
        return holder.picture;
    }

    private class DrawingHolder extends FakeSurfaceHolder {
        private Bitmap picture;

        @Override
        public synchronized Canvas lockCanvas() {
            int width = Math.max(1, realView.getWidth());
            int height = Math.max(1, realView.getHeight());
            if (picture == null || picture.getWidth() != width || picture.getHeight() != height) {
                picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(picture);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    }
}

// Stand-in for the Face++ offline face detection SDK (not served by a registry; the app uses its
// minified class name "a"): only the members this app calls. Faces are found with Android's own
// android.media.FaceDetector on the grey image that the caller passes in.
package com.faceplusplus.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

public class a {
    private static final int MAX_FACES = 5;

    private String apiKey;
    private boolean trackingMode;
    private boolean fastMode;
    private int minFaceSize;

    /**
     * One detected face: its box as fractions of the image, left b, top c, right d, bottom e.
     */
    public static class a_2 {
        public float b;
        public float c;
        public float d;
        public float e;
    }

    /**
     * Keeps the key; true when one was given.
     */
    public boolean a(Context context, String apiKey) {
        this.apiKey = apiKey;
        return apiKey != null && apiKey.length() > 0;
    }

    public void a(boolean trackingMode) {
        this.trackingMode = trackingMode;
    }

    public void b(boolean fastMode) {
        this.fastMode = fastMode;
    }

    /**
     * Faces narrower than this many pixels are left out.
     */
    public void a(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    /**
     * Finds the faces in a grey (luminance) image of width x height bytes.
     */
    public a_2[] a(byte[] gray, int width, int height) {
        // FaceDetector needs an even width.
        int w = width & ~1;
        int[] pixels = new int[w * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                int v = gray[y * width + x] & 0xff;
                pixels[y * w + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, height, Bitmap.Config.RGB_565);
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(w, height, MAX_FACES).findFaces(bitmap, found);
        bitmap.recycle();

        List<a_2> faces = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            FaceDetector.Face face = found[i];
            float half = face.eyesDistance();
            if (2 * half < minFaceSize) {
                continue;
            }
            face.getMidPoint(mid);
            a_2 info = new a_2();
            info.b = Math.max(0f, (mid.x - half) / width);
            info.c = Math.max(0f, (mid.y - half) / height);
            info.d = Math.min(1f, (mid.x + half) / width);
            info.e = Math.min(1f, (mid.y + 1.5f * half) / height);
            faces.add(info);
        }
        return faces.toArray(new a_2[0]);
    }

    /**
     * Frees the detector.
     */
    public void a(Context context) {
        apiKey = null;
    }
}

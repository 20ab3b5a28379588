// Stand-in for the Face++ offline face detection SDK (not served by a registry; the app uses its
// minified class name "a"): only the members this app calls. The SDK works only once its licence
// key is accepted; no key can be checked here, so initialisation refuses every key and the
// detector, like the SDK without a licence, finds no face.
package com.faceplusplus.api;

import android.content.Context;

public class a {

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
     * The licence check: refuses the key.
     */
    public boolean a(Context context, String apiKey) {
        return false;
    }

    public void a(boolean trackingMode) {
    }

    public void b(boolean fastMode) {
    }

    public void a(int minFaceSize) {
    }

    /**
     * Without an accepted licence no face is found in the grey image.
     */
    public a_2[] a(byte[] gray, int width, int height) {
        return new a_2[0];
    }

    /**
     * Frees the detector.
     */
    public void a(Context context) {
    }
}

// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): camera state and
// still capture. A capture stores /JPG/PIC1.JPG .. PIC3.JPG (white, polarized, UV light) in the
// session's memory and then sends ICH_EVENT_CAPTURE_COMPLETE.
package com.lannotix.wificam.core.jni;

import android.graphics.Bitmap;

import com.lannotix.wificam.core.internal.EventDispatcher;
import com.lannotix.wificam.customer.type.ICatchEventID;
import com.lannotix.wificam.customer.type.StreamParams;

import java.io.ByteArrayOutputStream;

public class JWificamControl {

	/**
	 * Status of the camera: 1 while the session is open, 0 otherwise.
	 */
	public static int a(int sessionId) {
		return JWificamSession.get(sessionId) == null ? 0 : 1;
	}

	/**
	 * Whether the camera is active (its session is open).
	 */
	public static boolean b(int sessionId) {
		return JWificamSession.get(sessionId) != null;
	}

	/**
	 * Takes the three pictures; false when the session is not open.
	 */
	public static boolean c(int sessionId) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null) {
			return false;
		}
		for (int light = 1; light <= 3; light++) {
			Bitmap bitmap = Bitmap.createBitmap(camera.width, camera.height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xFF000000 | JWificamPreview.lightColor(light));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			bitmap.recycle();
			camera.files.put("/JPG/PIC" + light + ".JPG", out.toByteArray());
		}
		EventDispatcher dispatcher = EventDispatcher.getCurrent();
		if (dispatcher != null) {
			dispatcher.post(ICatchEventID.ICH_EVENT_CAPTURE_COMPLETE, new StreamParams());
		}
		return true;
	}
}

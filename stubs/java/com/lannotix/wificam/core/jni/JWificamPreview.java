// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): the preview
// stream. Frames are RGBA pixels of the stream size, filled with the colour of the light set in
// property 0xD802 (white, polarized or UV) with a band that moves from frame to frame.
package com.lannotix.wificam.core.jni;

import com.lannotix.wificam.customer.type.PreviewInfo;

public class JWificamPreview {

	private static final int LIGHT_PROPERTY = 0xD802;

	/**
	 * Starts the stream; false when the session is not open.
	 */
	public static boolean a(int sessionId, String source, int mode, boolean audio) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null) {
			return false;
		}
		synchronized (camera) {
			camera.streaming = true;
			camera.frameIndex = 0;
			camera.streamStart = System.currentTimeMillis();
		}
		return true;
	}

	/**
	 * Stops the stream (a stream already stopped stays so); false when the session is not open.
	 */
	public static boolean a(int sessionId) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null) {
			return false;
		}
		camera.streaming = false;
		return true;
	}

	/**
	 * Size of the running stream, null when there is none.
	 */
	public static PreviewInfo b(int sessionId) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null || !camera.streaming) {
			return null;
		}
		return new PreviewInfo(camera.width, camera.height);
	}

	/**
	 * Writes the next frame into buffer (as many pixels as fit) and returns {index, timestamp in
	 * seconds}; null when no stream runs.
	 */
	public static double[] a(int sessionId, byte[] buffer) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null || !camera.streaming || buffer == null) {
			return null;
		}
		int index;
		int light;
		synchronized (camera) {
			index = ++camera.frameIndex;
			light = parseLight(camera.properties.get(LIGHT_PROPERTY));
		}
		int color = lightColor(light);
		int pixels = Math.min(buffer.length / 4, camera.width * camera.height);
		int band = (index * 4) % camera.height;
		for (int p = 0; p < pixels; p++) {
			int row = p / camera.width;
			boolean inBand = row >= band && row < band + 8;
			int c = inBand ? ~color : color;
			buffer[p * 4] = (byte) (c >> 16);
			buffer[p * 4 + 1] = (byte) (c >> 8);
			buffer[p * 4 + 2] = (byte) c;
			buffer[p * 4 + 3] = (byte) 0xFF;
		}
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new double[]{index, (System.currentTimeMillis() - camera.streamStart) / 1000.0};
	}

	/**
	 * Light number of a 0xD802 value: a number, or a light name (white, polarized, UV); 0 is off.
	 */
	static int parseLight(String value) {
		if (value == null) {
			return 0;
		}
		String v = value.toUpperCase();
		if (v.contains("UV")) {
			return 3;
		}
		if (v.contains("POLARIZED")) {
			return 2;
		}
		if (v.contains("WHITE")) {
			return 1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * RGB colour of a light: 1 white, 2 polarized (warm), 3 UV (violet), else dark.
	 */
	static int lightColor(int light) {
		switch (light) {
			case 1:
				return 0xF0E6DC;
			case 2:
				return 0xC89678;
			case 3:
				return 0x5A3C96;
			default:
				return 0x202020;
		}
	}
}

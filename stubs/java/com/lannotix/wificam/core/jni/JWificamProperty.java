// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): camera
// properties of a session kept in memory.
package com.lannotix.wificam.core.jni;

public class JWificamProperty {

	/**
	 * Sets a property; false when the session is not open.
	 */
	public static boolean a(int sessionId, int id, String value) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null) {
			return false;
		}
		synchronized (camera) {
			camera.properties.put(id, value);
		}
		return true;
	}

	private static final int WATER_PROPERTY = 0xD803;

	/**
	 * Value of a property, null when it was never set or the session is not open. The water value
	 * (0xD803) is the camera's current reading.
	 */
	public static String a(int sessionId, int id) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		if (camera == null) {
			return null;
		}
		if (id == WATER_PROPERTY) {
			return camera.waterValue();
		}
		synchronized (camera) {
			return camera.properties.get(id);
		}
	}
}

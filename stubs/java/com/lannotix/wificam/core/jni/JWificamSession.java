// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available). No camera is
// reached: each opened session is a plain camera held in memory (properties, a preview stream of
// generated frames, captured pictures). Later work can put a device stand-in behind these calls.
package com.lannotix.wificam.core.jni;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JWificamSession {

	static final Map<Integer, Camera> sessions = new ConcurrentHashMap<>();
	private static int nextId = 1;

	/**
	 * Opens a session; returns its id (> 0), or 0 when no address is given.
	 */
	public static synchronized int a(String address, String user, String password) {
		if (address == null || address.isEmpty()) {
			return 0;
		}
		int id = nextId++;
		sessions.put(id, new Camera(address, user));
		return id;
	}

	/**
	 * Closes a session.
	 */
	public static boolean a(int sessionId) {
		return sessions.remove(sessionId) != null;
	}

	/**
	 * Whether the session is open.
	 */
	public static boolean b(int sessionId) {
		return sessions.containsKey(sessionId);
	}

	static Camera get(int sessionId) {
		return sessions.get(sessionId);
	}

	/**
	 * State of one session's camera.
	 */
	static class Camera {
		final String address;
		final String user;
		final Map<Integer, String> properties = new HashMap<>();
		final Map<String, byte[]> files = new ConcurrentHashMap<>();
		volatile boolean streaming;
		final int width = 640;
		final int height = 360;
		int frameIndex;
		long streamStart;

		Camera(String address, String user) {
			this.address = address;
			this.user = user;
		}
	}
}

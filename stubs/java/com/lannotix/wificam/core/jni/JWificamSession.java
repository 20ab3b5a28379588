// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available). It plays a camera
// on this machine: a session opens only to an address of this machine (the app's "mirror_host"
// setting, e.g. 127.0.0.1), and no network is used; each opened session is a plain camera held in
// memory (properties, a preview stream of generated frames, captured pictures).
package com.lannotix.wificam.core.jni;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JWificamSession {

	static final Map<Integer, Camera> sessions = new ConcurrentHashMap<>();
	private static int nextId = 1;

	/**
	 * Opens a session; returns its id (> 0), or 0 when the address is not one of this machine's.
	 */
	public static synchronized int a(String address, String user, String password) {
		if (address == null || address.isEmpty() || !isThisMachine(address)) {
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

	private static boolean isThisMachine(String address) {
		try {
			InetAddress inet = InetAddress.getByName(address);
			return inet.isLoopbackAddress() || inet.isAnyLocalAddress()
					|| NetworkInterface.getByInetAddress(inet) != null;
		} catch (Exception e) {
			return false;
		}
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

		/**
		 * Moisture reading (property 0xD803): 30.0 when the stream starts, rising by 2 a second
		 * while it runs (the mirror held to the skin), up to 70.0.
		 */
		synchronized String waterValue() {
			double seconds = streaming ? (System.currentTimeMillis() - streamStart) / 1000.0 : 0;
			return String.format(Locale.US, "%.1f", 30 + Math.min(40, seconds * 2));
		}
	}
}

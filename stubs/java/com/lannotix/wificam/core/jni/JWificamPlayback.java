// Stand-in for the Wi-Fi camera SDK core (vendor native library, not available): downloads a file
// of the session's memory to the phone.
package com.lannotix.wificam.core.jni;

import java.io.FileOutputStream;
import java.io.IOException;

public class JWificamPlayback {

	/**
	 * Writes the camera file at path to localPath; false when there is no such file.
	 */
	public static boolean a(int sessionId, String path, String localPath) {
		JWificamSession.Camera camera = JWificamSession.get(sessionId);
		byte[] data = camera == null || path == null ? null : camera.files.get(path);
		if (data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(localPath);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}

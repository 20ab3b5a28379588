// Stand-in for a class of the Wi-Fi camera SDK (vendor library, not available) that AiDirectSdk
// calls as a().a(132, 200) before the still preview: the SDK's global settings, kept here as
// numbered values for the core to read.
package com.lannotix.wificam.customer;

import java.util.HashMap;
import java.util.Map;

public class a {
	private static final a instance = new a();
	private final Map<Integer, Integer> values = new HashMap<>();

	public static a a() {
		return instance;
	}

	public synchronized void a(int key, int value) {
		values.put(key, value);
	}
}

package com.zenvonix.msm.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a JVM has no native library folder for SoLoader to scan (Robolectric leaves
 * ApplicationInfo.nativeLibraryDir unset), so its set-up finds nothing to register.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}

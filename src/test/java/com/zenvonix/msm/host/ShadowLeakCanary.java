package com.zenvonix.msm.host;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric creates the Application anew for every test in one process, while
 * LeakCanary may be installed once per process; the host watches no leaks.
 */
@Implements(LeakCanary.class)
public class ShadowLeakCanary {

    @Implementation
    public static RefWatcher install(Application application) {
        return RefWatcher.DISABLED;
    }
}

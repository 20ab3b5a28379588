// Stand-in for the blankj utilcode library (its registry build is for androidx only): only the members this app calls.
package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Keeps the Application that the other utils use as their Context.
 */
public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("u should init first");
        }
        return app;
    }
}

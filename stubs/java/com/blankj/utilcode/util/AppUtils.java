// Stand-in for the blankj utilcode library (its registry build is for androidx only): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * True when a package of this name is installed.
     */
    public static boolean isInstallApp(String packageName) {
        if (packageName == null || packageName.trim().length() == 0) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

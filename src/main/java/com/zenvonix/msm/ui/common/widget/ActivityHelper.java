package com.zenvonix.msm.ui.common.widget;

import android.app.Activity;

/**
 * Runs work on an activity's UI thread.
 */
public class ActivityHelper {

    public static void run(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}

package com.zenvonix.cblib.common.bar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Dialog base of the progress dialogs: built with a theme, sized from the screen.
 */
public abstract class BaseDialog extends Dialog {

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The shorter side of the screen in pixels. */
    protected int getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}

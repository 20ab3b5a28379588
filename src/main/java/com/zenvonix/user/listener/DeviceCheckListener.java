/*
 * Reports a change of checked state for a view at a list position.
 */
package com.zenvonix.user.listener;

import android.view.View;

public interface DeviceCheckListener {
    void onChecked(View view, boolean isChecked, int position);
}

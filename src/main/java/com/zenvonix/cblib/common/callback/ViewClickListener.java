/*
 * Click callback that carries both the clicked view and its position index.
 */
package com.zenvonix.cblib.common.callback;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int position);
}

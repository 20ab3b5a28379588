package com.zenvonix.msm.ui.record;

import android.view.View;

/**
 * Events of a record row. The record lists report what their rows offer; a listener takes the
 * events it needs.
 */
public interface RecordItemListener {

    default void onItemClick(View view, int position) {
    }

    default void onItemLongClick(View view, int position) {
    }

    /** The row's edit button was tapped (edit mode). */
    default void onEditClick(View view, int position) {
    }

    default void onItemSelect(View view, int position) {
    }

    default void onItemDelete(View view, int position) {
    }
}

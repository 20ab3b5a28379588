/*
 * Callback reporting a newly selected primary or secondary position, each paired with its category
 * or subcategory id.
 */
package com.zenvonix.msm.ui.discover;

/**
 * 项目中的切换的监听器
 */

public interface PositionListener
{
    void onPrimaryChanged(int position, int categoryId);

    void onSecondaryChanged(int position, int subCatId);
}

/*
 * Abstract list adapter contract for result screens. Callers replace the section list through
 * setSections, and clearCaches does nothing unless a subclass overrides it.
 */
package com.zenvonix.msm.ui.devices.result;

import android.widget.BaseAdapter;

import com.zenvonix.cblib.common.model.DataSectionMode;

import java.util.List;

public abstract class BaseResultAdapter extends BaseAdapter {

    public abstract void setSections(List<DataSectionMode> sections);

    public void clearCaches() {}
}

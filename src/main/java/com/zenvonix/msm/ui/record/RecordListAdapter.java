package com.zenvonix.msm.ui.record;

import android.content.Context;

import com.zenvonix.cblib.common.cache.bean.TestRecord;

import java.util.List;

/**
 * The record list of the all-records screen, with an edit mode in which each row offers its
 * delete menu.
 */
public class RecordListAdapter extends RecordAdapter {

    private boolean editMode;

    public RecordListAdapter(Context context, List<TestRecord> records, RecordItemListener listener, boolean editable) {
        super(context, records, listener, editable);
    }

    public List<TestRecord> getRecords() {
        return getData();
    }

    public void setRecords(List<TestRecord> records) {
        setData(records);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isEditButtonShown() {
        return editable && editMode;
    }
}

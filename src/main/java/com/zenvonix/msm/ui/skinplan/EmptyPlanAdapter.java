package com.zenvonix.msm.ui.skinplan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The plan list while there are no plans: one row with a tip.
 */
public class EmptyPlanAdapter extends BaseAdapter {

    private final Context context;

    public EmptyPlanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tip = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tip.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText("暂无护肤方案");
        return tip;
    }
}

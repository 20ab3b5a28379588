/*
 * Builds a country picker from three stacked children: a GroupListView driven by a
 * CountryListAdapter, a hidden hint bubble centered over it, and a vertical index bar at the right
 * edge holding one label per group name. Touching the bar finds the label under the finger,
 * scrolls the list to that group and shows the group name in the bubble; lifting or cancelling
 * hides the bubble again. filter narrows the adapter and rebuilds the bar to match the remaining
 * groups.
 */
package com.zenvonix.user.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.user.R;

public class CountryListView extends RelativeLayout implements View.OnTouchListener {

    private GroupListView groupList;

    private TextView hintView;

    private LinearLayout indexBar;

    private CountryListAdapter adapter;

    public CountryListView(Context context) {
        super(context);
        init(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        groupList = new GroupListView(context);
        // Dividers between rows are one pixel high.
        groupList.setDividerHeight(1);

        adapter = new CountryListAdapter(groupList);
        groupList.setAdapter(adapter);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 4dp gap on the left and right of the list; the index bar is placed over the list at
        // the right edge, not beside it.
        int margin = AppUtils2.dpToPx(4f);
        listParams.setMargins(margin, 0, margin, 0);
        addView(groupList, listParams);

        hintView = new TextView(context);
        hintView.setTextColor(0xffffffff);
        hintView.setBackgroundResource(R.drawable.country_group_scroll_down);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        hintView.setTypeface(Typeface.DEFAULT);
        hintView.setVisibility(View.GONE);
        hintView.setGravity(Gravity.CENTER);

        // The hint bubble is an 80dp square in the center of the view, hidden until the index bar
        // is touched.
        int size = AppUtils2.dpToPx(80f);
        RelativeLayout.LayoutParams hintParams = new LayoutParams(size, size);
        hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(hintView, hintParams);

        indexBar = new LinearLayout(context);
        indexBar.setBackgroundResource(R.drawable.country_group_scroll_up);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        // The bar handles its own touches through onTouch, so event coordinates arrive relative to
        // the bar.
        indexBar.setOnTouchListener(this);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barParams.rightMargin = AppUtils2.dpToPx(5f);
        addView(indexBar, barParams);

        fillIndexBar(context);
    }

    private void fillIndexBar(Context context) {
        indexBar.removeAllViews();
        int groupCount = adapter.getGroupCount();
        int textPadding = AppUtils2.dpToPx(3f);
        int lrPadding = AppUtils2.dpToPx(2f);
        // Labels are added in adapter group order, so child i of the bar stands for group i;
        // highlightAt relies on that.
        for (int i = 0; i < groupCount; i++) {
            TextView child = new TextView(context);
            child.setText(adapter.getGroupName(i));
            child.setGravity(Gravity.CENTER);
            indexBar.addView(child);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.drawable.country_group_scroll_down);
                float xCurrent = event.getX();
                float yCurrent = event.getY();
                highlightAt((ViewGroup) v, xCurrent, yCurrent);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(R.drawable.country_group_scroll_up);
                hintView.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_MOVE:
                float xTouch = event.getX();
                float yTouch = event.getY();
                highlightAt((ViewGroup) v, xTouch, yTouch);
                break;

            default:
                break;
        }
        // Returning true consumes the DOWN event, which keeps the later MOVE and UP events coming
        // to the bar.
        return true;
    }

    public void highlightAt(ViewGroup v, float x, float y) {
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is a TextView added by fillIndexBar, so the cast holds.
            TextView view = (TextView) v.getChildAt(i);
            // Child bounds are in the bar's coordinates, matching the event's. Edges are
            // inclusive, so a point on the line between two labels selects the upper one, which is
            // found first. If no label contains the point, nothing changes and the bubble keeps
            // its last text and visibility.
            if (x >= view.getLeft() && x <= view.getRight()
                    && y >= view.getTop() && y <= view.getBottom()) {
                groupList.setSelection(i);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(view.getText());
                break;
            }
        }
    }


    public void filter(String inputString) {
        adapter.filterCountries(inputString);
        adapter.refresh();

        // With no groups left the bar is hidden; it is still refilled below, with no labels.
        if (adapter.getGroupCount() == 0) {
            indexBar.setVisibility(View.GONE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
        }

        fillIndexBar(getContext());
    }

    public void setOnItemClickListener(GroupListView.OnGroupItemClickListener listener) {
        groupList.setOnItemClickListener(listener);
    }

    public String[] getRange(int groupPos, int childPos) {
        // Hands back the adapter's String array for that group and child position.
        return adapter.getCountry(groupPos, childPos);
    }

}

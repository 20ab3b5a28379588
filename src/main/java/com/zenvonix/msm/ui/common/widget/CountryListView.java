/*
 * Stacks three children in a RelativeLayout: a GroupListView backed by a CountryAdapter, a centred
 * 80dp hint bubble that starts hidden, and a vertical index bar on the right with one label per
 * adapter group. Touching or dragging on the index bar hit-tests its labels, scrolls the list to
 * the matching group and shows that label in the bubble; lifting or cancelling hides the bubble.
 * applyFilter changes the adapter's filter and rebuilds the index bar, so the labels follow the
 * current group titles.
 */
package com.zenvonix.msm.ui.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.zenvonix.msm.R;

public class CountryListView extends RelativeLayout implements View.OnTouchListener {

    private GroupListView groupList;
    private CountryAdapter adapter;
    private TextView hintView;
    private LinearLayout indexBar;

    public CountryListView(Context context) {
        super(context);
        initViews(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CountryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // 1.GroupListView
        groupList = new GroupListView(context);
        groupList.setDividerHeight(1);
        groupList.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.cl_divider));
        // The adapter is given the list it backs. It must exist before populateIndexBar runs,
        // because that method reads the adapter's group count and titles.
        adapter = new CountryAdapter(groupList);
        groupList.setAdapter(adapter);
        RelativeLayout.LayoutParams groupListLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int leftMargin = AppUtils2.dpToPx(3);
        groupListLParams.setMargins(leftMargin, 0, leftMargin, 0);
        addView(groupList, groupListLParams);

        // 2. hint view
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setBackgroundResource(R.drawable.country_group_scroll_down);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        hintView.setTypeface(Typeface.DEFAULT);
        hintView.setVisibility(View.GONE);
        hintView.setGravity(Gravity.CENTER);
        int hintWH = AppUtils2.dpToPx(80);
        RelativeLayout.LayoutParams hintLParams = new RelativeLayout.LayoutParams(hintWH, hintWH);
        hintLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(hintView, hintLParams);

        // 3.indexView
        indexBar = new LinearLayout(context);
        indexBar.setBackgroundResource(R.drawable.country_group_scroll_up);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setOnTouchListener(this);
        RelativeLayout.LayoutParams indexBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indexBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indexBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        indexBarParams.rightMargin = AppUtils2.dpToPx(5);
        addView(indexBar, indexBarParams);

        populateIndexBar(context);
    }

    private void populateIndexBar(Context context) {
        // Clearing first lets applyFilter call this repeatedly without duplicating labels. Child i
        // is the label of group i.
        indexBar.removeAllViews();
        int sectionNum = adapter.getGroupCount();
        int padding = AppUtils2.dpToPx(1);
        int hpadding = AppUtils2.dpToPx(1);
        for (int i = 0; i < sectionNum; i++) {
            TextView textView = new TextView(context);
            textView.setText(adapter.getGroupTitle(i));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(hpadding, padding, hpadding, padding);
            indexBar.addView(textView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // On press, the bar switches to the pressed background and then selects exactly as a
            // move does.
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.drawable.country_group_scroll_down);
                float x = event.getX();
                float y = event.getY();
                selectAt((ViewGroup) v, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                selectAt((ViewGroup) v, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both restore the idle background and hide the bubble. The list
                // stays wherever the last selection put it.
                v.setBackgroundResource(R.drawable.country_group_scroll_up);
                hintView.setVisibility(View.GONE);
                break;
        }
        // Always consuming the event keeps the later move and up events of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * x and y are in the bar's coordinates, the same frame as each child's left, top, right and
     * bottom. Bounds are inclusive, so a point on a shared edge picks the earlier label: a y equal
     * to both label 2's bottom and label 3's top selects index 2. A point over no label changes
     * nothing and leaves the bubble as it was. Every child is cast to TextView, so the bar must
     * hold only labels.
     */
    public void selectAt(ViewGroup v, float x, float y) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) v.getChildAt(i);
            if(x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                // The child index is passed as the selection, which relies on populateIndexBar
                // adding the labels in group order.
                groupList.setSelection(i);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(child.getText());
                break;
            }
        }
    }

    public void applyFilter(String keyword) {
        adapter.setFilter(keyword);
        adapter.refresh();
        // With no groups left the bar is hidden. It is still rebuilt below, which leaves it empty.
        if(adapter.getGroupCount() == 0) {
            indexBar.setVisibility(GONE);
        } else {
            indexBar.setVisibility(VISIBLE);
        }
        populateIndexBar(getContext());
    }

    public void setOnItemClickListener(GroupListView.ItemClickListener listener) {
        groupList.setOnItemClickListener(listener);
    }

    public String[] getItemsInRange(int start, int end) {
        return adapter.getItemsInRange(start, end);
    }
}

/*
 * Builds a bar chart from nested LinearLayouts. setChartData copies the labels and values from
 * MoistChartData. buildColumns then replaces the child views with one column per data point: a
 * stack of fixed-size coloured block TextViews above a text label, with empty columns added to
 * make up six. animateHighlight fades in the column at highlightIndex, so it should follow
 * buildColumns.
 */
package com.zenvonix.msm.ui.devices.mirror.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonix.cblib.common.model.MoistChartData;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.msm.R;

import java.util.ArrayList;
import java.util.List;

public class ItemColumnDiagram extends LinearLayout {

    // 要展现的数据的情况下,最多能展示的个数
    private final int maxItems = 12;
    // 如果没有数据，展示几个空后
    private final int emptyColumns = 6;
    private Context context;
    private List<String> labels = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();
    private LinearLayout itemContainer;
    private int visibleItems = 1;
    // 内边框
    private float columnPadding = AppUtils2.roundDpToPx(7);
    // 宽度
    private float columnWidth = AppUtils2.roundDpToPx(36);

    LinearLayout columnContainer;
    /**
     * setChartData sets this to the last data index, or -1 for an empty list, in which case
     * animateHighlight does nothing.
     */
    int highlightIndex = 0;

    public ItemColumnDiagram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public ItemColumnDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ItemColumnDiagram(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Values outside 0 to 12 are ignored and the previous count is kept.
     */
    public void setVisibleItems(int visibleItems) {
        if (visibleItems <= maxItems && visibleItems >= 0)
            this.visibleItems = visibleItems;
    }

    /**
     * A null list leaves the previous data in place; an empty list clears it.
     */
    public void setChartData(List<MoistChartData> data) {
        if (data == null)
            return;
        labels.clear();
        values.clear();
        for (MoistChartData item : data) {
            labels.add(item.getxItem());
            values.add(item.getyItem());
        }
        highlightIndex = labels.size() - 1;
    }

    public void buildColumns() {
        // Each call builds new containers and removes all current children, so earlier columns are
        // dropped.
        itemContainer = new LinearLayout(context);
        columnContainer = new LinearLayout(context);
        itemContainer.setOrientation(HORIZONTAL);
        removeAllViews();

        // 适配
        float density = AppUtils2.getDensity();

        // columnPadding and columnWidth start from their base sizes on each call, and a density in
        // this range adds the extra once.
        columnPadding = AppUtils2.roundDpToPx(7);
        columnWidth = AppUtils2.roundDpToPx(36);
        // Only densities from 2.5 up to but not including 3 get the extra 1.5 px padding and 2.5
        // px width.
        if (density < 3f && density >= 2.5f) {
            columnPadding += 1.5f;
            columnWidth += 2.5f;
        }

        columnContainer.setOrientation(HORIZONTAL);
        columnContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // With no data, six empty columns of 12 blocks each are shown.
        if(labels.size() == 0) {
            for (int i = 0; i < 6; i++)
                addEmptyColumn(columnContainer, 12, Color.parseColor("#f2f2f2"));
        } else {
            for (int i = 0; i < labels.size(); i++) {
                addColumn(columnContainer, i, Color.parseColor("#7ae8ff"), Color.parseColor("#f2f2f2"));
            }
            // Pads the data columns up to six; four labels add two empty columns, and six or more
            // add none.
            for (int i = 0; i < 6 - labels.size(); i++) {
                addEmptyColumn(columnContainer, 12, Color.parseColor("#f2f2f2"));
            }
        }

        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(columnContainer, containerParams);

    }

    public void animateHighlight() {
        if (columnContainer != null && highlightIndex >= 0 && highlightIndex < columnContainer.getChildCount()) {
            View highlightView = columnContainer.getChildAt(highlightIndex);
            AlphaAnimation fade = new AlphaAnimation(0, 1);
            fade.setDuration(2000);
            highlightView.startAnimation(fade);
        }
    }

    private void addColumn(LinearLayout container, int labelIndex, int topBlockBg, int normalBlockBg) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The side margin is a sixth of the column width, for example 12 px for a 72 px column.
        int margin = (int) (columnWidth / 6);

        params.setMargins(margin, 0, margin, 0);
        column.setLayoutParams(params);
        column.setMinimumHeight(AppUtils2.dpToPx(160));
        column.setGravity(Gravity.BOTTOM);

        // A value v gives 12 - v plain blocks on top and v highlighted blocks below. For example,
        // 5 gives 7 plain and 5 highlighted, so values up to 12 always total 12 blocks.
        for (int j=0; j<(maxItems - values.get(labelIndex)); j++) {
            column.addView(createBar(normalBlockBg));
        }

        for (int j=0; j<values.get(labelIndex); j++) {
            column.addView(createBar(topBlockBg));
        }
        column.addView(createLabel(labels.get(labelIndex)));
        container.addView(column);
    }

    private void addEmptyColumn(LinearLayout container, int value, int topBlockBg) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = (int) (columnWidth / 6);

        params.setMargins(margin, 0, margin, 0);
        column.setLayoutParams(params);
        column.setMinimumHeight(AppUtils2.dpToPx(160));
        column.setGravity(Gravity.BOTTOM);

        // Every block uses the single colour passed in, and the label is fixed.
        for (int j=0; j<value; j++) {
            column.addView(createBar(topBlockBg));
        }
        column.addView(createLabel("0ml"));
        container.addView(column);
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(context);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setWidth((int) columnWidth);
        // The cast applies before the multiplication, so a padding of 15.5 gives a height of 45.
        label.setHeight((int) columnPadding * 3);
        label.setTextColor(getResources().getColor(R.color.mirror_text_color));
        return label;
    }

    private TextView createBar(int bg) {
        TextView bar = new TextView(context);
        bar.setWidth((int) columnWidth);
        bar.setHeight((int) columnPadding);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Half the padding above and below each block puts one full padding between neighbouring
        // blocks.
        int margin = (int) columnPadding / 2;
        params.setMargins(0, margin, 0, margin);
        bar.setLayoutParams(params);

        bar.setText("   ");
        bar.setBackgroundColor(bg);
        return bar;
    }

}

/*
 * Lays out three equal columns for weekday, hour and minute, filled from the weekday string array
 * and with zero-padded numbers. Getters and setters work purely in wheel indices. For hours and
 * minutes these indices equal the values, because both lists start at 0. Divider lines use the
 * hour wheel's paint and positions, inset by optional left and right padding.
 */
package com.zenvonix.cblib.common.widget.dateView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.cblib.common.widget.pickerview.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class TimePickerLayout extends LinearLayout {

    LoopView weekView;
    LoopView hourView;
    LoopView minuteView;

    List<PickerItem> weekItems;
    List<PickerItem> hourItems;
    List<PickerItem> minuteItems;

    /**
     * Horizontal insets for the divider lines in canvas units; at the default 0, the lines span
     * the full width.
     */
    private float paddingLeft = 0f;
    private float paddingRight = 0f;

    public TimePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(HORIZONTAL);
        LayoutParams params;
        weekView = new LoopView(context);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        weekView.setLayoutParams(params);

        hourView = new LoopView(context);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        hourView.setLayoutParams(params);

        minuteView = new LoopView(context);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        minuteView.setLayoutParams(params);

        addView(weekView);
        addView(hourView);
        addView(minuteView);

        setupListeners();
        initData();
    }

    public void initData() {
        String[] weekDays = this.getResources().getStringArray(R.array.calendar_weekdays);
        int hour;
        int minute;
        //init week items
        weekItems = new ArrayList<>();
        for(String weekDay : weekDays){
            weekItems.add(new PickerItem.Text(weekDay));
        }
        //init hour items
        hourItems = new ArrayList<>();
        // Builds "00" to "23"; index and hour coincide, so getHour needs no conversion.
        for (hour = 0; hour < 24; hour++) {
            if (hour < 10) {
                hourItems.add(new PickerItem.Text("0" + hour));
            } else {
                hourItems.add(new PickerItem.Text(""+hour));
            }
        }
        //init minute items
        minuteItems = new ArrayList<>();
        // Builds "00" to "59", again with each index equal to its minute.
        for (minute = 0; minute < 60; minute++) {
            if (minute < 10) {
                minuteItems.add(new PickerItem.Text("0" + minute));
            } else {
                minuteItems.add(new PickerItem.Text(""+minute));
            }
        }

        weekView.setCanLoop(true);
        // Hours stop at both ends, while weekdays and minutes wrap around.
        hourView.setCanLoop(false);
        minuteView.setCanLoop(true);

        weekView.setDataList(weekItems);
        hourView.setDataList(hourItems);
        minuteView.setDataList(minuteItems);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint centerPaint = hourView.getCenterLinePaint();
        if (centerPaint != null) {
            //draw top line
            canvas.drawLine(paddingLeft, hourView.getTopLineY(), this.getWidth()-paddingRight, hourView.getTopLineY(), centerPaint);
            //draw bottom line
            canvas.drawLine(paddingLeft, hourView.getBottomLineY(), this.getWidth()-paddingRight, hourView.getBottomLineY(), centerPaint);
        }
    }

    private void setupListeners(){
    }

    public void setPaddingLeft(float pPaddingLeft) {
        paddingLeft = pPaddingLeft;
    }

    public void setPaddingRight(float pPaddingRight) {
        paddingRight = pPaddingRight;
    }

    public int getWeek(){
        return weekView.getSelectedItemIndex();
    }
    public void setWeek(int pWeek){
        // Ignores values outside the list, including negatives; the upper bound is the number of
        // strings in the weekday array resource.
        if(pWeek>=0&&pWeek<weekItems.size()) {
            weekView.setInitPosition(pWeek);
        }
    }

    public int getHour(){
        return hourView.getSelectedItemIndex();
    }
    public void setHour(int pHour){
        // Accepts 0 to 23 and ignores anything else.
        if(pHour>=0&&pHour<hourItems.size()) {
            hourView.setInitPosition(pHour);
        }
    }

    public int getMinute(){
        return minuteView.getSelectedItemIndex();
    }
    public void setMinute(int pMinute){
        // Accepts 0 to 59 and ignores anything else.
        if(pMinute>=0&&pMinute<minuteItems.size()) {
            minuteView.setInitPosition(pMinute);
        }
    }

    /**
     * Hands out the weekday wheel itself, so callers can configure that column directly.
     */
    public LoopView getWeekView() {
        return weekView;
    }
}

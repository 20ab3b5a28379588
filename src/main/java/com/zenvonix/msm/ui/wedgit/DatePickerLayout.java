/*
 * Shows year, month and day as three LoopView wheels in one row, with widths weighted 1 : 1.5 :
 * 1.2. setData installs the lists and two listeners that keep the later wheels in range. Picking a
 * year rebuilds the month list, capped at the current month in the current year. Picking a month
 * rebuilds the days, capped at today in the current month. dispatchDraw draws the year wheel's
 * center lines across the whole row, so one band spans all three wheels.
 */
package com.zenvonix.msm.ui.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.cblib.common.widget.pickerview.PickerItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatePickerLayout extends LinearLayout {

    LoopView yearPicker;
    LoopView monthPicker;
    LoopView dayPicker;
    /**
     * monthItems keeps the full twelve-month list for years other than the current one. dayItems
     * is the dialog's own list, which buildDays clears and refills in place.
     */
    List<PickerItem> monthItems, dayItems;

    public DatePickerLayout(Context context) {
        this(context, null);
    }

    public DatePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(HORIZONTAL);

        yearPicker = new LoopView(context);
        LayoutParams yearParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        yearParams.weight = 1;
        yearPicker.setLayoutParams(yearParams);
        monthPicker = new LoopView(context);
        LayoutParams monthParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        monthParams.weight = 1.5f;
        monthPicker.setLayoutParams(monthParams);
        dayPicker = new LoopView(context);
        LayoutParams dayParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        dayParams.weight = 1.2f;
        dayPicker.setLayoutParams(dayParams);

        addView(yearPicker);
        addView(monthPicker);
        addView(dayPicker);

        onLayoutReady();
    }

    public void setData(List years, List months, List days){
        this.monthItems = months;
        this.dayItems = days;
        // Years stop at both ends, while months and days wrap around.
        yearPicker.setCanLoop(false);
        monthPicker.setCanLoop(true);
        dayPicker.setCanLoop(true);
        yearPicker.setDataList(years);
        monthPicker.setDataList(months);
        dayPicker.setDataList(days);
        monthPicker.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int position, String selectedText) {
                // Turns the month label into a zero-based Calendar month and pairs it with
                // whatever the year wheel shows now.
                int month = parseNumber(selectedText) - 1;
                buildDays(parseNumber(yearPicker.getSelectedItem()), month);
                // dayItems is the same list that buildDays just refilled, so the wheel gets the
                // new day count.
                dayPicker.setDataList(dayItems);
            }
        });

        yearPicker.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int position, String selectedText) {
                // Only the month list is reset here. The day list changes only when a month is
                // selected.
                int year = parseNumber(selectedText);
                List<PickerItem> months = buildMonths(year);
                monthPicker.setDataList(months);
            }
        });

        // Clears the no-draw flag that LinearLayout sets by default, then asks for a redraw so the
        // center lines appear.
        setWillNotDraw(false);
        invalidate();
    }

    private int parseNumber(String str){
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern
                .matcher(str);
        String rel = matcher.replaceAll("");
        rel = rel.trim();
        return Integer.valueOf(rel);
    }

    private List<PickerItem> buildMonths(int year){
        List<PickerItem> months = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int month = c.get(Calendar.MONTH) + 1;
        // In the current year, only months up to now are offered: in May (Calendar month 4), month
        // is 5, giving labels 1 to 5. Any other year reuses the full list.
        if(c.get(Calendar.YEAR) == year){
            for(int i = 0; i < month; i++){
                months.add(new DatePickerDialog.TextItem((i + 1) + "月"));
            }
        }else {
            months = monthItems;
        }
        return months;
    }

    private void buildDays(int y, int m){
        Calendar c = Calendar.getInstance();
        // Day 1 avoids rollover, so max is the real length of month m.
        c.set(y, m, 1);
        int max = c.getActualMaximum(Calendar.DATE);
        // The same Calendar is reused for today only after max has been read, so this order
        // matters.
        c.setTime(new Date());
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        dayItems.clear();
        // Both m and Calendar.MONTH are zero-based. For the current month and year the list stops
        // at today, so on the 10th it holds 10 entries. Any other month gets all max days.
        if(y != currentYear || m != currentMonth){
            currentDay = max;
        }
        for(int i = 0; i < currentDay; i++){
            dayItems.add(new DatePickerDialog.TextItem((i + 1) + "日"));
        }
    }

    private void onLayoutReady(){

    }

    /**
     * The getters return the labels with their suffixes, and callers strip these with parseNumber.
     */
    public String getYear(){
        return yearPicker.getSelectedItem();
    }
    public String getMonth(){
        return monthPicker.getSelectedItem();
    }
    public String getDay(){
        return dayPicker.getSelectedItem();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint centerLinePaint = yearPicker.getCenterLinePaint();
        if (centerLinePaint != null) {
            canvas.drawLine(0, yearPicker.getTopLineY(), getWidth(), yearPicker.getTopLineY(), centerLinePaint);
            canvas.drawLine(0, yearPicker.getBottomLineY(), getWidth(), yearPicker.getBottomLineY(), centerLinePaint);
        }
    }

    public void setYear(int year){
        // Years outside 1970..2070 are ignored, leaving the wheel where it was. Otherwise year
        // 1975 maps to position 5.
        int position = year - 1970 ;
        if(year < 1970 || year > 2070){
            return;
        }
        yearPicker.setInitPosition(position);
    }

    public void setMonth(int month){
        // Turns a 1-based month into an index. Values below 1 are used as they are, so 0 stays at
        // position 0.
        int position = month;
        if(month >= 1){
            position = month - 1;
        }
        monthPicker.setInitPosition(position);
    }

    public void setDay(int day){
        int position;
        // A day below 1 leaves the day wheel unchanged. Otherwise day 1 maps to position 0.
        if(day < 1){
            return;
        }
        position = day - 1;
        dayPicker.setInitPosition(position);
    }
}

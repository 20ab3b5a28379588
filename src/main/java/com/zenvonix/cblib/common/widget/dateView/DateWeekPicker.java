/*
 * Lays out four equal columns for year, month, day and weekday, with bare numeric labels.
 * Selecting a year, month or day refreshes the wheels that depend on it and then recomputes the
 * weekday from the current selection; the user cannot scroll the weekday column. The getters work
 * from wheel indices: the year is offset from 1970, the month stays 0-based and the day is
 * 1-based. Divider lines across the full width follow the year wheel's paint and positions.
 */
package com.zenvonix.cblib.common.widget.dateView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.cblib.common.widget.pickerview.PickerItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateWeekPicker extends android.widget.LinearLayout {

    LoopView yearView;
    LoopView monthView;
    LoopView dayView;
    LoopView weekView;

    Calendar calendar;
    List<PickerItem> yearItems;
    List<PickerItem> monthItems;
    List<PickerItem> dayItems;
    List<PickerItem> weekItems;

    /**
     * Year index 0 holds this value; getYear adds the same 1970 as a literal, so the two must
     * change together.
     */
    private final int minYear = 1970;

    public DateWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DateWeekPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params;
        yearView = new LoopView(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        yearView.setLayoutParams(params);

        monthView = new LoopView(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        monthView.setLayoutParams(params);

        dayView = new LoopView(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        dayView.setLayoutParams(params);

        weekView = new LoopView(context);
        // The weekday column is moved only by updateWeek and setWeek, not by the user.
        weekView.setCanScroll(false);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        weekView.setLayoutParams(params);

        addView(yearView);
        addView(monthView);
        addView(dayView);
        addView(weekView);

        // The listeners refer to yearView, dayView and weekView, all created above, and to
        // dayItems, which initData creates next.
        setupListeners();
        initData();
    }

    private void initData() {
        calendar = Calendar.getInstance();
        int year;
        //init year items
        yearItems = new ArrayList<>();
        int currentYear = calendar.get(Calendar.YEAR);
        // Covers 1970 through the current year inclusive.
        for (year = minYear; year < currentYear + 1; year++) {
            yearItems.add(new PickerItem.Text(""+year));
        }
        int month;
        //init month items
        monthItems = new ArrayList<>();
        for (month = 0; month < 12; month++) {
            if (month < 9) {
                monthItems.add(new PickerItem.Text("0" + (month + 1)));
            } else {
                monthItems.add(new PickerItem.Text(""+(month + 1)));
            }
        }
        //init day items
        dayItems = new ArrayList<>();
        // Calendar month 1 is February, so the first day list has 28 or 29 entries for the current
        // year.
        fillDaysForMonth(1);
        //init week items
        weekItems = new ArrayList<>();
        // Adds one item per entry of the weekday array, in array order; updateWeek selects from
        // this list by index.
        String[] weekStrings = this.getResources().getStringArray(R.array.calendar_weekdays);
        for(String week : weekStrings){
            weekItems.add(new PickerItem.Text(week));
        }
        yearView.setCanLoop(false);
        monthView.setCanLoop(true);
        dayView.setCanLoop(true);
        yearView.setDataList(yearItems);
        monthView.setDataList(monthItems);
        dayView.setDataList(dayItems);
        weekView.setDataList(weekItems);
    }

    private void fillDaysForMonth(int month){
        Calendar tempCal = Calendar.getInstance();
        // Setting the day to 1 before the month stops a late day of the current month, such as the
        // 31st, from rolling the date into the following month before its length is read.
        tempCal.set(Calendar.DAY_OF_MONTH, 1);
        tempCal.set(Calendar.MONTH, month);
        int monthMaxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < monthMaxDay; day++) {
            if (monthMaxDay < 10) {
                dayItems.add(new PickerItem.Text("0" + (day + 1)));
            } else {
                dayItems.add(new PickerItem.Text(""+(day + 1)));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint centerPaint = yearView.getCenterLinePaint();
        if (centerPaint != null) {
            //draw top line
            canvas.drawLine(0, yearView.getTopLineY(), this.getWidth(),yearView.getTopLineY(),centerPaint);
            //draw bottom line
            canvas.drawLine(0, yearView.getBottomLineY(), this.getWidth(), yearView.getBottomLineY(), centerPaint);
        }
    }

    private int parseNumber(String valeur){
        Pattern numberPattern = Pattern.compile("[^0-9]");
        // Strips every non-digit, so "07" yields 7; a label with no digits throws
        // NumberFormatException.
        Matcher mather = numberPattern.matcher(valeur);
        return Integer.valueOf(mather.replaceAll("").trim());
    }

    private List getMonthItems(int year) {
        List monthItems = null;
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(new Date());
        int currentMonth = tempCal.get(Calendar.MONTH) + 1;
        int currentyear = tempCal.get(Calendar.YEAR);
        // For the current year, builds unpadded months "1" up to the present month; other years
        // reuse the shared full list. parseNumber reads "01" and "1" the same way.
        if (currentyear == year) {
            monthItems = new ArrayList<>();
            for (int month = 0; month < currentMonth; month++) {
                monthItems.add(new PickerItem.Text(""+(month + 1)));

            }
        } else {
            monthItems = this.monthItems;
        }
        return monthItems;
    }

    private void fillDaysForYearMonth(int year, int month){
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(year, month, 1);
        int monthMaxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        tempCal.setTime(new Date());
        int currentyear = tempCal.get(Calendar.YEAR);
        int currentMonth = tempCal.get(Calendar.MONTH);
        int currentDay = tempCal.get(Calendar.DAY_OF_MONTH);
        // Empties and refills in place the same dayItems list the day wheel holds.
        dayItems.clear();
        // In the current year and month the list ends at today, for example with 15 entries on the
        // 15th.
        monthMaxDay = (year==currentyear&&month==currentMonth)?currentDay:monthMaxDay;
        for (int day = 0; day < monthMaxDay; day++) {
            String strDay = String.valueOf(day + 1);
            if (day + 1 < 10) {
                strDay = ("0" + strDay);
            }
            dayItems.add(new PickerItem.Text(""+strDay));
        }
    }

    private void setupListeners(){
        monthView.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int newIndex, String newItem) {
                // Labels run from 1 and Calendar months from 0, so "03" becomes index 2.
                int month = parseNumber(newItem) - 1;
                int year = parseNumber(yearView.getSelectedItem());
                fillDaysForYearMonth(year, month);
                dayView.setDataList(dayItems);
                // Runs after the day list is rebound, so getDay reads the day wheel as it stands
                // after the change.
                updateWeek();
            }
        });

        yearView.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int newIndex, String newItem) {
                int year = parseNumber(newItem);
                List monthItems = getMonthItems(year);
                monthView.setDataList(monthItems);
                updateWeek();
            }
        });

        dayView.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int newIndex, String newItem) {
                updateWeek();
            }
        });
    }

    private void updateWeek(){
        // Starts from now and overwrites year, month and date from the wheels; getMonth is already
        // 0-based, matching Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.getYear());
        calendar.set(Calendar.MONTH, this.getMonth());
        calendar.set(Calendar.DATE, this.getDay());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives index 0 to 6; a
        // Wednesday gives 3.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(week < 0){
            week = 0;
        }
        LogUtils.debug("DateTimeSelector", "changeWeek:"+week);
        weekView.setInitPosition(week);
    }

    public int getYear(){
        // Index n maps to year 1970 + n, mirroring how initData filled the list.
        int yearIndex = yearView.getSelectedItemIndex()+1970;
        return yearIndex;
    }

    public int getMonth(){
        // Returns the raw index, so January is 0, matching Calendar.MONTH and the form setMonth
        // accepts.
        int monthIndex = monthView.getSelectedItemIndex();
        return monthIndex;
    }

    public int getDay(){
        // Converts the index to a 1-based day of the month.
        int dayIndex = dayView.getSelectedItemIndex()+1;
        return dayIndex;
    }

    public int getWeek(){
        int weekIndex = weekView.getSelectedItemIndex();
        return weekIndex;
    }

    public void setYear(int year) {
        if(year >= minYear && year <= 2070){
            int yearIndex = year - minYear;
            yearView.setInitPosition(yearIndex);
        }
    }

    public void setMonth(int month) {
        // Takes a 0-based month index directly, the same form getMonth returns.
        int monthIndex = month;
        monthView.setInitPosition(monthIndex);
    }

    public void setDay(int day) {
        if(day >= 1){
            int dayIndex = day - 1;
            dayView.setInitPosition(dayIndex);
        }
    }

    public void setWeek(int week) {
        // Takes a 1-based weekday and ignores values below 1, while getWeek returns the 0-based
        // index.
        if(week >= 1){
            int weekIndex = week - 1;
            weekView.setInitPosition(weekIndex);
        }
    }
}

/*
 * Lays out three scrolling wheels for year, month and day, labelled with numbers followed by
 * localized suffix strings. Choosing a year rebuilds the month wheel, and choosing a month
 * rebuilds the day wheel; both stop at the present date when the current year or month is picked.
 * Getters read values back by stripping the selected label to its digits, so the month comes out
 * 1-based, while setters position the wheels by index. Divider lines across all three columns use
 * the year wheel's paint and positions.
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatePickerLayout extends android.widget.LinearLayout {

    LoopView yearView;
    LoopView monthView;
    LoopView dayView;

    Calendar calendar;
    List<PickerItem> yearItems;
    List<PickerItem> monthItems;
    List<PickerItem> dayItems;

    String yearSuffix;
    String monthSuffix;
    String daySuffix;

    /**
     * Lowest year offered; the year wheel's index 0 holds this year, which the setYear conversion
     * relies on.
     */
    private final int minYear = 1900;

    public DatePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The weights split the width 1 : 1.5 : 1.2, giving the month and day columns more room
        // than the year.
        params.weight = 1.5f;
        monthView.setLayoutParams(params);

        dayView = new LoopView(context);
        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.2f;
        dayView.setLayoutParams(params);

        addView(yearView);
        addView(monthView);
        addView(dayView);

        // The listeners read dayItems, yearView and the suffix fields; initData assigns the lists
        // and suffixes right after this call.
        setupListeners();
        initData();
    }

    public void initData() {
        calendar = Calendar.getInstance();
        yearSuffix = this.getContext().getString(R.string.year_end);
        monthSuffix = this.getContext().getString(R.string.month_end);
        daySuffix = this.getContext().getString(R.string.day_end);
        int year;
        //init year items
        yearItems = new ArrayList<>();
        int currentYear = calendar.get(Calendar.YEAR);
        // Runs from 1900 through the current year inclusive, so the list has currentYear − 1899
        // entries.
        for (year = minYear; year < currentYear + 1; year++) {
            yearItems.add(new PickerItem.Text(year + yearSuffix));
        }
        int month;
        //init month items
        monthItems = new ArrayList<>();
        for (month = 0; month < 12; month++) {
            // Pads months 1 to 9 to two digits, so index 0 shows "01" plus the suffix and index 11
            // shows "12".
            if (month < 9) {
                monthItems.add(new PickerItem.Text("0" + (month + 1) + monthSuffix));
            } else {
                monthItems.add(new PickerItem.Text((month + 1) + monthSuffix));
            }
        }
        //init day items
        dayItems = new ArrayList<>();
        // Calendar month 1 is February, so the day wheel starts with 28 or 29 entries, depending
        // on the current year.
        fillDaysForMonth(1);

        yearView.setCanLoop(false);
        monthView.setCanLoop(true);
        dayView.setCanLoop(true);
        yearView.setDataList(yearItems);
        monthView.setDataList(monthItems);
        dayView.setDataList(dayItems);

        this.setWillNotDraw(false);
        invalidate();
    }

    private void fillDaysForMonth(int month){
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(tempCal.get(Calendar.YEAR), month, 1);
        int monthMaxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < monthMaxDay; day++) {
            if (monthMaxDay < 10) {
                dayItems.add(new PickerItem.Text("0" + (day + 1) + daySuffix));
            } else {
                dayItems.add(new PickerItem.Text((day + 1) + daySuffix));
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
        // Removes every non-digit character, so a label such as "07" plus a suffix yields 7 as
        // long as the suffix holds no digits. A label with no digits leaves an empty string, and
        // Integer.valueOf throws NumberFormatException.
        Pattern numberPattern = Pattern.compile("[^0-9]");
        Matcher mather = numberPattern.matcher(valeur);
        return Integer.valueOf(mather.replaceAll("").trim());
    }

    private List getMonthItems(int year) {
        List monthItems = null;
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(new Date());
        int currentMonth = tempCal.get(Calendar.MONTH) + 1;
        int currentyear = tempCal.get(Calendar.YEAR);
        // For the current year, returns a fresh list running up to the present month, e.g. "01" to
        // "04" in the fourth month. Any other year gets the shared full twelve-month list.
        if (currentyear == year) {
            monthItems = new ArrayList<>();
            for (int month = 0; month < currentMonth; month++) {
                if (month < 9) {
                    monthItems.add(new PickerItem.Text("0" + (month + 1) + monthSuffix));
                } else {
                    monthItems.add(new PickerItem.Text((month + 1) + monthSuffix));
                }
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
        // Empties and refills the same dayItems list the day wheel was given, which the listener
        // then binds again.
        dayItems.clear();
        // In the current year and month the list stops at today: on the 15th it holds 15 entries
        // instead of the month's full length.
        monthMaxDay = (year==currentyear&&month==currentMonth)?currentDay:monthMaxDay;
        for (int day = 0; day < monthMaxDay; day++) {
            String strDay = String.valueOf(day + 1);
            if (day + 1 < 10) {
                strDay = ("0" + strDay);
            }
            dayItems.add(new PickerItem.Text(strDay + daySuffix));
        }
    }

    private void setupListeners(){
        monthView.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int newIndex, String newItem) {
                // Labels are 1-based while Calendar months are 0-based, so "03" becomes month
                // index 2.
                int month = parseNumber(newItem) - 1;
                int year = parseNumber(yearView.getSelectedItem());
                fillDaysForYearMonth(year, month);
                dayView.setDataList(dayItems);
            }
        });

        yearView.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int newIndex, String newItem) {
                int year = parseNumber(newItem);
                List monthItems = getMonthItems(year);
                monthView.setDataList(monthItems);
            }
        });
    }

    public int getYear(){
        int yearIndex = parseNumber(yearView.getSelectedItem());
        return yearIndex;
    }

    public int getMonth(){
        // Returns the label's number, so the result is 1 to 12, not the wheel index.
        int monthIndex = parseNumber(monthView.getSelectedItem());
        return monthIndex;
    }

    public int getDay(){
        int dayIndex = parseNumber(dayView.getSelectedItem());
        return dayIndex;
    }

    public void setYear(int year) {
        // Accepts 1900 through 2070 and converts the year to an index; for example, 1990 becomes
        // 90. Other years are ignored.
        if(year >= minYear && year <= 2070){
            int yearIndex = year - minYear;
            yearView.setInitPosition(yearIndex);
        }
    }

    public void setMonth(int month) {
        int monthIndex = month;
        // Converts a 1-based month to an index; values below 1 reach the wheel unchanged.
        if(month >= 1){
            monthIndex = month - 1;
        }
        monthView.setInitPosition(monthIndex);
    }

    public void setDay(int day) {
        // Converts a 1-based day to an index and ignores values below 1.
        if(day >= 1){
            int dayIndex = day - 1;
            dayView.setInitPosition(dayIndex);
        }
    }
}

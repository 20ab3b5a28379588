/*
 * Shows a bottom-sheet date picker and reports the chosen date. It fills year, month and day label
 * lists, hands them to DatePickerLayout, and positions the wheels on the date stored by setDate.
 * Call setDate before showPicker, because initData and the delayed positioning both parse those
 * stored strings. Each label has a unit suffix, and parseNumber turns a label back into a number
 * by keeping only its digits. Each showPicker call inflates a new view and rebuilds every list.
 */
package com.zenvonix.msm.ui.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.msm.R;
import com.zenvonix.msm.callback.ProductLoadCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bottom sheet with a date picker. OK passes "yyyy-MM-dd" to listener.onPicked with code 0. Cancel
 * calls onCancel. Both then dismiss.
 */
public class DatePickerDialog extends Dialog{

    Calendar calendar;
    List<TextItem> yearItems, monthItems, dayItems;
    String selectedYear, selectedMonth, selectedDay;
    ProductLoadCallback listener;
    /**
     * The year list starts here, so the index of a year is year - 1970. DatePickerLayout.setYear
     * relies on the same 1970 base.
     */
    final private int minYear = 1970;
    DatePickerLayout datePicker;

    protected Context context;
    private LayoutInflater inflater;
    private TextView okButton, cancelButton;
    
    public DatePickerDialog(Context context) {
        this(context, true);
    }
    protected DatePickerDialog(Context context, boolean cancelable) {
        super(context, R.style.LoginDialogAnimation);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        setCanceledOnTouchOutside(true);
        setCancelable(cancelable);
    }

    protected void bindViews(View parentView){
        cancelButton = parentView.findViewById(R.id.tv_cancel);
        okButton = parentView.findViewById(R.id.tv_ok);
        datePicker = (DatePickerLayout) parentView.findViewById(R.id.picker);
        initData();
        datePicker.setData(yearItems, monthItems, dayItems);
        // The wheel positions are posted 200 ms after setData through the view's message queue,
        // not applied right away. Each stored string must hold digits.
        datePicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                datePicker.setYear(parseNumber(selectedYear));
                datePicker.setMonth(parseNumber(selectedMonth));
                datePicker.setDay(parseNumber(selectedDay));
            }
        }, 200);
    }

    /**
     * The values may carry non-digit text, because parseNumber keeps only digits: "2021年" becomes
     * 2021. If this is not called before showPicker, null reaches Pattern.matcher, which throws.
     */
    public void setDate(String year, String month, String day){
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    private void initData(){
        calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR);
        yearItems = new ArrayList<>();
        // The loop includes the current year, so in year Y the wheel holds Y - 1969 entries.
        for(int i = minYear; i < maxYear + 1; i++){
            yearItems.add(new TextItem(i + "年"));
        }

        monthItems = new ArrayList<>();
        for(int i = 0; i < 12; i++){
            monthItems.add(new TextItem((i + 1) + "月"));
        }
        dayItems = new ArrayList<>();
        int year = parseNumber(selectedYear);
        // Calendar months are zero-based, so month label 2 becomes Calendar month 1.
        int month = parseNumber(selectedMonth) - 1;
        buildDays(year, month);
    }

    private void buildDays(int y, int m){
        Calendar c = Calendar.getInstance();
        // Using day 1 stops today's day of month (for example 31) from rolling over into the next
        // month. getActualMaximum then gives that month's length, such as 29 for February in a
        // leap year.
        c.set(y, m, 1);
        int max = c.getActualMaximum(Calendar.DATE);
        for(int i = 0; i < max; i++){
            dayItems.add(new TextItem((i + 1) + "日"));
        }
    }

    /**
     * A picker entry whose text is its label. DatePickerLayout also uses it when it rebuilds the
     * month and day lists.
     */
    static class TextItem implements com.zenvonix.cblib.common.widget.pickerview.PickerItem{
        public String text;

        public TextItem(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * Needs bindViews first, because the buttons are only found there.
     */
    protected void setListeners(){
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    String month, day;
                    if(datePicker != null) {
                        int iMonth = parseNumber(datePicker.getMonth());
                        int iDay = parseNumber(datePicker.getDay());
                        // Values below 10 get a leading zero to keep the "yyyy-MM-dd" form: month
                        // 3 gives "03", while 11 stays "11".
                        if (iMonth < 10) {
                            month = "0" + iMonth;
                        }else{
                            month = String.valueOf(iMonth);
                        }
                        if (iDay < 10) {
                            day = "0" + iDay;
                        }else {
                            day = String.valueOf(iDay);
                        }
                    }else {
                        month = "06";
                        day = "15";
                    }
                    // The year is parsed to drop its suffix, so "2021年" becomes 2021 in the
                    // result.
                    listener.onPicked(0, parseNumber(datePicker.getYear()) + "-" + month + "-" + day);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Removes every non-digit and parses the rest, so "12月" gives 12. A label with no digits
     * leaves an empty string, which makes Integer.valueOf throw NumberFormatException.
     */
    private int parseNumber(String str){
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern
                .matcher(str);
        String rel = matcher.replaceAll("");
        rel = rel.trim();
        return Integer.valueOf(rel);
    }

    /**
     * bindViews must run before setListeners, because the listeners attach to the buttons that
     * bindViews finds.
     */
    public void showPicker(){
        View parentView = inflater.inflate(R.layout.item_date_picker, null);
        bindViews(parentView);
        setListeners();
        parentView.setMinimumWidth(AppUtil.getScreenWidth(context, 1.0f));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        setContentView(parentView);
        show();
    }

    public void setListener(ProductLoadCallback listener) {
        this.listener = listener;
    }
}

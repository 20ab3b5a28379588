/*
 * Holds an hour wheel, a minute wheel and a switch button in a RelativeLayout. The hour and minute
 * are read and written as the wheels' current item indexes. The checked state is passed straight
 * to the switch. setDateTime and the getters share that index-as-value rule, so a time written in
 * comes back out unchanged.
 */
package com.zenvonix.msm.ui.common.widget.dateView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvonix.msm.ui.common.widget.Switch.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSelectorWheelView extends RelativeLayout implements WheelChangedListener {
	private String[] hours = new String[24];
	private String[] minutes = new String[60];
	private SwitchButton switchView;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	int currentMode = 1;

	public TimeSelectorWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TimeSelectorWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
	}

	/**
	 * Returns the hour wheel's index as the hour, which matches setDateTime selecting index hour.
	 */
	public int getHour() {
		return hourWheel.getCurrentItem();
	}

	public int getMinute() {
		return minuteWheel.getCurrentItem();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@SuppressLint("SimpleDateFormat")
	private String getToday() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public void setChecked(boolean checked){
		switchView.setChecked(checked);
	}

	/**
	 * A null date leaves both wheels as they are. Otherwise the date's local hour (0 to 23) and
	 * minute (0 to 59) become the indexes, so 14:05 selects hour item 14 and minute item 5.
	 */
	public void setDateTime(Date datetime){
		if(datetime != null){
			int hour = datetime.getHours();
			int minute = datetime.getMinutes();
			hourWheel.setCurrentItem(hour);
			minuteWheel.setCurrentItem(minute);
		}
	}


}

/*
 * Builds a horizontal row of three WheelView pickers for country, province and city, each set to
 * show seven items and to scroll cyclically. loadData fills the three string arrays with fixed
 * literals before the wheels are added, and a change listener is registered on each wheel after
 * they are added. The getters return whatever was last passed to the matching setter, not the
 * wheels' selections.
 */
package com.zenvonix.user.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.msm.ui.common.widget.wheelview.AbstractWheel;
import com.zenvonix.msm.ui.common.widget.dateView.WheelView;

public class PlacePickerLayout3 extends LinearLayout {

    WheelView countryWheel;
    WheelView provinceWheel;
    WheelView cityWheel;

    String[] countries;
    String[] provinces;
    String[] cities;

    private String country; //国家
    private String province; // 省
    private String city;

    public PlacePickerLayout3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlacePickerLayout3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        countryWheel = new WheelView(context, null);
        // All three wheels get the same settings: seven visible rows and cyclic scrolling.
        countryWheel.setVisibleItems(7);
        countryWheel.setCyclic(true);

        provinceWheel = new WheelView(context, null);
        provinceWheel.setVisibleItems(7);
        provinceWheel.setCyclic(true);

        cityWheel = new WheelView(context, null);
        cityWheel.setVisibleItems(7);
        cityWheel.setCyclic(true);

        loadData();

        addView(countryWheel);
        addView(provinceWheel);
        addView(cityWheel);

        setListeners();
    }

    private void loadData() {
        countries = new String[]{"中国"};
        provinces = new String[]{"广东省", "湖北省", "广东省", "湖北省", "广东省", "湖北省"};
        cities = new String[]{"深圳", "广州", "广东省", "湖北省", "广东省", "湖北省"};
    }

    private void setListeners() {
        // Registered only after all three wheels are in the layout; each callback receives the
        // wheel with its old and new values.
        countryWheel.addChangingListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

            }
        });
        provinceWheel.addChangingListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

            }
        });
        cityWheel.addChangingListener(new AbstractWheel.WheelChangeListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

            }
        });
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}

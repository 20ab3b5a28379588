/*
 * Lays out three LoopView wheels side by side for country, province and city, sharing the width
 * 0.2, 0.3 and 0.5 by layout weight. The getters return each wheel's selected text, and
 * getCityItem maps the city wheel's text back to an entry of the cities list. After the children
 * draw, the province wheel's two center lines are drawn across the whole layout, so one selection
 * band spans all three wheels.
 */
package com.zenvonix.user.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.msm.model.CountryModel;

import java.util.List;

public class PlacePickerLayout extends LinearLayout {

    LoopView countryPicker;
    LoopView provincePicker;
    LoopView cityPicker;

    /**
     * The list getCityItem searches; it is package-visible and not assigned in this class, so it
     * stays null until set from outside.
     */
    List<CountryModel.ProvinceListBean.CityListBean> cities;

    private String city;
    int cityIndex = 0;

    public PlacePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlacePickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        countryPicker = new LoopView(context);
        // A width of 0 lets the weights alone split the row.
        LayoutParams countryParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        countryParams.weight = 0.2f;
        countryPicker.setLayoutParams(countryParams);

        provincePicker = new LoopView(context);
        LayoutParams provinceParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        provinceParams.weight = 0.3f;
        provincePicker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
        provincePicker.setLayoutParams(provinceParams);

        cityPicker = new LoopView(context);
        LayoutParams cityParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        cityParams.weight = 0.5f;
        cityPicker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
        cityPicker.setLayoutParams(cityParams);

        addView(countryPicker);
        addView(provincePicker);
        addView(cityPicker);
        afterInit();
    }

    private void afterInit() {

    }

    public String getCountry() {
        return countryPicker.getSelectedItem();
    }

    public void setCountry(String country) {
        String selectedItem = countryPicker.getSelectedItem();
    }

    public String getProvince() {
        return provincePicker.getSelectedItem();
    }

    public void setProvince(String province) {
        String selectedItem = provincePicker.getSelectedItem();
    }

    public String getCity() {
        return cityPicker.getSelectedItem();
    }

    /**
     * Returns null while cities is unset or empty. Otherwise it returns the city whose name matches the
     * wheel's selection, or the first city when nothing matches.
     */
    public CountryModel.ProvinceListBean.CityListBean getCityItem() {
        CountryModel.ProvinceListBean.CityListBean cityItem = null;
        if (cities != null) {
            // This local shadows the field of the same name, so the field is not updated here.
            int cityIndex = indexOfCity(cities, cityPicker.getSelectedItem());
            cityItem = cityIndex >= 0 ? cities.get(cityIndex) : null;
        }
        return cityItem;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private int indexOfCity(List<CountryModel.ProvinceListBean.CityListBean> cities, String currentCity) {
        if (cities == null || cities.size() == 0) {
            return -1;
        }
        // Falls back to the first city when the text is empty or has no match, so the result is -1
        // only for a null or empty list.
        int currentCityIndex = 0;
        if (!TextUtils.isEmpty(currentCity)) {
            // A probe bean carrying only the region name is looked up with indexOf, which matches
            // only if CityListBean's equals compares region names. Example: with cities A, B, C
            // and selection B that gives 1; a name not in the list gives -1 and then 0, so A is
            // returned.
            CountryModel.ProvinceListBean.CityListBean cityItem = new CountryModel.ProvinceListBean.CityListBean();
            cityItem.setRegionName(currentCity);
            currentCityIndex = cities.indexOf(cityItem);
            if (currentCityIndex < 0 || currentCityIndex > cities.size() - 1) {
                currentCityIndex = 0;
            }
        }
        return currentCityIndex;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines are taken from the province wheel only; they line up with the other wheels
        // because all three fill the same height from the top of the row.
        Paint centerLinePaint = provincePicker.getCenterLinePaint();
        if (centerLinePaint != null) {
            canvas.drawLine(0, provincePicker.getTopLineY(), getWidth(), provincePicker.getTopLineY(), centerLinePaint);
            canvas.drawLine(0, provincePicker.getBottomLineY(), getWidth(), provincePicker.getBottomLineY(), centerLinePaint);
        }
    }

}

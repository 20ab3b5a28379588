/*
 * Shows country, province and city as three non-looping wheels in one row, weighted 1 : 1.5 : 1.2.
 * setData fills the wheels, sets their start positions by name, and adds a province listener that
 * swaps the city list. cityItems always tracks the list the city wheel shows, so getCityItem can
 * map the selected label back to its entry object. dispatchDraw draws the province wheel's center
 * lines across the whole row.
 */
package com.zenvonix.msm.ui.wedgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvonix.cblib.common.widget.pickerview.LoopView;
import com.zenvonix.msm.model.CountryModel;

import java.util.ArrayList;
import java.util.List;

public class PlacePickerLayout extends LinearLayout {

    LoopView countryPicker;
    LoopView provincePicker;
    LoopView cityPicker;
    /**
     * Holds CityListBean objects behind a raw cast, and getCityItem casts them back.
     */
    List<com.zenvonix.cblib.common.widget.pickerview.PickerItem> cityItems;
    List<String> countryNames = new ArrayList<>();
    List<String> provinceNames = new ArrayList<>();
    List<String> cityNameList = new ArrayList<>();
    private String selectedCity;

    public PlacePickerLayout(Context context) {
        this(context, null);
    }

    public PlacePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlacePickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(HORIZONTAL);

        countryPicker = new LoopView(context);
        LayoutParams countryParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        countryParams.weight = 1;
        countryPicker.setLayoutParams(countryParams);
        provincePicker = new LoopView(context);
        LayoutParams provinceParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        provinceParams.weight = 1.5f;
        provincePicker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
        provincePicker.setLayoutParams(provinceParams);
        cityPicker = new LoopView(context);
        LayoutParams cityParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        cityParams.weight = 1.2f;
        cityPicker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
        cityPicker.setLayoutParams(cityParams);

        addView(countryPicker);
        addView(provincePicker);
        addView(cityPicker);

        onLayoutReady();
    }

    public void setData(List<CountryModel> countries, List<CountryModel.ProvinceListBean> provinces, List<CountryModel.ProvinceListBean.CityListBean> cities, String initialProvince, String initialCity){

        // The raw casts pass the model lists straight to the wheels.
        this.cityItems = (List) cities;
        countryPicker.setDataList((List) countries);
        provincePicker.setDataList((List) provinces);
        cityPicker.setDataList((List) cities);
        countryPicker.setCanLoop(false);
        provincePicker.setCanLoop(false);
        cityPicker.setCanLoop(false);
        provincePicker.setPickerViewListener(new LoopView.PickerViewListener() {
            @Override
            public void onItemSelected(int position, String selectedText) {
                // Finds the full province by name through equals, then shows its cities.
                CountryModel.ProvinceListBean province = new CountryModel.ProvinceListBean();
                province.setRegionName(selectedText);
                province = provinces.get(provinces.indexOf(province));
                cityItems = (List)province.getCityList();
                // A null or empty city list is replaced by one entry with a blank name, so the
                // wheel is never empty.
                if(cityItems == null || cityItems.size() == 0){
                    cityItems = new ArrayList<>();
                    CountryModel.ProvinceListBean.CityListBean cityListBean = new CountryModel.ProvinceListBean.CityListBean();
                    cityListBean.setRegionName("");
                    cityItems.add(cityListBean);
                }
                cityPicker.setDataList(cityItems);
            }
        });

        setWillNotDraw(false);
        invalidate();
        // Wheels start at the entry matching the initial name, or at the first entry otherwise.
        int provinceIndex = 0;
        if(!TextUtils.isEmpty(initialProvince)){
            CountryModel.ProvinceListBean provinceProbe = new CountryModel.ProvinceListBean();
            provinceProbe.setRegionName(initialProvince);
            // Math.max turns a failed lookup (-1) into the first province.
            provinceIndex = Math.max(provinces.indexOf(provinceProbe), 0);
        }
        provincePicker.setInitPosition(provinceIndex);
        int cityIndex = 0;
        // Searches by exact name, and the first match wins. With no match, or no start city, the
        // wheel starts at 0.
        if(!TextUtils.isEmpty(initialCity) && cityItems != null){
            for(int i = 0; i < cityItems.size(); i++){
                if(initialCity.equals(((CountryModel.ProvinceListBean.CityListBean)cityItems.get(i)).getRegionName())){
                    cityIndex = i;
                    break;
                }
            }
        }
        cityPicker.setInitPosition(cityIndex);
    }

    private void onLayoutReady(){

    }

    public String getCountry(){
        return countryPicker.getSelectedItem();
    }
    public void setCountry(String country){
        countryPicker.getSelectedItem();
    }
    public String getProvince(){
        return provincePicker.getSelectedItem();
    }
    public void setProvince(String province){
        provincePicker.getSelectedItem();
    }

    public String getCity(){
        return cityPicker.getSelectedItem();
    }

    /**
     * Returns the first entry whose name equals the wheel's selected label, so of two cities with
     * the same name the earlier one wins. Returns null when nothing matches or no list is set.
     */
    public CountryModel.ProvinceListBean.CityListBean getCityItem(){
        if(cityItems != null){
            for(int i = 0; i < cityItems.size(); i++){
                if(((CountryModel.ProvinceListBean.CityListBean)cityItems.get(i)).getRegionName().equals(cityPicker.getSelectedItem())){
                    return (CountryModel.ProvinceListBean.CityListBean) cityItems.get(i);
                }
            }
        }
        return null;
    }

    public void setCity(String city){
        this.selectedCity = city;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines come from the province wheel's geometry but are drawn across the full width.
        Paint centerLinePaint = provincePicker.getCenterLinePaint();
        if (centerLinePaint != null) {
            canvas.drawLine(0, provincePicker.getTopLineY(), getWidth(), provincePicker.getTopLineY(), centerLinePaint);
            canvas.drawLine(0, provincePicker.getBottomLineY(), getWidth(), provincePicker.getBottomLineY(), centerLinePaint);
        }
    }
}

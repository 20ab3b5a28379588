/*
 * Shows a bottom-sheet picker for country, province and city. bindViews loads the country data,
 * keeps only the first country's provinces, picks the start province by name (or the first one),
 * and hands that province's cities plus the start names to PlacePickerLayout. Call
 * setInitialRegion before showPicker so the start names are in place when bindViews runs. On OK,
 * the chosen city is found again by its label.
 */
package com.zenvonix.msm.ui.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.msm.R;
import com.zenvonix.msm.callback.ProductLoadCallback;
import com.zenvonix.msm.data.ProvinceInfo;
import com.zenvonix.msm.model.CountryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for country, province and city. OK passes the chosen city's region id to
 * listener.onPicked, or 0 when no city matches, with the three names joined by single spaces.
 */
public class PlacePickerDialog extends Dialog{

    PlacePickerLayout picker;
    List<CountryModel.ProvinceListBean> provinces;
    ProductLoadCallback listener;
    /**
     * Stays empty unless setInitialRegion gets a non-empty value. An empty argument keeps the
     * earlier value.
     */
    private String initialProvince = "";
    private String initialCity = "";
    int provinceIndex = 0;

    protected Context context;
    private LayoutInflater inflater;
    private TextView okButton, cancelButton;
    
    public PlacePickerDialog(Context context, String initRegionName) {
        super(context, R.style.LoginDialogAnimation);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        getWindow().getAttributes().windowAnimations = R.style.LoginDialogAnimation;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setInitialRegion(String regionName, String selectedRegion){
        if(!EmptyUtils.isEmptyValue(regionName)){
            this.initialProvince = regionName;
        }
        if(!EmptyUtils.isEmptyValue(selectedRegion)){
            this.initialCity = selectedRegion;
        }
    }

    protected void bindViews(View parentView){
        cancelButton = parentView.findViewById(R.id.tv_cancel);
        okButton = parentView.findViewById(R.id.tv_ok);
        picker = parentView.findViewById(R.id.picker);
        List<CountryModel> countries = ProvinceInfo.loadCountries(context);
        // Expects at least one country, and only the first one's provinces are used.
        provinces = countries.get(0).getProvinceList();
        if(provinces == null || provinces.size() == 0){
            // Only logs the missing province data; the dialog still continues
            try {
                throw new Exception("provinceList is empty!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<CountryModel.ProvinceListBean.CityListBean> citys = new ArrayList<>();
        if(provinces != null && provinces.size() > 0){
            // The probe carries only a name, so indexOf finds a match through ProvinceListBean's
            // equals. A miss (-1) falls back to the first province.
            CountryModel.ProvinceListBean province = new CountryModel.ProvinceListBean();
            province.setRegionName(initialProvince);
            provinceIndex = provinces.indexOf(province);
            if(provinceIndex == -1){
                provinceIndex = 0;
            }
            citys = provinces.get(provinceIndex).getCityList();
        }else {
            // With no provinces, the city wheel still gets one blank entry.
            citys.add(new CountryModel.ProvinceListBean.CityListBean());
        }
        picker.setData(countries, provinces, citys, initialProvince, initialCity);
    }

    protected void setListeners(){
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    CountryModel.ProvinceListBean.CityListBean city = picker.getCityItem();
                    int cityId = 0;
                    // The id stays 0 unless getCityItem finds an entry whose name equals the
                    // selected city label.
                    int selectIndex = cityId;
                    if(city != null){
                        selectIndex = city.getRegionId();
                    }
                    // The text is the country, province and city labels joined by single spaces.
                    listener.onPicked(selectIndex, picker.getCountry() + " " + picker.getProvince() + " " + picker.getCity());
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
     * Same order as the date dialog: find the views, wire the buttons, size to full screen width,
     * anchor at the bottom, then show.
     */
    public void showPicker(){
        View parentView = inflater.inflate(R.layout.item_place_picker, null);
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

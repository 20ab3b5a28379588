/*
 * Loads a tree of countries, provinces and cities from a bundled JSON asset and finds a city's
 * full region name by its region id. Each lookup reads and parses the asset again through
 * loadCountries.
 */
package com.zenvonix.msm.data;

import android.content.Context;

import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.msm.model.CountryModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceInfo {
	/**
	 * 加载json获取省市区地址
	 */
	public static List<CountryModel> loadCountries(Context context) {
		List<CountryModel> ls = new ArrayList<>();
		
		try {
			String json_bd2 = FileUtils.readAssetText(context, "json/ja/CountryBean.json");
			
			JSONObject countryObject = new JSONObject(json_bd2);
			// Gson turns each entry of the countryList array into one CountryModel. If the array
			// is missing, the loop header throws and the catch leaves the list empty.
			JSONArray isArray = countryObject.optJSONArray("countryList");
			
			for(int i=0;i<isArray.length();i++){
				JSONObject s = isArray.optJSONObject(i);
				CountryModel bean = new Gson().fromJson(s.toString(),CountryModel.class);
				ls.add(bean);
			}
			
			// ls is never null here. The empty case is thrown only so that a stack trace is
			// printed, and callers still get the list, which may be empty.
			if(ls == null || ls.size() == 0){
				throw new Exception("ls is empty!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtils.info("ProvinceInfoUtils", ls.size()+"");
		return ls;
	}
	
	public static String findRegionName(Context context,int regionId){
		String regionName = "";
		
		List<CountryModel> ls = loadCountries(context);
		
		for(int i = 0;i < ls.size();i++){
			
			List<CountryModel.ProvinceListBean> ps = ls.get(i).getProvinceList();
			
			for(int j = 0;j < ps.size();j++){
				
				List<CountryModel.ProvinceListBean.CityListBean> cs = ps.get(j).getCityList();
				
				for(int k = 0;k < cs.size();k++){
					
					CountryModel.ProvinceListBean.CityListBean ctb = cs.get(k);
					
					// The first matching city wins, and its country, province and city names are
					// joined by single spaces. With no match, the result stays an empty string.
					if(ctb.getRegionId() == regionId){
						return ls.get(i).getRegionName()
								+" "
								+ps.get(j).getRegionName()
								+" "
								+ctb.getRegionName();
					}
				}
			}
		}
		
		return regionName;
	}
}

/*
 * Builds a paged product-list query as string parameters and posts them as a form to
 * ApiUrls.skinProductListUrl(). It parses the cosSkinProductList array from the JSON reply into
 * SkinProduct objects for the callback. Filter setters keep a field and add or remove the matching
 * parameter. loadData strips unset price bounds just before sending, and loadNextPage advances the
 * page and sends again.
 */
package com.zenvonix.cblib.common.bussiness.request;

import android.util.Log;

import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：这是获取产品列表的请求
 */
public class ProductListRequest extends BaseRequest {
    private static final String TAG =  ProductListRequest.class.getSimpleName();

    /**
     * 每页显示的大小
     **/
    private int pageSize;
    private String productType;
    private String skinType;
    private String effect;
    private String currency;
    private int minPrice;
    private int maxPrice;

    public ProductListRequest(Map<String, String> params) {
        super(params);
        // Only a null map gets the defaults pageNo 1 and pageSize 10; a map supplied by the caller
        // is used as given.
        if (params == null) {//防止外界传如的参数为空,需要手动初始化
            this.params = new HashMap<String, String>();//初始化请求参数
            setPageNo(pageNo);
            setPageSize(10);//默认最多返回10条数据
        }

    }

    public ProductListRequest() {
        this(null);
    }


    /**
     * 外界设置请求参数调用
     */
    public void putParam(String key, String value) {
        // Values that EmptyUtils.isEmptyString reports as empty are skipped, leaving any earlier
        // value for that key in place.
        if (!EmptyUtils.isEmptyString(value)) {//添加参数
            params.put(key, value);
        }
    }
    public void loadNextPage() {
        // pageNo is incremented first, so from page 1 this requests page 2.
        setPageNo(++pageNo);
        loadData();
    }
    /**
     * 加载请求数据
     */
    public void loadData() {
        LogUtils.info(TAG, "loadData url = " + params);
        LogUtils.info(TAG, "loadData mRequestParams = " + params);
        //如果最大价格和最小价格小于等于0则移除http的传入参数
        removeEmptyPriceParams();
        PostFormBuilder postBuilder = OkHttpUtils.post().url(ApiUrls.skinProductListUrl());
        // Every remaining parameter becomes a form field, so the price keys have already been
        // filtered by this point.
        for(String key:params.keySet()){
            postBuilder.addParams(key,params.get(key));
        }
        if (AppUtil.isJapaneseLocale()) {
            postBuilder.addHeader("Accept-Language", "ja-JP");
        }
        RequestCall call = postBuilder.build();
        call.execute(new JsonObjectCallback() {
            @Override
            public void onResponse(Object response, int id) {

                onJsonObject((JSONObject) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null)
                    callback.onError("------------------faild");
            }

            public void onJsonObject(JSONObject json_Object, int id) {
                Log.i(TAG, "postJsonObject=" + json_Object);
                // A null or empty JSON object reaches neither callback. A missing array or a parse
                // failure reports an error instead.
                if (json_Object != null && json_Object.length() > 0) {
                    try {
                        List<SkinProduct> skinProductList = SkinProduct.parseWithJsonList(json_Object.getJSONArray("cosSkinProductList"));
                        if (callback != null)
                            callback.onSuccess(skinProductList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onError("------------------faild");
                    }
                }

            }

        });
    }

    public void setProductType(String productType) {
        this.productType = productType;
        if (EmptyUtils.isEmptyString(productType)) {
            removeParam("productType");
        } else {
            putParam("productType", productType);
        }
    }

    public void setCurrency(String currency){
        this.currency = currency;
        if (EmptyUtils.isEmptyString(currency)){
            removeParam("currency");
        }else{
            putParam("currency",currency);
        }
    }

    public void setEffect(String effect) {
        this.effect = effect;
        if (EmptyUtils.isEmptyString(this.effect)) {
            removeParam("effect");
        } else {
            putParam("effect", effect);
        }
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
        if (EmptyUtils.isEmptyString(this.skinType)) {
            // Skin type is sent under the forSkin key.
            removeParam("forSkin");
        } else {
            putParam("forSkin", skinType);
        }
    }

    private void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        putParam("pageSize", "" + pageSize);
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
        // Negative minimums are clamped to 0 and the key is still written; only loadData decides
        // whether to drop it.
        if (this.minPrice < 0) {
            this.minPrice = 0;
        }
        putParam("minPrice", "" + this.minPrice);
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
        // The maximum is not clamped; a value of 0 or less is removed at send time.
        putParam("maxPrice", "" + this.maxPrice);
    }

    private void removeEmptyPriceParams() {
        // With min 100 and max 0, only maxPrice is dropped. minPrice goes only when both are 0 or
        // below, so min 0 and max 500 still sends minPrice 0.
        if (maxPrice <= 0) {
            removeParam("maxPrice");
        }

        if (minPrice <= 0) {
            if (maxPrice <= 0) {
                removeParam("minPrice");
            }
        }
    }
}

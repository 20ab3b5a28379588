/*
 * Fetches banner posts for a banner type with an HTTP GET and turns the JSON array reply into
 * PostBean objects for a result callback. The request carries the type's numeric value as the
 * scene and the current user id. Success and failure come back through the JsonArrayCallback,
 * whose handlers forward to the caller's callback.
 */
package com.zenvonix.msm.banner;

import com.zenvonix.cblib.common.banner.BannerType;
import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.callback.JsonArrayCallback;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * <p>
 * Banner数据加载远程库
 */

public class BannerRemoteSource {

    private final String TAG;

    private final String cacheKeyPrefix = "key_banner_";

    public BannerRemoteSource() {
        this.TAG = BannerRemoteSource.class.getName();
    }

    public void fetchBanners(BannerType bannerType, Callbacks.ResultCallback<List<PostBean>> callback) {
        // The type's getValue becomes the scene parameter; the third argument is not read by
        // requestBanners.
        requestBanners(bannerType.getValue(), callback, true);
    }

    public void requestBanners(final int applySense, final Callbacks.ResultCallback<List<PostBean>> callback, boolean showSystem) {
        OkHttpUtils.get().url(ApiUrls.postBannerListUrl())
                .addParams("applySence", "" + applySense)
                .addParams("user", "" + AppUtil.getCurrentUserId())
                .build()
                .execute(new JsonArrayCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        // The response object is cast to JSONArray, so a non-array reply would
                        // throw ClassCastException here.
                        JSONArray jsonArray = (JSONArray) o;
                        handleArray(jsonArray, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network error is forwarded with false as the second argument; with a
                        // null callback the error is dropped.
                        if (callback != null) {
                            callback.onError(e, false);
                        }
                    }

                    public void handleArray(JSONArray jsonArray, int id) {
                        // A null array or null callback produces no callback at all, so the caller
                        // then hears neither success nor error.
                        if (jsonArray != null && callback != null) {
                            // Gson maps the array back to a list of PostBean; an empty array gives
                            // an empty list, which is still passed to onSuccess.
                            List<PostBean> beans = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PostBean>>() {
                            }.getType());
                            callback.onSuccess(beans);
                        }
                    }
                });
    }

}

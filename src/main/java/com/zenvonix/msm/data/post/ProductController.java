/*
 * Loads skin products and product banners for a home screen listener, from the server when
 * isConnectedToOtherWifi is true and from a per-user ProductCache otherwise. Request parameters
 * collected by putParam are reused for every product load. Online product results are shown and
 * then saved to the cache; offline results are read on a worker thread, stored in products and
 * handed back through handler. Banners use a loading flag so only one network request is in
 * flight; it is set before the request and cleared on error and at the end of parseBanners.
 * Offline banners are built from the cache on the calling thread.
 */
package com.zenvonix.msm.data.post;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvonix.cblib.common.cache.ProductCache;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.BannerItem;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.wifi.WifiAdmin;
import com.zenvonix.msm.home.listener.HomeDataListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品数据控制器
 *
 */

public class ProductController {

    private HomeDataListener view;
    private ProductCache cache;
    /**
     * Holds only non-empty keys with non-null values, as strings; entries stay for later loads,
     * and a repeated key replaces the old value.
     */
    private HashMap<String, String> params;
    /**
     * True while a network banner request is outstanding.
     */
    private boolean loading;
    /**
     * Written by the offline worker thread and read later by handler when message 1 arrives.
     */
    List<SkinProduct> products;

    public ProductController(HomeDataListener view) {
        params = new HashMap<>();
        this.view = view;
        // The cache is bound to the user id current at construction time.
        this.cache = new ProductCache(AppUtils2.getContext(), AppUtil.getCurrentUserId());
    }

    // 设置请求参数
    public void putParam(String key, Object value) {
        // Empty keys and null values are ignored silently; other values are stored through
        // toString, so 20 becomes "20".
        if (!EmptyUtils.isEmptyString(key) && !EmptyUtils.isNull(value))
            params.put(key, value.toString());

    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    // 加载产品：联网时请求服务器，否则从缓存读取
    public void loadProducts() {
        if (WifiAdmin.getInstance().isConnectedToOtherWifi()) {
            GetBuilder get = OkHttpUtils.get().url(ApiUrls.skinProductListUrl());

            // Every stored parameter is copied into the query string.
            if (params != null) {
                for (String key : params.keySet()) {
                    get.addParams(key, params.get(key));
                }
            }
            // Japanese users get a ja-JP Accept-Language header.
            if (AppUtil.isJapanese()) {
                get.addHeader("Accept-Language", "ja-JP");
            }
            get.build().execute(new JsonObjectCallback() {
                @Override
                public void onResponse(Object o, int i) {
                    JSONObject jsonObject=(JSONObject)o;
                    handleObject(jsonObject,i);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    LogUtils.logError("ProductController", e.toString());
                    // Message 0 makes handler clear the listener's products on its thread.
                    handler.obtainMessage(0).sendToTarget();
                }

                public void handleObject(JSONObject obj, int id) {
                    parseProducts(obj);
                }

            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt during this 200 ms wait skips the cache read and sends no
                        // message, so the view keeps its current state.
                        Thread.sleep(200);
                        // Parameters never set pass null to the cache query.
                        products = cache.queryProducts(SkinProduct.SkinProductType.TypeProduct, params.get("pageNo"),
                                params.get("pageSize"), params.get("forSkin"), params.get("effect"));
                        // Message 1 hands the cached list to handler, which calls setProducts on
                        // its own thread.
                        handler.obtainMessage(1).sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Created during construction, so it runs on the constructing thread's Looper; returning false
     * lets the message's own target handling continue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    view.clearProducts();
                    break;
                case 1:
                    // A null cache result or a null listener leaves the view unchanged.
                    if (products != null && view != null) {
                        view.setProducts(products);
                    }
                    break;
            }
            return false;
        }
    });

    // 加载广告banner
    public void loadBanners() {
        // A second call while a request is outstanding returns at once, without any callback.
        if (loading) {
            return;
        }
        if (WifiAdmin.getInstance().isConnectedToOtherWifi()) {
            GetBuilder get = OkHttpUtils.get().url(ApiUrls.skinProductBannerUrl());

            get.addParams("userId", String.valueOf(AppUtil.getCurrentUserId()));
            // The flag is set before executing, so a call made while this request runs is ignored.
            loading = true;

            if (AppUtil.isJapanese()) {
                get.addHeader("Accept-Language", "ja-JP");
            }
            get.build().execute(new JsonObjectCallback() {
                @Override
                public void onResponse(Object o, int i) {
                    JSONObject jsonObject=(JSONObject)o;
                    handleObject(jsonObject,i);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // On error the flag is cleared so a later call can retry, and the banners are
                    // cleared.
                    loading = false;
                    view.clearBanners();
                }

                public void handleObject(JSONObject obj, int id) {
                    parseBanners(obj);
                }

            });
        }else {
            // The offline path reads cached banners synchronously on the calling thread and never
            // touches loading.
            List<SkinProduct> list = cache.queryProducts(SkinProduct.SkinProductType.TypeBanner, "0", "0", null, null);
            if (view != null) {
                List<BannerItem> result = new ArrayList<>();
                for (SkinProduct e : list) {
                    String url = e.getPictureUrl();
                    // The title starts as the cached post URL and falls back to the localized
                    // product name only when that is empty.
                    String title = e.getPostUrl();

                    String tag = e.getSellPoint();
                    // Sell points longer than 30 characters are cut to their first 30, for example
                    // 45 characters become 30.
                    if (tag != null && tag.length() > 30) {
                        tag = tag.substring(0, 30);
                    }

                    if (TextUtils.isEmpty(title)) {
                        title = AppUtil.isChinese() ? e.getProductChineseName() : e.getProductEnglishName();
                    }

                    // Cached entries without a picture URL are dropped from the result.
                    if (!TextUtils.isEmpty(url)) {
                        result.add(new BannerItem("" + e.getId(), url, title, tag));
                    }
                }
                view.setBanners(result);
            }
        }
    }

    // 解析产品
    private void parseProducts(JSONObject object) {
        try {
            // An empty object is ignored; a missing "cosSkinProductList" throws JSONException,
            // which is printed and leaves view and cache untouched.
            if(object!=null && object.length()>0) {
                List<SkinProduct> skinProducts = SkinProduct.parseWithJsonList(object.getJSONArray("cosSkinProductList"));
                if (view != null) {
                    view.setProducts(skinProducts);
                    // Results are saved to the cache only when a listener is present.
                    cache.saveProducts(skinProducts, SkinProduct.SkinProductType.TypeProduct);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析banner
    private void parseBanners(JSONObject object) {
        try {
            if (object != null) {
                // A missing or empty array leaves cache and view unchanged, and only loading is
                // cleared below.
                JSONArray array = object.optJSONArray("cosSkinProductList");
                if(array!=null && array.length()>0) {
                    List<BannerItem> list = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optString returns "" when pictureUrl is absent, so only that entry is
                        // skipped by the check below.
                        String url = obj.optString("pictureUrl");
                        String title = obj.optString("postTitle");
                        if (TextUtils.isEmpty(title)) {
                            title = AppUtil.isChinese() ? obj.optString("productChineseName") : obj.optString("productEnglishName");
                        }
                        if (!TextUtils.isEmpty(url)) {
                            String tag = obj.optString("sellPoint");
                            // optString never returns null, so the tag can be cut to 30 characters
                            // without a null check.
                            if (tag.length() > 30) {
                                tag = tag.substring(0, 30);
                            }
                            String id = obj.optString("id");
                            list.add(new BannerItem(id, url, title, tag));
                        }

                    }
                    // Banners are cached before being shown, so the offline path can rebuild them
                    // later.
                    cache.saveBanners(list);
                    if (view != null) {
                        view.setBanners(list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared whatever the parse outcome, including a JSONException, so the next loadBanners
        // can start a new request.
        loading = false;
    }

}

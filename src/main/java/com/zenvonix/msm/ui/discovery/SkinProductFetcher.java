/*
 * Sends favourite and listing requests for skin products and turns their JSON replies into
 * callbacks. submitFavourite and submitCancelFavourite post the instance's productId through
 * postAction, which succeeds only when the reply's "result" field is true. loadProducts sends a
 * paged GET through fetchProducts, which parses the "result" array into SkinProduct objects and id
 * strings. Each of these stores its callback in a field that the response handler reads when the
 * reply arrives, so a second call of the same kind replaces the callback for any reply still
 * pending. loadProductList takes a full URL and its own callback and keeps no state.
 */
package com.zenvonix.msm.ui.discovery;

import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.SkinProduct;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.HttpUtils;
import com.zenvonix.cblib.common.net.request.RequestParams;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinProductFetcher {

    private String tag = SkinProductFetcher.class.getSimpleName();

    /**
     * Both favourite calls send this value as productId and as id. The no-argument constructor
     * leaves it empty, so those calls then send an empty id.
     */
    private String productId = "";
    public interface ActionCallback {
        void onSuccess();

        void onFailure(Exception ex);
    }

    /**
     * Set by the two favourite calls and read by postAction's callback when the reply arrives.
     */
    ActionCallback listener;

    public interface ProductIdCallback {

        void onSuccess(List<String> ids);

        void onError(Exception ex);
    }

    /**
     * When this is non-null, fetchProducts reports the parsed ids and any error to it, alongside
     * listListener.
     */
    ProductIdCallback idListener;

    public interface ProductListCallback {
        void onSuccess(List<SkinProduct> products);

        void onError(Exception ex);
    }

    /**
     * Set by loadProducts; it receives the parsed list or the error from fetchProducts.
     */
    ProductListCallback listListener;
    public SkinProductFetcher(){

    }
    public SkinProductFetcher(String productId){
       this.productId = productId;
    }

    public void submitFavourite(final ActionCallback listener) {

        this.listener = listener;

        final String url = ApiUrls.favoriteLikeUrl();
        // The two favourite calls send the same parameters and differ only in their URL.
        final HashMap<String, String> params = buildProductParams(productId);

        postAction(url, params);
    }

    public void submitCancelFavourite(final ActionCallback listener) {

        this.listener = listener;

        final String url = ApiUrls.favoriteDislikeUrl();
        final HashMap<String, String> params = buildProductParams(productId);

        postAction(url, params);
    }

    /**
     * pageNo and pageSize are sent as "start" and "page". For example, loadProducts(2, 10, cb)
     * sends start=2 and page=10, along with userId and type=0.
     */
    public void loadProducts(final int pageNo, final int pageSize, final ProductListCallback listener) {

        this.listListener = listener;

        final String url = ApiUrls.myFavoritesUrl();
        final HashMap<String, String> params = buildPageParams(pageNo, pageSize);

        fetchProducts(url, params);
    }

    public void loadProductList(String url, final ResultCallback<List<SkinProduct>> callback) {
        RequestParams requestParams = new RequestParams(url);
        HttpUtils.get(requestParams, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                parseProductList(result);
            }

            @SuppressWarnings("TryWithIdenticalCatches")
            public void parseProductList(JSONObject jsonObj) {
                List<SkinProduct> products = new ArrayList<>();
                try {
                    // A missing or empty "result" array produces an empty list through onSuccess,
                    // not an error.
                    JSONArray jsonArray = jsonObj.optJSONArray("result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            SkinProduct product = SkinProduct.parseWithJson(obj);
                            products.add(product);
                        }
                    }

                    // This is reached only when every element parsed. A failure on any element
                    // drops the partial list and reports the exception instead.
                    callback.onSuccess(products);

                } catch (JSONException e) {
                    LogUtils.logError(tag, e.toString());
                    callback.onError(e, false);
                } catch (Exception e) {
                    LogUtils.logError(tag, e.toString());
                    callback.onError(e, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is forwarded with the flag set to false, as on the parse path.
                callback.onError(ex, false);
            }
        });
    }

    private HashMap<String, String> buildPageParams(int pageNo, int pageSize) {
        HashMap<String, String> results = new HashMap<>();

        // Numbers become strings by concatenation. The userId is read when the map is built, so it
        // is the user signed in at that moment.
        results.put("userId", "" + AppUtil.getCurrentUserId());
        results.put("type", "0");
        results.put("start", "" + pageNo);
        results.put("page", "" + pageSize);

        return results;
    }

    private HashMap<String, String> buildProductParams(String productId) {
        HashMap<String, String> results = new HashMap<>();

        results.put("userId", "" + AppUtil.getCurrentUserId());
        results.put("type", "0");
        results.put("productId", productId);
        results.put("id", productId);

        return results;
    }

    private void fetchProducts(final String url, final HashMap<String, String> params) {

        GetBuilder builder = OkHttpUtils.get().url(url);

        // Each map entry becomes a query parameter; a null map sends the bare URL.
        if (params != null) {
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addParams(key, params.get(key));
            }
        }

        // Only a Japanese locale adds an explicit Accept-Language header; otherwise this code adds
        // none.
        if(AppUtil.isJapaneseLocale()){
            builder.addHeader("Accept-Language", "ja-JP");
        }

        RequestCall request = builder.build();
        request.execute(new JsonObjectCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // JsonObjectCallback hands over an Object, which is cast here to JSONObject for
                // parsing.
                parseProductResponse((JSONObject)response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure goes to whichever of the two callbacks are set; with neither
                // set, the error is dropped.
                if (idListener != null) {
                    idListener.onError(e);
                }

                if (listListener != null) {
                    listListener.onError(e);
                }
            }

            @SuppressWarnings("TryWithIdenticalCatches")
            public void parseProductResponse(JSONObject jsonObj, int i) {

                List<SkinProduct> products = new ArrayList<>();
                List<String> ids = new ArrayList<>();

                try {
                    JSONArray jsonArray = jsonObj.optJSONArray("result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject obj = jsonArray.getJSONObject(i1);
                            SkinProduct product = SkinProduct.parseWithJson(obj);
                            products.add(product);
                            // Ids are read with optInt, so an element without a numeric "id" adds
                            // "0", while {"id":42} adds "42". The products and ids lists stay
                            // index-aligned.
                            ids.add("" + obj.optInt("id"));
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logError(tag, e.toString());

                    if (idListener != null) {
                        idListener.onError(e);
                    }

                    if (listListener != null) {
                        listListener.onError(e);
                    }
                    // Returning here stops a failed parse from also reporting success with a
                    // partial list.
                    return;
                } catch (Exception e) {
                    LogUtils.logError(tag, e.toString());

                    if (idListener != null) {
                        idListener.onError(e);
                    }

                    if (listListener != null) {
                        listListener.onError(e);
                    }
                    return;
                }

                // Success is reported only after the whole array parsed; an empty or absent array
                // gives two empty lists.
                if (idListener != null) {
                    idListener.onSuccess(ids);
                }

                if (listListener != null) {
                    listListener.onSuccess(products);
                }
            }
        });
    }

    private void postAction(String url, HashMap<String, String> params) {
        HttpClient.post(url, params, new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject jsonObj) {
                LogUtils.debug(tag, "result json=" + jsonObj);

                // A null reply or an object with no keys counts as a failure with "empty
                // response".
                if (jsonObj != null && jsonObj.length() > 0) {
                    try {
                        // optBoolean is true only for a true value or the string "true". Anything
                        // else, including a missing key, goes to onFailure with "http error".
                        boolean result = jsonObj.optBoolean("result");
                        if (result) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(new Exception("http error"));
                            }
                        }
                    }catch (Exception e) {
                        LogUtils.logError(tag, e.toString());

                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }
                } else if (listener != null) {
                    listener.onFailure(new Exception("empty response"));
                }
            }

            @Override
            public void onError(HttpError error) {
                // The HttpError itself is passed as the failure exception.
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }
}

/*
 * Loads post data for the UI: post categories from local preferences, post lists from given URLs,
 * and a user's own posts. It also sends favourite and unfavourite requests. Network calls run
 * through OkHttpUtils callbacks, and JSON arrays are turned into PostBean lists by Gson in
 * parsePosts. submitLike and submitDislike both go through submitIndex, which turns the server's
 * status flag into a Boolean result.
 */
package com.zenvonix.msm.data.post;

import com.zenvonix.cblib.common.callback.Callbacks;
import com.zenvonix.cblib.common.callback.JsonArrayCallback;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.PostBean;
import com.zenvonix.cblib.common.model.TitleItem;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子数据控制器
 *
 */
public class PostDataController {

    /**
     * Preference key under which the post categories are read as a JSON array.
     */
    private final String titleKey = "key_post_title";
    private final String listKey = "key_post_list";

    public PostDataController() {

    }

    // 读取本地保存的帖子分类
    public List<TitleItem> loadTitles() {
        // A missing or empty stored array still yields an empty, non-null list through
        // parseTitles.
        JSONArray jsonArray = PreferenceUtils.getJsonArrayPref(titleKey);
        return parseTitles(jsonArray);
    }

    // 根据url获取帖子列表
    public void fetchPosts(String url, final Callbacks.ResultCallback<List<PostBean>> callback) {
        // With a null callback no request is sent at all.
        if (callback != null) {
            OkHttpUtils.get().url(url).build().execute(new JsonArrayCallback() {
                @Override
                public void onResponse(Object o, int i) {
                    JSONArray jsonArray = (JSONArray) o;
                    handleArray(jsonArray, i);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    // The error is reported before logging, with false as the second argument.
                    callback.onError(e,false);
                    LogUtils.logError("PostDataController", "getPostList network error:" + e.toString());
                }

                public void handleArray(JSONArray jsonArray, int id) {
                    List<PostBean> list = parsePosts(jsonArray);
                    // An empty or unparsable result becomes an error, so onSuccess here only ever
                    // sees a non-empty list.
                    if (list != null && list.size() != 0) {
                        callback.onSuccess(list);
                    }else{
                        callback.onError(new RuntimeException("null result !"),false);
                    }
                }
            });
        }
    }

    // 解析教程数据
    private List<PostBean> parsePosts(JSONArray jsonArray){
        // Returns null for a null or empty array instead of an empty list, which callers must
        // handle.
        if (jsonArray != null && jsonArray.length() != 0) {
            List<PostBean> ad = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PostBean>>() {
            }.getType());
            return ad;
        }
        return null;
    }

    // 解析教程标题
    private List<TitleItem> parseTitles(JSONArray jsonArray) {
        // The result is never null; with no stored data it stays empty.
        List<TitleItem> titles = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                // Missing fields fall back to optString's empty string and optInt's 0, so an entry
                // without "id" gets id 0.
                TitleItem item = new TitleItem(obj.optString("name"), obj.optInt("id"));
                item.stateId = obj.optInt("stateId");
                item.sort = obj.optInt("sort");
                titles.add(item);
            }
        }
        return titles;
    }

    // 获取当前用户的帖子列表
    public void fetchUserPosts(String url, final Callbacks.ResultCallback<List<PostBean>> callback) {
        // Unlike fetchPosts, the request is sent even when the callback is null, and the current
        // user id is added as "userId".
        OkHttpUtils.get().url(url).addParams("userId", String.valueOf(AppUtil.getCurrentUserId())).build().execute(new JsonArrayCallback() {
            @Override
            public void onResponse(Object o, int i) {
                JSONArray jsonArray = (JSONArray) o;
                handleArray(jsonArray,i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (callback != null) {
                    callback.onError(e,false);
                }
            }

            public void handleArray(JSONArray array, int id) {
                if (callback != null) {
                    // parsePosts returns null for an empty or missing array, so onSuccess may
                    // receive null here.
                    callback.onSuccess(parsePosts(array));
                }

            }
        });
    }

    // 向服务器提交id，响应的status为true时回调成功
    public void submitIndex(String url, String id, final Callbacks.ResultCallback<Boolean> callback) {
        // Posts the current user id and the given index; the response must be a JSON object with a
        // boolean "status".
        OkHttpUtils.post().url(url)
                .addParams("user", String.valueOf(AppUtil.getCurrentUserId()))
                .addParams("index", id)
                .build()
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        JSONObject jsonObject = (JSONObject) o;
                        handleObject(jsonObject,i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback !=null) {
                            callback.onError(e,false);
                        }
                    }

                    public void handleObject(JSONObject obj, int id) {
                        if (!EmptyUtils.isEmptyValue(obj) && obj.optBoolean("status")) {
                            // Only a true "status" counts as success; any other answer, an empty
                            // one too, is reported as an error.
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        } else if (callback != null) {
                            // The refused object is put into the message text, which reads "null"
                            // when the response was null.
                            callback.onError(new Exception("refused: " + obj), false);
                        }
                    }
                });
    }

    // 提交收藏
    public void submitLike(String id, final Callbacks.ResultCallback<Boolean> callback) {
        // Same flow as submitIndex, against the collecting URL.
        submitIndex(ApiUrls.postCollectingUrl(), id, callback);
    }

    // 取消收藏
    public void submitDislike(String id, final Callbacks.ResultCallback<Boolean> callback) {
        // Same flow as submitIndex, against the collecting-cancel URL.
        submitIndex(ApiUrls.postCollectingCancelUrl(), id, callback);
    }

}

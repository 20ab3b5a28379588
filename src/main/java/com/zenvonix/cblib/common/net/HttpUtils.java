/*
 * Sends HTTP requests described by RequestParams through the OkHttpUtils library and hands the
 * JSONObject reply, or the failure, to a ResultCallback. post and get both copy the params map
 * into the request builder, and post also attaches files. Each then executes with a
 * JsonObjectCallback whose onResponse and onError relay to the caller's callback. Results arrive
 * only through that callback, never as return values.
 */
package com.zenvonix.cblib.common.net;

import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.net.request.RequestParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HttpUtils {
    private static String TAG = "HttpUtils";

    public static void post(RequestParams param, final ResultCallback<JSONObject> callback) {
        // A null param sends nothing and never invokes the callback, so a caller waiting on the
        // callback gets no signal.
        if(param != null){
            PostFormBuilder form = OkHttpUtils.post().url(param.getUrl());
            Map<String, String> paramsMap = param.getParams();
            if(paramsMap != null){
                Iterator<String> iterator  = paramsMap.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    form.addParams(key,paramsMap.get(key));
                }
            }

            Map<String, File> fileMap = param.getFiles();
            if(fileMap != null){
                Iterator<String> iterator  = fileMap.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    // The map key serves as both the form field name and the uploaded file name.
                    form.addFile(key, key, fileMap.get(key));
                }
            }

            form.build().execute(new JsonObjectCallback(){

                @Override
                public void onResponse(Object response, int id) {
                    handleSuccess((JSONObject) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if(callback != null){
                        // Forwards the Exception unchanged with false as the second argument; the
                        // OkHttp Call is not passed on.
                        callback.onError(e, false);
                    }
                }

                public void handleSuccess(JSONObject response, int id) {
                    if(callback != null){
                        callback.onSuccess(response);
                    }
                }

            });
        }
    }

    public static void get(RequestParams param, final ResultCallback<JSONObject> callback) {
        if(param != null){
            // The params become URL query parameters. Any files in the RequestParams are ignored
            // by get.
            GetBuilder form = OkHttpUtils.get().url(param.getUrl());
            Map<String, String> paramsMap = param.getParams();
            if(paramsMap != null){
                Iterator<String> iterator  = paramsMap.keySet().iterator();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    form.addParams(key,paramsMap.get(key));
                }
            }
            form.build().execute(new JsonObjectCallback(){

                @Override
                public void onResponse(Object response, int id) {
                    handleSuccess((JSONObject) response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if(callback != null){
                        callback.onError(e, false);
                    }
                }

                public void handleSuccess(JSONObject response, int id) {
                    if(callback != null){
                        callback.onSuccess(response);
                    }
                }

            });
        }
    }
}

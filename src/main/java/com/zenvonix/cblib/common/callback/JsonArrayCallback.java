/*
 * Turns an HTTP response body into a JSONArray for the okhttp callback chain. A read or parse
 * failure is printed, and an empty array is returned in its place rather than null.
 */
package com.zenvonix.cblib.common.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayCallback extends Callback {
    @Override
    public JSONArray parseNetworkResponse(Response response, int id) {
        JSONArray array = null;
        try {
            // OkHttp's string() consumes the body, so it can be read only once for each response.
            String string = response.body().string();
            array = new JSONArray(string);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            try {
                array = new JSONArray("[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

}

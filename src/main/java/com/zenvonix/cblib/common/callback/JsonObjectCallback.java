/*
 * Parses an HTTP response body into a JSONObject for the okhttp callback chain. An unreadable body
 * or invalid JSON is printed, and an empty object is returned instead of null.
 */
package com.zenvonix.cblib.common.callback;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) {
        return parseJsonObject(response, id);
    }

    public JSONObject parseJsonObject(Response response, int id) {
        JSONObject jSONObject = null;
        try {
            String string = response.body().string();
            jSONObject = new JSONObject(string);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jSONObject == null) {
            try {
                jSONObject = new JSONObject("{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }
}

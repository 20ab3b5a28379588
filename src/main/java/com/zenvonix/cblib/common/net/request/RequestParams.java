/*
 * Pairs a url with two insertion-ordered maps, one for form fields and one for files. put fills
 * only the field map. Files can be added only through the live map that getFiles returns.
 */
package com.zenvonix.cblib.common.net.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url plus the form fields and files of one request, as HttpUtils sends them.
 */
public class RequestParams {
    private String url;
    private Map<String, String> params = new LinkedHashMap<>();
    private Map<String, File> files = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    /**
     * Putting a key again replaces its value but keeps the key's first position in the order.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        // The files map is left out of this text.
        return url + " " + params;
    }
}

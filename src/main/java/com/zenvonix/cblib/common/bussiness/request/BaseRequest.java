/*
 * Base for paged list requests. It holds a mutable parameter map, the current page number starting
 * at 1, and a callback for success or error.
 */
package com.zenvonix.cblib.common.bussiness.request;

import java.util.List;
import java.util.Map;

/**
 * 类描述：这是我们封装的请求基类,封装请求参数及请求是否成功的回调接口
 */
public abstract class BaseRequest {
    /**请求参数**/
    protected Map<String, String> params;
    /**当前的页码(默认是从1开始)**/
    protected int pageNo;
    /**请求回调**/
    protected Callback2 callback;

    public BaseRequest(Map<String, String> params) {
        this.params = params;
        pageNo = 1;
    }

    public void removeParam(String key) {
        if (params.containsKey(key)) {
            params.remove(key);
        }
    }
    public void setPageNo(int pageNo) {
        // Pages below 1 become 1, and the value is mirrored into params under pageNo, so params
        // must be non-null before this is called.
        this.pageNo = pageNo < 1 ? 1 : pageNo;
        params.put("pageNo", "" + this.pageNo);
    }
    /**
     * 设置请求回调
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 请求回调
     */
    public static interface Callback2 {
        public void onSuccess(List<?> resultList);

        public void onError(String errorStr);
    }

}

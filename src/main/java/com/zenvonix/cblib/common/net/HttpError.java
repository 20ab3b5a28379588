package com.zenvonix.cblib.common.net;

/**
 * A failed request as HttpClient hands it to HttpCallback.
 */
public class HttpError extends Exception {
    public HttpError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}

// Stand-in for the tsy social SDK's com.tsy.sdk.social.listener.AccessCallback (not served by a registry):
// result of a WeiXinApi request.
package com.tsy.sdk.social.listener;

import java.util.Map;

public interface AccessCallback {
    void onComplete(Map<String, String> data);

    void onError(String msg);
}

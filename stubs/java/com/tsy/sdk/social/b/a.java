// Stand-in for the tsy social SDK's sign-in listener, imported under its minified name com.tsy.sdk.social.b.a
// (not served by a registry): a(type, userData) on success, a(type, message) on error, a(type) on cancel.
package com.tsy.sdk.social.b;

import com.tsy.sdk.social.PlatformType;

import java.util.Map;

public interface a {
    void a(PlatformType platformType, Map<String, String> data);

    void a(PlatformType platformType, String errorMsg);

    void a(PlatformType platformType);
}

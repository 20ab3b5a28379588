// Stand-in for the tsy social SDK's share listener, imported under its minified name com.tsy.sdk.social.b.c
// (not served by a registry): a(type) on success, a(type, message) on error, b(type) on cancel.
package com.tsy.sdk.social.b;

import com.tsy.sdk.social.PlatformType;

public interface c {
    void a(PlatformType platformType);

    void a(PlatformType platformType, String errorMsg);

    void b(PlatformType platformType);
}

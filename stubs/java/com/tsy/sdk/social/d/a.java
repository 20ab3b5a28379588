// Stand-in for the tsy social SDK's share media type, imported under its minified name com.tsy.sdk.social.d.a
// (not served by a registry). The app only holds and passes it on.
package com.tsy.sdk.social.d;

public interface a {
}

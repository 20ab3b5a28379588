// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.User (not served by a registry): the account fields read by the app.
package com.twitter.sdk.android.core.models;

public class User {
    public String idStr;
    public String name;
    public String lang;
    public String profileImageUrlHttps;
}

package com.zenvonix.user.model.bean;

/**
 * Profile a social platform returns, as sent to the backend to bind a login.
 */
public class UserProfile {
    public String userID;
    public String gender;
    public String avatar;
    public String nickname;
}

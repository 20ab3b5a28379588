/*
 * Holds the signed-in user's profile and session values as one Serializable object, each in a
 * private field with a plain getter and setter. No setter checks, converts or derives anything, so
 * every value reads back exactly as it was last set. Fields never set stay at Java defaults: 0 for
 * the numbers and null for the strings.
 */
package com.zenvonix.cblib.common.model.user;

import java.io.Serializable;

/**
 * The signed-in user as the user module and the app database keep it.
 */
public class LoginUser implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable. Changing it makes copies written before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Numeric id kept as a long; it is 0 until setUserID is called.
     */
    private long userID;
    private String nickName;
    /**
     * Stored as a bare int; the class gives it no meaning or range.
     */
    private int gender;
    private String location;
    private String avatarUrl;
    /**
     * Not marked transient, so it is written out with every other field whenever the object is
     * serialized.
     */
    private String token;
    private String phoneNumber;
    /**
     * Kept apart from birthDate; neither is computed from the other, so the two can disagree.
     */
    private int age;
    /**
     * Kept as text; the class never parses it or checks its format.
     */
    private String birthDate;
    private String email;
    /**
     * Set independently of regionName; nothing keeps the id and the name matching.
     */
    private int regionId;
    private String regionName;
    private String skinType;
    private String account;
    private String loginName;
    /**
     * Plain int with no constants or checks in this class.
     */
    private int loginType;
    /**
     * The location string and city, province and country are separate fields, each set on its own,
     * and none is built from the others.
     */
    private String city;
    private String province;
    private String country;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}

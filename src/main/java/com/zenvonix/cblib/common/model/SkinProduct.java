/*
 * Built from one server JSON object by parseWithJson, or field by field through setters, and read
 * by screens through getters. getShowBrandName and getShowProductName choose the Chinese or
 * English name on each call from AppUtil.isChinese. productType tells plain product rows from
 * banner rows.
 */
package com.zenvonix.cblib.common.model;

import android.text.TextUtils;

import com.zenvonix.cblib.common.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A skin care product as the server lists it and the Product table caches it.
 */
public class SkinProduct {

    /** Kind of row in the Product table. */
    public enum SkinProductType {
        TypeProduct(0),
        TypeBanner(1);

        private int value;

        SkinProductType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Linear search over the members. An unknown int falls back to TypeProduct, so a bad
         * stored value reads as a plain product. This overloads the enum's built-in
         * valueOf(String).
         */
        public static SkinProductType valueOf(int value) {
            for (SkinProductType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TypeProduct;
        }
    }

    /**
     * keyId is set only through setKeyId and has no getter here. id is the JSON "id" that
     * parseWithJson reads.
     */
    private long keyId;
    private long id;
    private String state;
    private String brandEnglishName;
    private String brandChineseName;
    private String productChineseName;
    private String productEnglishName;
    private String forSkin;
    private String effect;
    private String sellPoint;
    private String pictureUrl;
    private String postUrl;
    /**
     * Not filled by parseWithJson; it is set only through setCachePath.
     */
    private String cachePath;
    private boolean favourite;
    /**
     * Defaults to TypeProduct, and parseWithJson leaves it unchanged, so a parsed product is a
     * plain product unless setProductType runs.
     */
    private SkinProductType productType = SkinProductType.TypeProduct;

    public SkinProduct() {
    }

    public SkinProduct(long id) {
        this.id = id;
    }

    public static SkinProduct parseWithJson(JSONObject obj) throws JSONException {
        // getLong throws JSONException when "id" is missing or not a number, which aborts the
        // whole parse. The other fields use opt methods that never throw for a missing key: a
        // missing string becomes "", a missing flag false.
        SkinProduct product = new SkinProduct(obj.getLong("id"));
        product.state = obj.optString("state");
        product.brandEnglishName = obj.optString("brandEnglishName");
        product.brandChineseName = obj.optString("brandChineseName");
        product.productChineseName = obj.optString("productChineseName");
        product.productEnglishName = obj.optString("productEnglishName");
        product.forSkin = obj.optString("forSkin");
        product.effect = obj.optString("effect");
        product.sellPoint = obj.optString("sellPoint");
        product.pictureUrl = obj.optString("pictureUrl");
        product.postUrl = obj.optString("postUrl");
        // The JSON key is "isFavourite", while the field is favourite.
        product.favourite = obj.optBoolean("isFavourite");
        return product;
    }

    /**
     * Keeps array order. One bad element throws out of the loop, so no partial list is returned;
     * an empty array gives an empty list.
     */
    public static List<SkinProduct> parseWithJsonList(JSONArray array) throws JSONException {
        List<SkinProduct> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            products.add(parseWithJson(array.getJSONObject(i)));
        }
        return products;
    }

    /** Brand name in the app's language: the Chinese one in Chinese when there is one. */
    public String getShowBrandName() {
        // Example: in Chinese with brandChineseName "" this returns the English name. Outside
        // Chinese it always returns the English name, even when that one is empty.
        return AppUtil.isChinese() && !TextUtils.isEmpty(brandChineseName) ? brandChineseName : brandEnglishName;
    }

    /** Product name in the app's language: the Chinese one in Chinese when there is one. */
    public String getShowProductName() {
        // Same rule as getShowBrandName, applied to the product name fields.
        return AppUtil.isChinese() && !TextUtils.isEmpty(productChineseName) ? productChineseName : productEnglishName;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBrandEnglishName() {
        return brandEnglishName;
    }

    public void setBrandEnglishName(String brandEnglishName) {
        this.brandEnglishName = brandEnglishName;
    }

    public String getBrandChineseName() {
        return brandChineseName;
    }

    public void setBrandChineseName(String brandChineseName) {
        this.brandChineseName = brandChineseName;
    }

    public String getProductChineseName() {
        return productChineseName;
    }

    public void setProductChineseName(String productChineseName) {
        this.productChineseName = productChineseName;
    }

    public String getProductEnglishName() {
        return productEnglishName;
    }

    public void setProductEnglishName(String productEnglishName) {
        this.productEnglishName = productEnglishName;
    }

    public String getForSkin() {
        return forSkin;
    }

    public void setForSkin(String forSkin) {
        this.forSkin = forSkin;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setProductType(SkinProductType productType) {
        this.productType = productType;
    }
}

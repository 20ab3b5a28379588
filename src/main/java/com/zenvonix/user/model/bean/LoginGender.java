/*
 * Maps gender text to the two int codes: "1", "m" or "M", and "男" give GENDER_MALE; anything else,
 * including null, empty, "0" or "f", gives GENDER_FEMALE.
 */
package com.zenvonix.user.model.bean;

import android.text.TextUtils;

public class LoginGender {
    public static final int GENDER_FEMALE = 0;  // 女
    public static final int GENDER_MALE = 1;    // 男

    public static int getIntGender(String value) {

        if (!TextUtils.isEmpty(value)
                && (value.equals("1") || value.equalsIgnoreCase("m") || value.equals("男"))) {
            return GENDER_MALE;
        } else {
            return GENDER_FEMALE;

        }
    }
}

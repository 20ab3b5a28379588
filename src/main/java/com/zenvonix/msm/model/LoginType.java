/*
 * Defines four login variants and maps each to a numeric code, 1 through 4 in declaration order.
 */
package com.zenvonix.msm.model;

public enum LoginType {
    PHONE_EMAIL_NO,
    PHONE_EMAIL_YES,
    THIRD_EMAIL_NO,
    THIRD_EMAIL_YES,
    ;

    /**
     * A constant that matches no case keeps the default 1, and a null argument makes the switch
     * throw NullPointerException.
     */
    public static int valueOf(LoginType type){
        int ret = 1;
        switch (type) {
            case PHONE_EMAIL_NO:
                ret = 1;
                break;
            case PHONE_EMAIL_YES:
                ret = 2;
                break;
            case THIRD_EMAIL_NO:
                ret = 3;
                break;
            case THIRD_EMAIL_YES:
                ret = 4;
                break;
            default:
                break;
        }
        return ret;
    }
}

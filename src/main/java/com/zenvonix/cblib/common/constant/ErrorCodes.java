/*
 * Defines numeric error codes, each paired with an English message as a shared ErrorCode constant
 * whose detail starts empty.
 */
package com.zenvonix.cblib.common.constant;

/**
 * ErrorCodes
 */
public class ErrorCodes {
    /**
     * Fields are public and not final, and each constant below is one shared instance, so a write
     * to it is seen by every user.
     */
    public static class ErrorCode {
        public int code;
        public String message;
        public String detail;

        public ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
            // detail starts as an empty string rather than null.
            this.detail = "";
        }
    }

    /**
     * This is the only negative code here; the rest are positive.
     */
    public static final ErrorCode networkUnavailable = new ErrorCode(-1, "net work no available");

    public static final ErrorCode dataNotExist = new ErrorCode(202, "data not exsit");
    public static final ErrorCode tokenNotFound = new ErrorCode(1001, "token not found");
    public static final ErrorCode tokenInvalid = new ErrorCode(1002, "token invalid");
    public static final ErrorCode signatureError = new ErrorCode(1003, "signature error");
    public static final ErrorCode userNotFound = new ErrorCode(1010, "user not found");
    public static final ErrorCode userNotExist = new ErrorCode(1011, "user not exsit");
    public static final ErrorCode notThirdPartyUser = new ErrorCode(1012, "not thirdPary user");
    public static final ErrorCode deviceAlreadyBound = new ErrorCode(1013, "user has bound this device");

    public static final ErrorCode loginFailed = new ErrorCode(1120, "user or password incorrect");
    /**
     * Codes 1200 and 1201 are reused by the two upload constants below, so a code alone cannot
     * tell the pairs apart; compare the constant or its message instead.
     */
    public static final ErrorCode nurseDoneToday = new ErrorCode(1200, "user had done nurse this day");
    public static final ErrorCode noFinishedNurseRecord = new ErrorCode(1201, "user have not nurse record which had finished");
    public static final ErrorCode visitTooFrequent = new ErrorCode(1130, "visit too frequently");
    public static final ErrorCode parameterError = new ErrorCode(1040, "parameter error");


    /**
     * These share codes 1200 and 1201 with nurseDoneToday and noFinishedNurseRecord.
     */
    public static final ErrorCode xiaomojingUploadFailed = new ErrorCode(1200, "xiaomojing upload failed");
    public static final ErrorCode fastdfsUploadFailed = new ErrorCode(1201, "fastdfs upload failed");


    public static final ErrorCode messageCodeSendFailed = new ErrorCode(1301, "send messageCode failed");
    public static final ErrorCode messageCodeError = new ErrorCode(1302, "messageCode error");

    public static final ErrorCode phoneAlreadyBound= new ErrorCode(1303, "this mobile phone has bound");

}

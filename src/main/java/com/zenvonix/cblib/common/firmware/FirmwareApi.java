package com.zenvonix.cblib.common.firmware;

import com.zenvonix.cblib.common.utils.ApiUrls;

public class FirmwareApi {
    private static String host = ApiUrls.apiBaseUrl;

    public static String getLastFirmwareUrl(){
        return host + "api/firmware/getLastFirmware";
    }
}

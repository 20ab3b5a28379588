/*
 * Builds the latest-firmware endpoint address by appending its path to ApiUrls.apiBaseUrl.
 */
package com.zenvonix.cblib.common.firmware;

import com.zenvonix.cblib.common.utils.ApiUrls;

public class FirmwareApi {
    public static String getLastFirmwareUrl(){
        return ApiUrls.apiBaseUrl + "api/firmware/getLastFirmware";
    }
}

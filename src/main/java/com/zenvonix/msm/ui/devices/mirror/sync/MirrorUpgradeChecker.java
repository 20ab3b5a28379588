/*
 * Fetches the latest mirror firmware description from the firmware server and downloads its image.
 * checkUpgrade chooses a language code and requests FirmwareApi.getLastFirmwareUrl(). When the
 * reply has status 200 and a body.firmware object, that object is mapped to MirrorFirmware with
 * Gson and saved through FirmwareDao. downloadFirmware then writes version + ".bin" into
 * FileUtils.getVerDir(). The record is saved before the download begins, and every failure is only
 * logged.
 */
package com.zenvonix.msm.ui.devices.mirror.sync;

import com.zenvonix.cblib.common.firmware.FirmwareApi;
import com.zenvonix.cblib.common.callback.JsonObjectCallback;
import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.db.dao.FirmwareDao;
import com.zenvonix.cblib.mirror.common.utils.FileUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class MirrorUpgradeChecker {

    public void checkUpgrade() {
        // Region settings are checked first: Taiwan, Hong Kong or Macau gives "tw" unless the
        // language is "en". Otherwise Japanese gives "ja", Chinese gives "cn" and anything else
        // keeps "en". For example, Hong Kong with English stays "en" and never reaches the Chinese
        // check.
        String language = "en";
        SettingsManager settingsManager = SettingsManager.getInstance();
        if (settingsManager.isTaiwan() || settingsManager.isHongKong() || settingsManager.isMacau()) {
            if (!"en".equals(settingsManager.getLanguage())) {
                language = "tw";
            }
        }
        else if (settingsManager.isJapanese()) {
            language = "ja";
        }
        else if (settingsManager.isChinese()) {
            language = "cn";
        }
        OkHttpUtils.get().url(FirmwareApi.getLastFirmwareUrl()).
                addParams("version", "").addParams("language", language).build().
                execute(new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        //获取最新版本信息，并下载
                        parseJsonObject((JSONObject)response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logError("MirrorUpgradeManger", "checkMirrorUpgrade," + e.toString());
                    }

                    public void parseJsonObject(JSONObject json, int id) {
                        // optInt yields 0 for a missing status, so a reply without one is rejected
                        // like any other non-200 status.
                        if (json == null || json.optInt("status") != 200 || json.optJSONObject("body") == null) {
                            LogUtils.logError("MirrorUpgradeManger", "checkMirrorUpgrade onResponse null result error !");
                            return;
                        }
                        JSONObject jo = json.optJSONObject("body").optJSONObject("firmware");
                        if (jo == null) {
                            LogUtils.logError("MirrorUpgradeManger", "checkMirrorUpgrade onResponse null result error !");
                            return;
                        }
                        Gson gson = new Gson();
                        MirrorFirmware firmware = gson.fromJson(jo.toString(), MirrorFirmware.class);

                        if (firmware != null) {
                            FirmwareDao firmwareDao = new FirmwareDao(AppUtils2.getContext());
                            firmwareDao.saveFirmware(firmware);
                            downloadFirmware(firmware.getVersion(), firmware.getFirmwareUrl());
                        }
                    }
                });
    }

    private void downloadFirmware(String version, String url) {
        String fileName = version + ".bin";
        // The name passes only when the version holds no path separator, which keeps the file
        // inside the version directory. For example, "1.2" gives "1.2.bin" and passes, while
        // "a/1.2" gives a getName of "1.2.bin" that differs from "a/1.2.bin" and is rejected.
        if (!fileName.equals(new File(fileName).getName())) {
            LogUtils.logError("MirrorUpgradeManger", "downloadFirmware invalid version :" + version);
            return;
        }
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(FileUtils.getVerDir(), fileName) {
            @Override
            public void onResponse(Object response, int id) {
                onFileResponse((File) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logError("MirrorUpgradeManger", "onError :" + e.toString());
            }

            // A finished download is only logged; nothing here marks the file as ready.
            public void onFileResponse(File file, int id) {
                LogUtils.logError("MirrorUpgradeManger", "onResponse :" + file.getAbsolutePath());
            }
        });

    }
}

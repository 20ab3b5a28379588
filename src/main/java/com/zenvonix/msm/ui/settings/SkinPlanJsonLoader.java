/*
 * Loads the skin plan definition from assets and parses it with Gson into a SkinPlanJsonMode. The
 * asset folder follows the device language, and the English file is used when the localized one
 * reads empty. Read and parse errors are logged, and loadSkinPlan then returns null.
 */
package com.zenvonix.msm.ui.settings;

import android.text.TextUtils;

import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.google.gson.Gson;

public class SkinPlanJsonLoader {
    private String TAG = SkinPlanJsonLoader.class.getSimpleName();

    private String readSkinPlanJson() {
        String skinPlanJson = null;

        // Japanese is checked before Chinese; every other locale uses the "en" folder.
        String localLanf = "en";
        if (AppUtil.isJapanese()) {
            localLanf = "ja";
        } else if (AppUtil.isChinese()) {
            localLanf = "zh";
        }

        try {
            skinPlanJson = FileUtils.readAssetText(AppUtils2.getContext(), "skinplan/"+localLanf+"/skinplan.json");

            // The English retry happens only when the localized read returns empty. If the first
            // read throws, the catch skips the retry and null is returned.
            if (TextUtils.isEmpty(skinPlanJson)) {
                skinPlanJson = FileUtils.readAssetText(AppUtils2.getContext(), "skinplan/en/skinplan.json");
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }

        return skinPlanJson;
    }

    /**
     * Any exception from reading or parsing is logged and gives a null result, so callers must
     * check for null.
     */
    public SkinPlanJsonMode loadSkinPlan() {
        SkinPlanJsonMode retObj = null;
        try {
            String json = readSkinPlanJson();
            Gson gson = new Gson();
            retObj = gson.fromJson(json, SkinPlanJsonMode.class);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        }

        return retObj;
    }
}

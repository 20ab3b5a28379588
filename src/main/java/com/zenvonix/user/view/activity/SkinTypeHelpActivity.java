/*
 * Shows a help screen with a title and a description for each skin type, read from a JSON asset
 * chosen by the app language. loadData picks the "zh" folder or falls back to "en", reads
 * json/<lang>/skintypes.json and parses it into skinTypes. Each title/text pair is then filled
 * from the entry keyed "0" to "6" through getSkinText. The seventh pair is filled only in the
 * Chinese edition and is hidden otherwise. If the asset is missing, empty or unparsable, the views
 * keep their layout text.
 */
package com.zenvonix.user.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.activity.CommonActivity;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.user.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤类型帮助界面
 */
public class SkinTypeHelpActivity extends CommonActivity {
    private TextView dryText, oilText, neutralText, mixDryText, mixOilText, sensitiveText, oilSensitiveText;
    private TitleText dryTitle, oilTitle, neutralTitle, mixDryTitle, mixOilTitle, sensitiveTitle, oilSensitiveTitle;
    /**
     * Root object of the asset, keyed by index strings; stays null when the file can't be read or
     * parsed, which makes loadData skip every setText.
     */
    private JSONObject skinTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skin_type_help;
    }

    @Override
    protected void initViews() {
        dryText = (TextView) findViewById(R.id.skin_help_dry_text);
        dryTitle = (TitleText) findViewById(R.id.skin_help_dry_title);
        oilText = (TextView) findViewById(R.id.skin_help_oil_text);
        oilTitle = (TitleText) findViewById(R.id.skin_help_oil_title);
        neutralText = (TextView) findViewById(R.id.skin_help_neutral_text);
        neutralTitle = (TitleText) findViewById(R.id.skin_help_neutral_title);
        mixDryText = (TextView) findViewById(R.id.skin_help_mixdry_text);
        mixDryTitle = (TitleText) findViewById(R.id.skin_help_mixdry_title);
        mixOilText = (TextView) findViewById(R.id.skin_help_mixoil_text);
        mixOilTitle = (TitleText) findViewById(R.id.skin_help_mixoil_title);
        sensitiveText = (TextView) findViewById(R.id.skin_help_sensitive_text);
        sensitiveTitle = (TitleText) findViewById(R.id.skin_help_sensitive_title);
        oilSensitiveText = (TextView) findViewById(R.id.skin_help_oil_sensitive_text);
        oilSensitiveTitle = (TitleText) findViewById(R.id.skin_help_oil_sensitive_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        // An optional "title" extra replaces the title bar text; a missing or empty extra keeps
        // the default.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleBarText(title);
        }

        //获取当前语言类型
        String currentLang = SettingsManager.getInstance().getLanguage();
        // Any language other than "zh", including null, maps to "en", so only two asset folders
        // are ever read; for example "fr" reads json/en/skintypes.json.
        if (!"zh".equals(currentLang)) {
            currentLang = "en";
        }

        //skinType
        String skinTypePath = "json/"+ currentLang +"/skintypes.json";
        String skinTypeJson = FileUtils.readAssetText(activity, skinTypePath);
        // Null or empty text skips parsing, leaving skinTypes null.
        if (skinTypeJson != null && !skinTypeJson.isEmpty()) {
            try {
                skinTypes = new JSONObject(skinTypeJson);
            } catch (JSONException e) {
                // A parse failure is only logged; skinTypes stays null and nothing below runs.
                e.printStackTrace();
            }
        }
        if (skinTypes != null) {
            // The keys are positions rather than names: for example key "2" with "skintype" fills
            // oilTitle, and the same key with "skindescription" fills oilText.
            dryTitle.setText(getSkinText(skinTypes, "0", "skintype"));  // 干性
            dryText.setText(getSkinText(skinTypes, "0", "skindescription"));
            neutralTitle.setText(getSkinText(skinTypes, "1", "skintype"));  // 中性
            neutralText.setText(getSkinText(skinTypes, "1", "skindescription"));
            oilTitle.setText(getSkinText(skinTypes, "2", "skintype"));  // 油性
            oilText.setText(getSkinText(skinTypes, "2", "skindescription"));
            mixDryTitle.setText(getSkinText(skinTypes, "3", "skintype"));  // 混合干性
            mixDryText.setText(getSkinText(skinTypes, "3", "skindescription"));
            mixOilTitle.setText(getSkinText(skinTypes, "4", "skintype"));  // 混合油性
            mixOilText.setText(getSkinText(skinTypes, "4", "skindescription"));
            sensitiveTitle.setText(getSkinText(skinTypes, "5", "skintype"));  // 敏感性
            sensitiveText.setText(getSkinText(skinTypes, "5", "skindescription"));
            // Entry "6" is shown only in the Chinese edition; otherwise the whole oil-sensitive
            // container is set to GONE, so its views keep no text.
            if (AppUtil.isChineseEdition()) {
                oilSensitiveTitle.setText(getSkinText(skinTypes, "6", "skintype"));  // 油性敏感性
                oilSensitiveText.setText(getSkinText(skinTypes, "6", "skindescription"));
            } else {
                findViewById(R.id.skin_help_oil_sensitive).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns "" when the root is null or the key is absent or not an object; optString also
     * yields "" for a missing item, so callers never receive null.
     */
    private String getSkinText(JSONObject jsonObject, String key, String itemName) {
        String value = "";
        if (jsonObject != null) {
            JSONObject obj = jsonObject.optJSONObject(key);
            if (obj != null) {
                value = obj.optString(itemName);
            }
        }

        return value;
    }
}

/*
 * Shows a title and a description for each skin type, read from a JSON asset in the app's current
 * language. The file json/<lang>/skintypes.json is tried first, and json/en/skintypes.json is used
 * when that text is empty. The object maps the keys 0 to 6 to entries with skintype and
 * skindescription fields. If no text can be read or parsed, the layout is shown with none of its
 * texts set by this code.
 */
package com.zenvonix.msm.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.common.widget.TitleText;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinHelpActivity extends BaseActivity {


    private TextView dryText;
    private TextView oilText;
    private TextView normalText;
    private TextView mixDryText;
    private TextView mixOilText;
    private TextView sensitiveText;
    private TextView oilSensitiveText;

    private TitleText dryTitle;
    private TitleText oilTitle;
    private TitleText normalTitle;
    private TitleText mixDryTitle;
    private TitleText mixOilTitle;
    private TitleText sensitiveTitle;
    private TitleText oilSensitiveTitle;

    /**
     * Holds the parsed asset; it stays null when reading or parsing fails.
     */
    private JSONObject skinTypesJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_help);

        String lang = SettingsManager.getInstance().getLanguage();
        String skintypesJsonText = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lang + "/skintypes.json");
        // Fallback for a language with no asset file of its own, or with an empty one.
        if (TextUtils.isEmpty(skintypesJsonText)) {
            skintypesJsonText = FileUtils.readAssetText(AppUtils2.getContext(), "json/en/skintypes.json");
        }
        if (skintypesJsonText != null && !skintypesJsonText.isEmpty()) {
            try {
                skinTypesJson = new JSONObject(skintypesJsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without data the views are never looked up, so the layout keeps whatever its XML
        // defines.
        if (skinTypesJson == null) {
            return;
        }

        dryText = (TextView) findViewById(R.id.skin_help_dry_text);
        dryTitle = (TitleText) findViewById(R.id.skin_help_dry_title);

        oilText = (TextView) findViewById(R.id.skin_help_oil_text);
        oilTitle = (TitleText) findViewById(R.id.skin_help_oil_title);

        normalText = (TextView) findViewById(R.id.skin_help_neutral_text);
        normalTitle = (TitleText) findViewById(R.id.skin_help_neutral_title);

        mixDryText = (TextView) findViewById(R.id.skin_help_mixdry_text);
        mixDryTitle = (TitleText) findViewById(R.id.skin_help_mixdry_title);

        mixOilText = (TextView) findViewById(R.id.skin_help_mixoil_text);
        mixOilTitle = (TitleText) findViewById(R.id.skin_help_mixoil_title);

        sensitiveText = (TextView) findViewById(R.id.skin_help_sensitive_text);
        sensitiveTitle = (TitleText) findViewById(R.id.skin_help_sensitive_title);

        oilSensitiveText = (TextView) findViewById(R.id.skin_help_oil_sensitive_text);
        oilSensitiveTitle = (TitleText) findViewById(R.id.skin_help_oil_sensitive_title);

        // Keys map to views in this order: 0 dry, 1 normal, 2 oil, 3 mixed dry, 4 mixed oil, 5
        // sensitive, 6 oil sensitive.
        String string = getSkinText(skinTypesJson, "0", "skintype");
        dryTitle.setText(string);

        string = getSkinText(skinTypesJson, "0", "skindescription");
        dryText.setText(string);

        string = getSkinText(skinTypesJson, "1", "skintype");
        normalTitle.setText(string);
        string = getSkinText(skinTypesJson, "1", "skindescription");
        normalText.setText(string);

        string = getSkinText(skinTypesJson, "2", "skintype");
        oilTitle.setText(string);
        string = getSkinText(skinTypesJson, "2", "skindescription");
        oilText.setText(string);

        string = getSkinText(skinTypesJson, "3", "skintype");
        mixDryTitle.setText(string);
        string = getSkinText(skinTypesJson, "3", "skindescription");
        mixDryText.setText(string);

        string = getSkinText(skinTypesJson, "4", "skintype");
        mixOilTitle.setText(string);
        string = getSkinText(skinTypesJson, "4", "skindescription");
        mixOilText.setText(string);

        string = getSkinText(skinTypesJson, "5", "skintype");
        sensitiveTitle.setText(string);
        string = getSkinText(skinTypesJson, "5", "skindescription");
        sensitiveText.setText(string);

        string = getSkinText(skinTypesJson, "6", "skintype");
        // Entry 6 is optional: when it has no title, its heading is hidden and its text view is
        // left unset.
        if (TextUtils.isEmpty(string)) {
            oilSensitiveTitle.setVisibility(View.GONE);
        } else {
            oilSensitiveTitle.setText(string);
            string = getSkinText(skinTypesJson, "6", "skindescription");
            oilSensitiveText.setText(string);
        }
    }

    /**
     * Returns the field of the entry stored under index. It returns an empty string when the JSON,
     * the entry or the field is missing, and that empty result lets a caller hide a section.
     */
    private String getSkinText(JSONObject json, String index, String key) {
        if (json != null) {
            JSONObject skin = json.optJSONObject(index);
            if (skin != null) {
                return skin.optString(key);
            }
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

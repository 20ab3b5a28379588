/*
 * Looks up localized skin-analysis texts from JSON assets under json/<language>/, keyed by
 * dimension, result level and face region. The constructor resolves the language, falling back to
 * en, and fills five static JSONObject caches, so every instance shares whatever the latest
 * construction loaded. Evaluation texts come from questionJson through lookupQuestion, and advice
 * comes from advise1506Json through lookupAdvise. getMoistureKey and getOilKey build the
 * region-specific sub-keys that getDimensionEvaluation uses for water and oil. Every lookup
 * returns an empty string rather than null when a cache, key or branch is missing, including while
 * a cache is still null.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

import android.text.TextUtils;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinEvaluationTexts {
    /**
     * These caches are static, so they outlive any instance and are replaced whenever a later
     * constructor call reloads them; each stays null until its asset has been read and parsed
     * successfully.
     */
    private static JSONObject scoreJson = null;
    private static JSONObject questionJson = null;
    private static JSONObject adviseJson = null;
    private static JSONObject advise1506Json = null;
    private static JSONObject skinTouchJson = null;
    /**
     * Instance field, so it is null in each new object; curLang.equalsIgnoreCase(null) is false,
     * which makes languageChanged true and forces every constructor call to reread all five
     * assets.
     */
    private String language;


    public SkinEvaluationTexts() {

        // The language string names the asset folder, e.g. a value of de makes the probe below
        // read json/de/skintouchEvaluation.json.
        String curLang = SettingsManager.getInstance().getLanguage();
        // Only skintouchEvaluation.json is probed; if it is present, the other four files are read
        // from the same folder whether or not they exist there.
        String checkText = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/skintouchEvaluation.json");
        // Fall back to English when the current language has no assets
        if(TextUtils.isEmpty(checkText)) {
            curLang = "en";
        }

        // One try covers all five parses, so a JSONException in one file skips the files after it
        // in this call, while fields loaded earlier keep their objects.
        try {
            boolean languageChanged = !(curLang.equalsIgnoreCase(language));
            // The empty branch keeps the cached object; a file is reloaded only when the language
            // changed or its cache is still null, and the same pattern repeats for each file
            // below.
            if(!languageChanged && null != skinTouchJson) {

            }else {
                String jsonValue = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/skintouchEvaluation.json");
                // A null or empty read leaves the field unchanged instead of clearing it, so it
                // can still hold an object from an earlier load.
                if(null != jsonValue && !jsonValue.isEmpty()) {
                    skinTouchJson = new JSONObject(jsonValue);
                }
            }

            if(!languageChanged && null != scoreJson) {

            }else {
                String jsonValue = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/scoreEvaluation.json");
                if(null != jsonValue && !jsonValue.isEmpty()) {
                    scoreJson = new JSONObject(jsonValue);
                }
            }

            if(!languageChanged && null != questionJson) {

            }else {
                String jsonValue = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/questionDimension.json");
                if(null != jsonValue && !jsonValue.isEmpty()) {
                    questionJson = new JSONObject(jsonValue);
                }
            }

            if(!languageChanged && null != adviseJson) {

            }else {
                String jsonValue = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/adviseDimension.json");
                if(null != jsonValue && !jsonValue.isEmpty()) {
                    adviseJson = new JSONObject(jsonValue);

                }
            }

            if(!languageChanged && null != advise1506Json) {

            }else {
                // advise1506Json is the source that lookupAdvise reads for all advice texts.
                String jsonValue = FileUtils.readAssetText(AppUtils2.getContext(), "json/"+curLang+"/adviseDimension1506.json");
                if(null != jsonValue && !jsonValue.isEmpty()) {
                    advise1506Json = new JSONObject(jsonValue);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after the try, so the language is recorded even when one of the parses failed.
        language = curLang;
    }


    /**
     * Reads questionJson one level deep when jsonSubKey is null, or two levels deep otherwise,
     * e.g. ("acne","light") returns questionJson.acne.light. A null cache or a missing object
     * yields "", and optString also gives "" for a missing leaf key.
     */
    private String lookupQuestion(String jsonKey, String jsonSubKey) {
        String ret = "";
        if(null == questionJson) {
            return ret;
        }else {
            if(null == jsonSubKey) {
                ret = questionJson.optString(jsonKey);
            }else {
                // With a sub-key but a null jsonKey, ret stays "".
                if(null != jsonKey) {
                    JSONObject json = questionJson.optJSONObject(jsonKey);
                    ret = (null==json)?"":json.optString(jsonSubKey);
                }
            }
        }
        return ret;
    }

    /**
     * Picks the questionDimension.json text for a dimension and level; isUniform matters only for
     * skin color, isBlock only for pore size, and part only for water and oil. Combinations
     * without text return "", and a null dimension throws NullPointerException in the switch.
     */
    public String getDimensionEvaluation(AnalysisResultLevel level, SkinDimension dimension, boolean isUniform, boolean isBlock, AnalysisBodyPart part) {
        String ret;
        switch (dimension) {
            case SkinUnknowDimension:
            case SkinBlackHeadDimension:
            case SkinSensitiveDimension:
            case SkinPigmentationDimension:
            case SkinResidueDimension:
                ret = "";
                break;
            case SkinColorDimension:
                // Bad maps to the black* keys and Good to the white* keys, each split by
                // isUniform; any other level gives no text.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = isUniform?lookupQuestion("skincolor", "blackuniform"):lookupQuestion("skincolor", "blacknotuniform");
                else if(level == AnalysisResultLevel.AnalysisResultGoodLevel)
                    ret = isUniform?lookupQuestion("skincolor", "whiteuniform"):lookupQuestion("skincolor", "whitenotuniform");
                else
                    ret = "";
                break;
            case SkinWaterDimension:
                // Water has no level filter: every level goes through getMoistureKey, e.g. Middle
                // on the eyes reads moisture.eyenormal.
                String waterKey = getMoistureKey(part, level);
                ret = lookupQuestion("moisture", waterKey);
                break;
            case SkinOilDimension:
                // Both branches call getOilKey with the same level, so Bad on the nose reads
                // oil.nosedry and Good reads oil.noseoily; other levels are excluded here because
                // getOilKey would fall back to alldry.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel) {
                    String oilKey = getOilKey(part, level);
                    ret = lookupQuestion("oil", oilKey);
                }else if(level == AnalysisResultLevel.AnalysisResultGoodLevel) {
                    String oilKey = getOilKey(part, level);
                    ret = lookupQuestion("oil", oilKey);
                }else
                    ret = "";
                break;
            case SkinAcneDimension:
                // Acne, spot and wrinkle texts exist only for Bad and Middle; a Good result gives
                // "".
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupQuestion("acne", "inflammation");
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupQuestion("acne", "light");
                else
                    ret = "";
                break;
            case SkinSpotDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupQuestion("spot", "depth");
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupQuestion("spot", "light");
                else
                    ret = "";
                break;
            case SkinSmoothnessDimension:
                if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupQuestion("smooth", "normalsmooth");
                else if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupQuestion("smooth", "unsmooth");
                else
                    ret = "";
                break;
            // Pore texts come only from SkinPoresizeDimension; this dimension always returns "".
            case SkinPoreDimension:
                ret = "";
                break;
            case SkinPoresizeDimension:
                // Blocked pores always get text: Bad maps to bigBlock, Middle to smallBlock, and
                // any other level to verysmallBlock. Unblocked pores get text only for Bad and
                // Middle.
                if(isBlock) {
                    if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                        ret = lookupQuestion("pore", "bigBlock");
                    else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                        ret = lookupQuestion("pore", "smallBlock");
                    else
                        ret = lookupQuestion("pore", "verysmallBlock");
                }else {
                    if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                        ret = lookupQuestion("pore", "bigunBlock");
                    else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                        ret = lookupQuestion("pore", "smallunBlock");
                    else
                        ret = "";
                }
                break;
            case SkinBlackEyeDimension:
                // The Middle check comes first here, but since the levels are exclusive the order
                // does not change the result.
                if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupQuestion("blackeye", "normaleye");
                else if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupQuestion("blackeye", "blackeye");
                else
                    ret = "";
                break;
            case SkinWrinkleDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupQuestion("wrinkles", "deepwrinkles");
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupQuestion("wrinkles", "shallowwrinkles");
                else
                    ret = "";
                break;
            default:
                ret = "";
        }
        return ret;
    }


    /**
     * Returns questionJson perfect.<region>, e.g. the forehead reads perfect.head; the unknown
     * part returns "".
     */
    public String getPerfectPartText(AnalysisBodyPart part) {
        String ret = "";
        switch (part) {
            case AnalysisUnknowPart:
                break;
            case AnalysisAllFacePart:
                ret = lookupQuestion("perfect", "all");
                break;
            case AnalysisForeheadPart:
                ret = lookupQuestion("perfect", "head");
                break;
            case AnalysisFacePart:
                ret = lookupQuestion("perfect", "face");
                break;
            case AnalysisEyesPart:
                ret = lookupQuestion("perfect", "eye");
                break;
            case AnalysisNosePart:
                ret = lookupQuestion("perfect", "nose");
                break;
            case AnalysisChinPart:
                ret = lookupQuestion("perfect", "chin");
                break;
            default:

        }
        return ret;
    }

    /**
     * Uses the same region keys as getPerfectPartText but reads advise1506Json, passing no skin
     * type, so the lookup stops at two levels.
     */
    public String getPerfectPartAdvise(AnalysisBodyPart part) {
        String ret = "";
        switch (part) {
            case AnalysisUnknowPart:
                break;
            case AnalysisAllFacePart:
                ret = lookupAdvise("perfect", "all", null);
                break;
            case AnalysisForeheadPart:
                ret = lookupAdvise("perfect", "head", null);
                break;
            case AnalysisFacePart:
                ret = lookupAdvise("perfect", "face", null);
                break;
            case AnalysisEyesPart:
                ret = lookupAdvise("perfect", "eye", null);
                break;
            case AnalysisNosePart:
                ret = lookupAdvise("perfect", "nose", null);
                break;
            case AnalysisChinPart:
                ret = lookupAdvise("perfect", "chin", null);
                break;
            default:

        }
        return ret;
    }

    /**
     * The number of non-null keys sets the depth: jsonKey alone reads a top-level string, adding
     * jsonSubKey reads two levels, and all three read three levels, e.g.
     * ("spot","depth","normalskin") returns advise1506Json.spot.depth.normalskin. A null cache or
     * a null jsonKey yields "".
     */
    private String lookupAdvise(String jsonKey, String jsonSubKey, String skinType) {
        String ret = "";
        if( null == advise1506Json ) {
            return ret;
        }else {
            if(null == jsonKey) {
                ret = "";
            }else if(null == jsonSubKey) {
                ret = advise1506Json.optString(jsonKey);
            }else if(null == skinType) {
                JSONObject json = advise1506Json.optJSONObject(jsonKey);
                ret = (null==json)?"":json.optString(jsonSubKey);
            }else {
                JSONObject json = advise1506Json.optJSONObject(jsonKey);
                JSONObject subJson = (null==json)?null:json.optJSONObject(jsonSubKey);
                ret = (null==subJson)?"":subJson.optString(skinType);
            }
        }
        return ret;
    }

    /**
     * Chooses advice from advise1506Json by dimension and level, passing skinType through as the
     * third key so that most texts vary by skin type; a null skinType turns those lookups into
     * two-level reads. oilLevel is read only for spots, and isBlock only for pore size.
     */
    public String getDimensionAdvise(AnalysisResultLevel level, AnalysisResultLevel oilLevel, SkinDimension dimension, String skinType, boolean isBlock) {
        String ret;
        switch (dimension) {
            case SkinUnknowDimension:
                ret = "";
                break;
            case SkinColorDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret= lookupAdvise("skincolor", "black", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultGoodLevel)
                    ret = lookupAdvise("skincolor", "white", skinType);
                else
                    ret = "";
                break;
            case SkinWaterDimension:
                // Only a Bad water level has moisture advice.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("moisture", "dry", skinType);
                else
                    ret = "";
                break;
            case SkinOilDimension:
                // A Bad oil level maps to the dry advice and Good to the oily advice, the same
                // naming that getOilKey uses.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("oil", "dry", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultGoodLevel)
                    ret = lookupAdvise("oil", "oily", skinType);
                else
                    ret = "";
                break;
            case SkinAcneDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("acne", "inflammation", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupAdvise("acne", "light", skinType);
                else
                    ret = "";
                break;
            case SkinBlackHeadDimension:
                ret = "";
                break;
            case SkinSpotDimension:
                // Spots ignore skinType and take their third key from oilLevel: Bad gives
                // blackskin, Good gives whiteskin, and anything else gives normalskin, e.g. Middle
                // level with Good oil reads spot.light.whiteskin. Each nested else binds to the
                // nearest if, so every inner chain is complete before the outer else.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    if(oilLevel == AnalysisResultLevel.AnalysisResultBadLevel)
                        ret = lookupAdvise("spot", "depth", "blackskin");
                    else if(oilLevel == AnalysisResultLevel.AnalysisResultGoodLevel)
                        ret = lookupAdvise("spot", "depth", "whiteskin");
                    else
                        ret = lookupAdvise("spot", "depth", "normalskin");
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    if(oilLevel == AnalysisResultLevel.AnalysisResultBadLevel)
                        ret = lookupAdvise("spot", "light", "blackskin");
                    else if(oilLevel == AnalysisResultLevel.AnalysisResultGoodLevel)
                        ret = lookupAdvise("spot", "light", "whiteskin");
                    else
                        ret = lookupAdvise("spot", "light", "normalskin");
                else
                    ret = "";
                break;
            case SkinSmoothnessDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("smooth", "unsmooth", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupAdvise("smooth", "normalsmooth", skinType);
                else
                    ret = "";
                break;
            case SkinPoreDimension:
                ret = "";
                break;
            case SkinPoresizeDimension:
                // Blocked pores get the bigsmallBlock advice at any level, even Good; unblocked
                // pores get advice only at Bad or Middle.
                if(isBlock)
                    ret = lookupAdvise("pore", "bigsmallBlock", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultBadLevel || level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupAdvise("pore", "bigsmallunBlock", skinType);
                else
                    ret = "";
                break;
            case SkinSensitiveDimension:
                ret = "";
                break;
            case SkinBlackEyeDimension:
                // Dark-circle advice is read without skinType, so it is two levels deep.
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("blackeye", "black", null);
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupAdvise("blackeye", "normalblack", null);
                else
                    ret = "";
                break;
            case SkinWrinkleDimension:
                if(level == AnalysisResultLevel.AnalysisResultBadLevel)
                    ret = lookupAdvise("wrinkles", "deepwrinkles", skinType);
                else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    ret = lookupAdvise("wrinkles", "shallowwrinkles", skinType);
                else
                    ret = "";
                break;
            case SkinPigmentationDimension:
                ret = "";
                break;
            case SkinResidueDimension:
                ret = "";
                break;
            default:

                ret = "";
        }
        return ret;
    }


    /**
     * Joins a region prefix with a moisture word: Good gives moist, Middle normal, Bad dry, and
     * any other level keeps the default dry, e.g. the forehead at Good gives headmoist. The
     * unknown part always returns alldry whatever the level, and a null level throws
     * NullPointerException in the switch.
     */
    public String getMoistureKey(AnalysisBodyPart part, AnalysisResultLevel waterLevel) {
        String moisture = "dry";
        switch (waterLevel) {
            case AnalysisResultGoodLevel:
                moisture = "moist";
                break;
            case AnalysisResultMiddleLevel:
                moisture = "normal";
                break;
            case AnalysisResultBadLevel:
                moisture = "dry";
                break;
            default:
        }
        String key = "";
        switch (part) {
            case AnalysisUnknowPart:
                key = "alldry";
                break;
            case AnalysisAllFacePart:
                key = "all"+moisture;
                break;
            case AnalysisForeheadPart:
                key = "head"+moisture;
                break;
            case AnalysisFacePart:
                key = "face"+moisture;
                break;
            case AnalysisEyesPart:
                key = "eye"+moisture;
                break;
            case AnalysisNosePart:
                key = "nose"+moisture;
                break;
            case AnalysisChinPart:
                key = "chin"+moisture;
                break;
            default:
                key = "alldry";
        }
        return key;
    }


    /**
     * Only Bad and Good pick a region key, Bad giving <region>dry and Good <region>oily (e.g. the
     * chin at Good gives chinoily); any other level returns alldry. The unknown and whole-face
     * parts share the all prefix.
     */
    public String getOilKey(AnalysisBodyPart part, AnalysisResultLevel oilLevel) {
        String key = "alldry";
        if(oilLevel == AnalysisResultLevel.AnalysisResultBadLevel) {
            switch (part) {
                case AnalysisUnknowPart:
                    key = "alldry";
                    break;
                case AnalysisAllFacePart:
                    key = "alldry";
                    break;
                case AnalysisForeheadPart:
                    key = "headdry";
                    break;
                case AnalysisFacePart:
                    key = "facedry";
                    break;
                case AnalysisEyesPart:
                    key = "eyedry";
                    break;
                case AnalysisNosePart:
                    key = "nosedry";
                    break;
                case AnalysisChinPart:
                    key = "chindry";
                    break;
                default:
            }
        }else if(oilLevel == AnalysisResultLevel.AnalysisResultGoodLevel) {
            switch (part) {
                case AnalysisUnknowPart:
                    key = "alloily";
                    break;
                case AnalysisAllFacePart:
                    key = "alloily";
                    break;
                case AnalysisForeheadPart:
                    key = "headoily";
                    break;
                case AnalysisFacePart:
                    key = "faceoily";
                    break;
                case AnalysisEyesPart:
                    key = "eyeoily";
                    break;
                case AnalysisNosePart:
                    key = "noseoily";
                    break;
                case AnalysisChinPart:
                    key = "chinoily";
                    break;
                default:
            }
        }
        return key;
    }


}

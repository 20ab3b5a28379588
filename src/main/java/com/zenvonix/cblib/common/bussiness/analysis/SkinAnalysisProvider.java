/*
 * Supplies localized skin-analysis texts and display paths for each analysis dimension by turning
 * result levels into string keys. Text methods read per-language JSON assets, which the private
 * constructor parses into static fields, and pick the entry under a key such as "0" to "4" and
 * then one field chosen by the AnalysisType. Path methods fetch a key-to-PathMode map for one
 * GroupDataDimension from ServiceLocator's cache manager and pick a PathMode by level; the
 * WithIndex methods then pull one string out of it through getPathText. getPathForSection joins
 * the two halves: it turns a section's row scores into levels with AnalysisLevelMapper and calls
 * the path methods on the shared static instance. Callers must go through getInstance, since the
 * constructor is private and getInstance is what loads the assets.
 */
package com.zenvonix.cblib.common.bussiness.analysis;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.SettingsManager;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinAnalysisProvider implements AnalysisTextProvider {
    /**
     * Used only by getPathForSection to turn raw row scores into AnalysisResultLevel values before
     * a path is chosen.
     */
    final AnalysisLevelMapper levelMapper = new AnalysisLevelMapper();
    /**
     * Shared instance, package-private and static; getPathForSection calls the path methods
     * through this field rather than through this.
     */
    static AnalysisTextProvider instance;
    /**
     * Parsed language assets, static so they outlive a single instance; getInstance checks every
     * one of these except adviseDimension and builds a new instance, which retries the load, while
     * any of them is still null.
     */
    private static JSONObject sensitiveResult = null;
    private static JSONObject pigmentResult = null;
    private static JSONObject skinColorResult = null;
    private static JSONObject moistResult = null;
    private static JSONObject cleaningResult = null;
    private static JSONObject blackHeadResult = null;
    private static JSONObject adviseDimension = null;
    private static JSONObject scoreEvaluation = null;
    private static JSONObject sunscreenResult = null;
    private static JSONObject firmnessResult = null;
    private static JSONObject textureResult = null;
    /**
     * Parsed from the same NewSkinColorResult.json as skinColorResult, so both hold the same
     * content after a load.
     */
    private static JSONObject newSkinColorResult = null;
    /**
     * Language code the assets were last loaded for; as an instance field it is null in every new
     * instance until the constructor ends.
     */
    private String currentLanguage;

    /**
     * Returns the shared provider, building a new one when none exists yet or when any checked
     * asset failed to load, so a missing file is retried on every call until it parses.
     */
    public static AnalysisTextProvider getInstance()
    {
        if (instance == null || sensitiveResult == null || pigmentResult == null || blackHeadResult == null || moistResult == null || cleaningResult == null
                || skinColorResult == null || sunscreenResult == null || firmnessResult == null || textureResult == null || newSkinColorResult == null
                || scoreEvaluation == null) {
            instance = new SkinAnalysisProvider();
        }
        return instance;
    }

    /**
     * Loads every asset for the current language into the static fields; a file that cannot be
     * read or parsed leaves its field at the previous value.
     */
    private SkinAnalysisProvider(){
        String lan = SettingsManager.getInstance().getLanguage();
        // Probes SensitiveResult.json only: if it is empty for the chosen language, all assets are
        // loaded from "en", even ones that exist for that language.
        String testStr = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/SensitiveResult.json");
        if(TextUtils.isEmpty(testStr))
            lan = "en";
        boolean isChanged = false;
        // Because currentLanguage is still null here, equalsIgnoreCase returns false and isChanged
        // comes out true, so each block below rereads its file.
        if(!lan.equalsIgnoreCase(currentLanguage)){
            isChanged = true;
        }else{
            isChanged = false;
        }
        // A JSONException from any one file jumps to the catch, so the files after it in this
        // order are not loaded in this pass.
        try {
            String jsonString = "";
            // Each block reloads one asset when the language changed or the field is still null.
            if(isChanged || sensitiveResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/SensitiveResult.json");
                // An empty or null read keeps the old object, so a missing translation keeps
                // whatever was loaded before, or null on first load.
                if (jsonString != null && !jsonString.isEmpty())
                    sensitiveResult = new JSONObject(jsonString);
            }
            if(isChanged || pigmentResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/PigmentResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    pigmentResult = new JSONObject(jsonString);
            }
            if(isChanged || skinColorResult == null){
                // Same file as the newSkinColorResult block below.
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/NewSkinColorResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    skinColorResult = new JSONObject(jsonString);
            }
            if(isChanged || moistResult == null){
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/MoistResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    moistResult = new JSONObject(jsonString);
            }
            if(isChanged || cleaningResult == null){
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/CleaningResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    cleaningResult = new JSONObject(jsonString);
            }
            if(isChanged || blackHeadResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/BlackHeadResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    blackHeadResult = new JSONObject(jsonString);
            }
            if(isChanged || scoreEvaluation == null){
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/scoreEvaluation.json");
                if (jsonString != null && !jsonString.isEmpty())
                    scoreEvaluation = new JSONObject(jsonString);
            }
            if(isChanged || adviseDimension == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/adviseDimension.json");
                if (jsonString != null && !jsonString.isEmpty())
                    adviseDimension = new JSONObject(jsonString);
            }
            if(isChanged || sunscreenResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/SunscreenResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    sunscreenResult = new JSONObject(jsonString);
            }
            if(isChanged || firmnessResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/FirmnessResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    firmnessResult = new JSONObject(jsonString);
            }
            if(isChanged || textureResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/TextureResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    textureResult = new JSONObject(jsonString);
            }
            if(isChanged || newSkinColorResult == null) {
                jsonString = FileUtils.readAssetText(AppUtils2.getContext(), "json/" + lan + "/NewSkinColorResult.json");
                if (jsonString != null && !jsonString.isEmpty())
                    newSkinColorResult = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            // The error is only printed; fields loaded before the failure stay set and the rest
            // keep their old values.
            e.printStackTrace();
        }
        // Stored even when a load failed, so it records the language that was attempted.
        currentLanguage = lan;
    }

    /**
     * Looks up the object under key in root and returns the field named for the AnalysisType;
     * returns "" when root is null, the key is absent, the type has no field here, or the field is
     * missing, since optString falls back to "".
     */
    private String readJsonText(JSONObject root, AnalysisType level, String key){
        String result = "";
        if(root != null){
            // Keys are strings such as "0" to "4"; the caller's level mapping decides which one is
            // read.
            JSONObject current = root.optJSONObject(key);
            if(current == null){
                result = "";
            }else{
                // Only these six types have a JSON field; the text, title and image types handled
                // by getPathText fall to default and yield "".
                switch (level){
                    case AnalysisTypeAnalysis:
                        result = current.optString("Analysis");
                        break;
                    case AnalysisTypeMeasures:
                        result = current.optString("Measures");
                        break;
                    case AnalysisTypePreventionMeasures:
                        result = current.optString("Preventive");
                        break;
                    case AnalysisTypeNursingAdvice:
                        result = current.optString("NursingAdvice");
                        break;
                    case AnalysisTypeLifeAdvice:
                        result = current.optString("LifeAdvice");
                        break;
                    case AnalysisTypeProductsChoice:
                        result = current.optString("ProductsChoice");
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Picks one string out of a PathMode for the given type; returns "" for a null mode or an
     * unhandled type, and for the title case whatever getTitle returns.
     */
    String getPathText(AnalysisType type, PathMode mode, int index) {
        String result = "";
        if(mode != null){
            switch (type){
                case AnalysisTypeTextImage1:
                    // First image text only; the index argument is not used here.
                    if(mode.getAnalysisText() != null && mode.getAnalysisText().size() > 0)
                        result = mode.getAnalysisText().get(0);
                    break;
                case AnalysisTypeTextTitle:
                    result = mode.getTitle();
                    break;
                case AnalysisTypeText39:
                    // The size check only proves the list is non-empty, so index must be within
                    // the list or get throws IndexOutOfBoundsException.
                    if(mode.getText() != null && mode.getText().size() > 0)
                        result = mode.getText().get(index);
                    break;
                case AnalysisTypeText37:
                    // Requires at least three entries before indexing, so for example index 1 with
                    // two entries returns "" instead of reading.
                    if(mode.getTopText() != null && mode.getTopText().size() > 2)
                        result = mode.getTopText().get(index);
                    break;
                case AnalysisTypeTextImage2:
                    // Prefers the second image text; when it is absent or empty the first is used,
                    // so a one-entry list ["a"] yields "a".
                    if(mode.getAnalysisText() != null && mode.getAnalysisText().size() > 1) {
                        result = mode.getAnalysisText().get(1);
                    }

                    if(EmptyUtils.isEmptyString(result) && mode.getAnalysisText() != null && mode.getAnalysisText().size() > 0){
                        result = mode.getAnalysisText().get(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Reads sensitiveResult: a good level2 gives key "2" regardless of skin type; otherwise "oil"
     * or "mixOil" (any case) gives "1" and any other skin type gives "0". Example: level "mixOil"
     * with a bad level2 reads key "1".
     */
    @Override
    public String getNamedLevelText(AnalysisType type, String level, AnalysisResultLevel level2) {
        String result;
        if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            result =  readJsonText(sensitiveResult, type, "2");
        }else if(!"oil".equalsIgnoreCase(level) && !"mixOil".equalsIgnoreCase(level)){
            result =  readJsonText(sensitiveResult, type, "0");
        }else {
            result =  readJsonText(sensitiveResult, type,"1");
        }
        return result;
    }

    /**
     * Reads cleaningResult and fills the "XX" placeholder for the Analysis type. Good or middle
     * count alike on both sides: (good, good) reads "3" with the middle wording, (bad, middle)
     * reads "1" with the low wording, (middle, bad) reads "2", (bad, bad) reads "0".
     */
    @Override
    public String getLevelPairText(AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        String result = "";
        // Any level2 other than good, middle or bad, including null, skips both branches and
        // returns "".
        if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel || level2 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel || level1 == AnalysisResultLevel.AnalysisResultMiddleLevel){
                // The replacement word depends on level1 only: the middle wording when level1 is
                // good or middle, the low wording otherwise.
                result =  replaceText(type, readJsonText(cleaningResult, type, "3"), "XX" ,AppUtils2.getString(R.string.analysis_oil_replace_middle));
            }else{
                result =  replaceText(type, readJsonText(cleaningResult, type,"1"), "XX" ,AppUtils2.getString(R.string.analysis_oil_replace_low));
            }
        }else if(level2 == AnalysisResultLevel.AnalysisResultBadLevel){
            if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel || level1 == AnalysisResultLevel.AnalysisResultMiddleLevel){
                result = replaceText(type, readJsonText(cleaningResult, type,"2" ), "XX", AppUtils2.getString(R.string.analysis_oil_replace_middle));
            }else{
                result = replaceText(type, readJsonText(cleaningResult, type,"0" ), "XX", AppUtils2.getString(R.string.analysis_oil_replace_low));
            }
        }
        return result;
    }

    /**
     * Reads blackHeadResult with the key from level1 (good "0", middle "1", anything else "2");
     * level2 only chooses the pore wording that replaces "XX", and only for the Analysis type.
     */
    @Override
    public String getAltLevelPairText(AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        String result = "";
        if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
            result = readJsonText(blackHeadResult, type,"0");
            // Other types keep the JSON text as read, with any "XX" left in place.
            if(type == AnalysisType.AnalysisTypeAnalysis) {
                if (level2 == AnalysisResultLevel.AnalysisResultGoodLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_high));
                else if (level2 == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_middle));
                else
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_low));
            }
        }else if(level1 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result = readJsonText(blackHeadResult, type,"1");
            if(type == AnalysisType.AnalysisTypeAnalysis) {
                if (level2 == AnalysisResultLevel.AnalysisResultGoodLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_high));
                else if (level2 == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_middle));
                else
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_low));
            }
        }else{
            // Also covers a null level1, since only good and middle are tested above.
            result = readJsonText(blackHeadResult, type,"2");
            if(type == AnalysisType.AnalysisTypeAnalysis) {
                if (level2 == AnalysisResultLevel.AnalysisResultGoodLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_high));
                else if (level2 == AnalysisResultLevel.AnalysisResultMiddleLevel)
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_middle));
                else
                    result = replaceText(type, result, "XX", AppUtils2.getString(R.string.analysis_pore_replace_low));
            }
        }
        return result;
    }

    /**
     * Reads pigmentResult from the pair: both good "0", level2 good but level1 not "3", level1
     * good but level2 not "2", neither good "1"; this is the same key table as
     * getAltPathForLevelPair.
     */
    @Override
    public String getThirdLevelPairText(AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        String result = "";
        if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
                result =  readJsonText(pigmentResult, type,"0");
            }else{
                result =  readJsonText(pigmentResult, type,"3");
            }
        }else{
            if (level1 == AnalysisResultLevel.AnalysisResultGoodLevel) {
                result =  readJsonText(pigmentResult, type,"2");
            }else{
                result =  readJsonText(pigmentResult, type,"1");
            }
        }
        return result;
    }

    /**
     * Reads moistResult; the first branch wins for a "sensitive" skin type with a good level2 (key
     * "4"), then the pair table applies. Example: level1 middle with level2 middle skips the
     * bad-level1 rows and reads "2".
     */
    @Override
    public String getNamedLevelPairText(AnalysisType type, String level, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        String result = "";
        // Both this branch and the bad-level1 good-level2 branch below read key "4".
        if("sensitive".equalsIgnoreCase(level) && level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            result =  readJsonText(moistResult, type, "4");
        } else if (level1 == AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultBadLevel) {
            result =  readJsonText(moistResult, type,"0");
        }else if(level1 == AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(moistResult, type,"1");
        }else if(level1 == AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            result =  readJsonText(moistResult, type,"4");
        }else if(level1 != AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultBadLevel){
            result =  readJsonText(moistResult, type,"0");
        }else if(level1 != AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(moistResult, type,"2");
        }else if(level1 != AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            result =  readJsonText(moistResult, type,"3");
        }
        return result;
    }

    /**
     * Reads skinColorResult; bad and middle share key "1", so only a good or other level reaches
     * key "0".
     */
    @Override
    public String getLevelText(AnalysisType type, AnalysisResultLevel level) {
        String result;
        if(level == AnalysisResultLevel.AnalysisResultBadLevel){
            result =  readJsonText(skinColorResult, type,"1");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(skinColorResult, type,"1" );
        }else{
            result =  readJsonText(skinColorResult, type,"0" );
        }
        return result;
    }

    /**
     * Reads sunscreenResult with bad "0", middle "1", anything else "2"; this is the reverse order
     * of getAltPathForLevel, where good maps to "0".
     */
    @Override
    public String getAltLevelText(AnalysisType type, AnalysisResultLevel level) {
        String result;
        if(level == AnalysisResultLevel.AnalysisResultBadLevel){
            result =  readJsonText(sunscreenResult, type,"0" );
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(sunscreenResult, type,"1");
        }else{
            result =  readJsonText(sunscreenResult, type,"2");
        }
        return result;
    }

    /**
     * Reads textureResult with the same bad "0", middle "1", otherwise "2" table.
     */
    @Override
    public String getThirdLevelText(AnalysisType type, AnalysisResultLevel level) {
        String result;
        if(level == AnalysisResultLevel.AnalysisResultBadLevel){
            result =  readJsonText(textureResult, type,"0");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(textureResult, type, "1" );
        }else{
            result =  readJsonText(textureResult, type, "2" );
        }
        return result;
    }

    /**
     * Reads firmnessResult with the same bad "0", middle "1", otherwise "2" table.
     */
    @Override
    public String getFourthLevelText(AnalysisType type, AnalysisResultLevel level) {
        String result;
        if(level == AnalysisResultLevel.AnalysisResultBadLevel){
            result =  readJsonText(firmnessResult, type,"0" );
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            result =  readJsonText(firmnessResult, type, "1" );
        }else{
            result =  readJsonText(firmnessResult, type, "2" );
        }
        return result;
    }

    /**
     * Chooses the sensitive-dimension path from level2 alone; the skin-type string is not
     * consulted. Good or null maps to "0", middle to "1", bad to "2".
     */
    @Override
    public PathMode getPathForNamedLevel(String level, AnalysisResultLevel level2) {
        // This and the other path lookups below, except getPathForRange, call get without a null
        // check, so getPaths must return a map for the dimension.
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionSensitive);
        if(level2 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get( "1");
        }else if(level2 == AnalysisResultLevel.AnalysisResultBadLevel){
            return modes.get( "2");
        }else{
            return modes.get( "0");
        }
    }

    /**
     * Chooses the clean-dimension path; the version flips the key table. For the second version
     * (good, good) is "2", (good, other) "3", (other, good) "1", (other, other) "0"; any other
     * version uses "1", "0", "2", "3" in the same order.
     */
    @Override
    public PathMode getPathForVersionLevels(MirrorVersionType vType, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionClean);
        if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
            if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
                return modes.get(vType == MirrorVersionType.MirrorVersionTypeSecond? "2": "1");
            }else{
                return modes.get(vType == MirrorVersionType.MirrorVersionTypeSecond? "3": "0");
            }
        }else{
            if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
                return modes.get(vType == MirrorVersionType.MirrorVersionTypeSecond? "1": "2");
            }else{
                return modes.get(vType == MirrorVersionType.MirrorVersionTypeSecond? "0": "3");
            }
        }
    }

    /**
     * Chooses the black-head path from level1 only (good "0", middle "1", otherwise "2"); level2
     * is ignored.
     */
    @Override
    public PathMode getPathForLevelPair(AnalysisResultLevel level1, AnalysisResultLevel level2) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionBlackHead);
        if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get(  "0");
        }else if(level1 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get( "1");
        }else{
            return modes.get( "2");
        }
    }

    /**
     * Chooses the pigment path with the same table as getThirdLevelPairText: both good "0", only
     * level2 good "3", only level1 good "2", neither "1".
     */
    @Override
    public PathMode getAltPathForLevelPair(AnalysisResultLevel level1, AnalysisResultLevel level2) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionPigment);
        if(level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
                return modes.get(  "0");
            }else{
                return modes.get( "3");
            }
        }else{
            if(level1 == AnalysisResultLevel.AnalysisResultGoodLevel){
                return modes.get( "2");
            }else{
                return modes.get( "1");
            }
        }
    }

    /**
     * Chooses the moist path from the pair; the skin-type string is ignored. A bad level2 always
     * wins with "0".
     */
    @Override
    public PathMode getPathForNamedLevels(String level, AnalysisResultLevel level1, AnalysisResultLevel level2) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionMoist);
        if(level2 == AnalysisResultLevel.AnalysisResultBadLevel){
            return modes.get(  "0");
        }else if(level1 == AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get( "1");
        }else if(level1 == AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get( "3");
        }else if(level1 != AnalysisResultLevel.AnalysisResultBadLevel && level2 == AnalysisResultLevel.AnalysisResultGoodLevel){
            // Any level1 other than bad with a good level2 gives "4", while a bad level1 with a
            // good level2 gave "3" above.
            return modes.get( "4");
        }else{
            // Reached when level2 is middle and level1 is not bad, or when level2 is neither good,
            // middle nor bad; both give "2".
            return modes.get( "2");
        }
    }

    /**
     * Chooses the skin-color path: good "0", middle "1", bad or anything else "2".
     */
    @Override
    public PathMode getPathForLevel(AnalysisResultLevel level) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionSkinColor);
        if(level == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get(  "0");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get(  "1");
        }else{
            return modes.get(  "2");
        }
    }

    /**
     * Uses start as the map key and ignores end; for example start 3 looks up "3". Unlike the
     * other lookups it returns null when the dimension has no map.
     */
    @Override
    public PathMode getPathForRange(int start, int end) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionSkinColor);
        if(modes != null){
            return modes.get( String.valueOf(start));
        }
        return null;
    }

    /**
     * Sunscreen path: good "0", middle "1", otherwise "2".
     */
    @Override
    public PathMode getAltPathForLevel(AnalysisResultLevel level) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionSunscreens);
        if(level == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get(  "0");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get(  "1");
        }else{
            return modes.get(  "2");
        }
    }

    /**
     * Compactness path with the same good "0", middle "1", otherwise "2" table.
     */
    @Override
    public PathMode getThirdPathForLevel(AnalysisResultLevel level) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionCompactness);
        if(level == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get(  "0");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get(  "1");
        }else{
            return modes.get(  "2");
        }
    }

    /**
     * Silky path with the same good "0", middle "1", otherwise "2" table.
     */
    @Override
    public PathMode getFourthPathForLevel(AnalysisResultLevel level) {
        Map<String, PathMode> modes = ServiceLocator.getCacheManager().getPaths(GroupDataDimension.GroupDimensionSilky);
        if(level == AnalysisResultLevel.AnalysisResultGoodLevel){
            return modes.get(  "0");
        }else if(level == AnalysisResultLevel.AnalysisResultMiddleLevel){
            return modes.get(  "1");
        }else{
            return modes.get(  "2");
        }
    }

    /**
     * Each WithIndex method pairs one path lookup with getPathText, so a null PathMode from the
     * map yields "" rather than an exception.
     */
    @Override
    public String getNamedLevelTextWithIndex(AnalysisType type, String level, AnalysisResultLevel level2, int index) {
        PathMode mode = getPathForNamedLevel(level, level2);
        return getPathText(type, mode, index);
    }

    @Override
    public String getVersionLevelText(MirrorVersionType version,AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2, int index) {
        PathMode mode = getPathForVersionLevels(version, level1, level2);
        return getPathText(type, mode, index);
    }

    @Override
    public String getLevelPairTextWithIndex(AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2, int index) {
        PathMode mode = getPathForLevelPair(level1, level2);
        return getPathText(type, mode, index);
    }

    @Override
    public String getAltLevelPairTextWithIndex(AnalysisType type, AnalysisResultLevel level1, AnalysisResultLevel level2, int index) {
        PathMode mode = getAltPathForLevelPair(level1, level2);
        return getPathText(type, mode, index);
    }

    @Override
    public String getNamedLevelPairTextWithIndex(AnalysisType type, String level, AnalysisResultLevel level1, AnalysisResultLevel level2, int index) {
        PathMode mode = getPathForNamedLevels(level, level1, level2);
        return getPathText(type, mode, index);
    }

    @Override
    public String getAnalysisText(AnalysisType type, int start, int end, int index) {
        PathMode mode = getPathForRange(start, end);
        return getPathText(type, mode, index);
    }

    @Override
    public String getLevelTextWithIndex(AnalysisType type, AnalysisResultLevel level, int index) {
        // Goes to the sunscreen path, not the skin-color one.
        PathMode mode = getAltPathForLevel(level);
        return getPathText(type, mode, index);
    }

    @Override
    public String getAltLevelTextWithIndex(AnalysisType type, AnalysisResultLevel level, int index) {
        // Goes to the compactness path.
        PathMode mode = getThirdPathForLevel(level);
        return getPathText(type, mode, index);
    }

    @Override
    public String getThirdLevelTextWithIndex(AnalysisType type, AnalysisResultLevel level, int index) {
        // Goes to the silky path.
        PathMode mode = getFourthPathForLevel(level);
        return getPathText(type, mode, index);
    }


    /**
     * Returns the score-evaluation string for key, or "" when the key is missing or the asset
     * never loaded.
     */
    @Override
    public String getLocalizedText(String key) {
        if(scoreEvaluation != null)
            return scoreEvaluation.optString(key);
        return "";
    }

    /**
     * Reads a tip from the "watertips" object of adviseDimension; "oilSensitive" is looked up as
     * "sensitive", every other key as given.
     */
    @Override
    public String getAltLocalizedText(String key) {
        if(adviseDimension != null){
            JSONObject obj = adviseDimension.optJSONObject("watertips");
            String result = "";
            if(obj != null){
                if("oilSensitive".equalsIgnoreCase(key))
                    result = obj.optString("sensitive");
                else
                    result = obj.optString(key);
            }

            // An empty or missing tip falls back to the "neutral" entry, so an unknown key such as
            // "foo" still returns the neutral text.
            if(TextUtils.isEmpty(result) && obj != null)
                result = obj.optString("neutral");

            // Still "" when adviseDimension has no "watertips" object.
            return result;
        }
        return "";
    }

    /**
     * Builds a forecast entry with a "text" resource string and a "path" name for one dimension;
     * returns an empty map when the levels call for no forecast and null when the levels cannot be
     * judged.
     */
    @Override
    public HashMap<String, String> getLevelTextMap(GroupDataDimension type, AnalysisResultLevel[] levels) {
        HashMap<String, String> result = new HashMap<>();
        // A null or empty array returns null, not an empty map, so callers must tell the two
        // apart.
        if(levels == null || levels.length == 0)
            return null;
        // Clean and moist read two levels, so fewer than two returns null before levels[1] is
        // read.
        if((type == GroupDataDimension.GroupDimensionClean || type == GroupDataDimension.GroupDimensionMoist) && levels.length < 2) {
            return null;
        }
        switch (type){
            case GroupDimensionSunscreens:
                // Single-level dimensions give an entry only when the first level is not good; a
                // good level leaves the map empty.
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_sunscreen_one));
                    result.put("path", "forecast_sunscreen_one");
                }
                break;
            case GroupDimensionCompactness:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_compactness_one));
                    // The path name is "forecast_firmness_one" even though the text resource is
                    // the compactness one.
                    result.put("path", "forecast_firmness_one");
                }
                break;
            // levels[0] and levels[1] are tested in the order of the branches below, and the first
            // match wins.
            case GroupDimensionMoist:
                if(levels[1] == AnalysisResultLevel.AnalysisResultBadLevel && levels[0] == AnalysisResultLevel.AnalysisResultBadLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_moist_one));
                    result.put("path", "forecast_moist_one");
                }else if(levels[1] == AnalysisResultLevel.AnalysisResultGoodLevel && levels[0] == AnalysisResultLevel.AnalysisResultMiddleLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_moist_two));
                    result.put("path", "forecast_moist_two");
                }else if(levels[1] == AnalysisResultLevel.AnalysisResultGoodLevel && levels[0] == AnalysisResultLevel.AnalysisResultBadLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_moist_three));
                    result.put("path", "forecast_moist_three");
                }else if(levels[0] == AnalysisResultLevel.AnalysisResultBadLevel && levels[1] == AnalysisResultLevel.AnalysisResultBadLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_moist_two));
                    result.put("path", "forecast_moist_two");
                }else {
                    if (levels[0] == AnalysisResultLevel.AnalysisResultBadLevel) {
                        result.put("text", AppUtils2.getString(R.string.forecast_moist_one));
                        result.put("path", "forecast_moist_one");
                    }
                }
                break;
            case GroupDimensionClean:
                // Exactly one bad level picks forecast one (bad levels[1]) or two (bad levels[0]);
                // both bad gives forecast one, and neither bad leaves the map empty.
                if(levels[1] == AnalysisResultLevel.AnalysisResultBadLevel && levels[0] != AnalysisResultLevel.AnalysisResultBadLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_cleaning_one));
                    result.put("path", "forecast_cleaning_one");
                }else if(levels[0] == AnalysisResultLevel.AnalysisResultBadLevel && levels[1] != AnalysisResultLevel.AnalysisResultBadLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_cleaning_two));
                    result.put("path", "forecast_cleaning_two");
                }else if(levels[1] == AnalysisResultLevel.AnalysisResultBadLevel && levels[0] == AnalysisResultLevel.AnalysisResultBadLevel){
                    result.put("text", AppUtils2.getString(R.string.forecast_cleaning_one));
                    result.put("path", "forecast_cleaning_one");
                }
                break;
            case GroupDimensionBlackHead:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_blackHead_one));
                    result.put("path", "forecast_blackbead_one");
                }
                break;
            case GroupDimensionSensitive:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_sensitive_one));
                    result.put("path", "forecast_sensitive_one");
                }
                break;
            case GroupDimensionPigment:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_pigment_one));
                    result.put("path", "forecast_pigment_one");
                }
                break;
            case GroupDimensionSkinColor:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_skinColor_one));
                    result.put("path", "forecast_skincolor_one");
                }
                break;
            case GroupDimensionSilky:
                if(levels[0] != AnalysisResultLevel.AnalysisResultGoodLevel) {
                    result.put("text", AppUtils2.getString(R.string.forecast_silky_one));
                    result.put("path", "forecast_texture_one");
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a data section to its display path: reads the relevant row scores, classifies them with
     * levelMapper, picks the PathMode through the shared instance and stamps a jump type on it.
     * Returns null for a null section, no rows, or a dimension not handled below.
     */
    @Override
    public PathMode getPathForSection(DataSectionMode section) {
        PathMode result = null;
        if(section == null)
            return result;
        GroupDataDimension type = section.getSectionType();
        SparseArray<DataRowMode> rowModes = section.getRowModes();
        // An empty SparseArray returns null before the switch, so a section without rows never
        // reaches a path lookup.
        if(rowModes == null || rowModes.size() <= 0)
            return result;
        switch (type){
            case GroupDimensionSkinColor:
                // Rows are looked up by the child dimension's int value; a missing row leaves the
                // score at 0, which is then classified like any other score.
                DataRowMode meta = rowModes.get(ChildDataDimension.ChildDimensionSkinColor.getValue());
                float score = 0;
                if(meta != null)
                    score = meta.getScore();
                AnalysisResultLevel level = levelMapper.classifySkinTone(score);
                result = instance.getPathForLevel(level);
                // setJumpType is called without a null check here and in the pigment, black-head
                // and clean cases, so the map must hold the chosen key.
                result.setJumpType(6);
                break;
            case GroupDimensionPigment:
                DataRowMode surface = rowModes.get(ChildDataDimension.ChildDimensionSurface.getValue());
                float surfaceScore = 0;
                if(surface != null){
                    surfaceScore = surface.getScore();
                }
                DataRowMode dermis = rowModes.get(ChildDataDimension.ChildDimensionDermis.getValue());
                float dermisScore = 0;
                if(dermis != null){
                    dermisScore = dermis.getScore();
                }
                AnalysisResultLevel level1 = levelMapper.classifyDullness(surfaceScore);
                AnalysisResultLevel level2 = levelMapper.classifyRedness(dermisScore);
                // Passed as (redness level, dullness level), so the dermis level decides level1
                // and the surface level decides level2 in the pigment key table.
                result = instance.getAltPathForLevelPair(level2, level1);
                result.setJumpType(8);
                break;
            case GroupDimensionSensitive:
                DataRowMode sensitive = rowModes.get(ChildDataDimension.ChildDimensionSensitive.getValue());
                float sScore = 0;
                if(sensitive != null)
                    sScore = sensitive.getScore();
                AnalysisResultLevel sLevel = levelMapper.classifySensitivity(sScore);
                // Without a user no lookup is done and the method returns null for this dimension;
                // the skin string is passed on but not used by getPathForNamedLevel.
                if(AppUtils2.getUser() != null)
                    result = instance.getPathForNamedLevel(AppUtils2.getSkin(), sLevel);
                if(result != null)
                    result.setJumpType(3);
                break;
            case GroupDimensionBlackHead:
                DataRowMode bl = rowModes.get(ChildDataDimension.ChildDimensionBlackHead.getValue());
                float blScore = 0;
                if(bl != null)
                    blScore = bl.getScore();
                DataRowMode pore = rowModes.get(ChildDataDimension.ChildDimensionPore.getValue());
                float poreScore = 0;
                if(pore != null)
                    poreScore = pore.getScore();
                AnalysisResultLevel blLevel = levelMapper.classifyBlackChild(blScore);
                AnalysisResultLevel poreLevel = levelMapper.classifyPore(poreScore);
                result = instance.getPathForLevelPair(blLevel, poreLevel);
                result.setJumpType(2);
                break;
            case GroupDimensionClean:
                DataRowMode oil = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                float oilScore = 0;
                // The oil row is read with getValue rather than getScore, then widened to float
                // for classifyOil.
                if(oil != null)
                    oilScore = oil.getValue();
                DataRowMode residue = rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue());
                float residueScore = 0;
                if(residue != null)
                    residueScore = residue.getScore();
                AnalysisResultLevel oLevel = levelMapper.classifyOil(oilScore);
                AnalysisResultLevel rLevel = levelMapper.classifyResidue(residueScore);
                // The section's version type decides which key table getPathForVersionLevels
                // applies.
                result = instance.getPathForVersionLevels(section.getVersionType(), oLevel, rLevel);
                result.setJumpType(1);
                break;
            case GroupDimensionMoist:
                DataRowMode water = rowModes.get(ChildDataDimension.ChildDimensionWater.getValue());
                // Moist reads getValue into ints, unlike the float scores above; classifyOil is
                // called here with that int.
                int wScore = 0;
                if(water != null)
                    wScore = water.getValue();
                DataRowMode ol = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                int olScore = 0;
                if(ol != null)
                    olScore = ol.getValue();
                AnalysisResultLevel waterLevel = levelMapper.classifyWater(wScore);
                AnalysisResultLevel oilLevel = levelMapper.classifyOil(olScore);
                if(AppUtils2.getUser() != null){
                    String skin = AppUtils2.getSkin();
                    // Water is passed as level1 and oil as level2, so a bad oil level alone
                    // selects path "0".
                    result = instance.getPathForNamedLevels(skin, waterLevel, oilLevel);
                }
                if(result != null)
                    result.setJumpType(4);
                break;
                default:break;
        }
        return result;
    }

    /**
     * For the Analysis type replaces every literal occurrence of target with source; other types
     * return origin unchanged, which is why placeholders stay in non-Analysis texts.
     */
    public String replaceText(AnalysisType type, String origin, String target, String source){
        String result = origin;
        // origin must not be null for the Analysis type; readJsonText never returns null, so the
        // callers here always pass a string.
        if(type == AnalysisType.AnalysisTypeAnalysis)
            result = origin.replace(target, source);
        return result;
    }
}

/*
 * Turns a v1 mirror analysis result, made of a JSON text plus water and oil values and the WL, PL
 * and UV image paths, into DataSectionMode objects for display. parseDimensions picks a public
 * parse method by the requested group dimension. Each parse method wraps one private extract
 * method, which reads scores from a JSON "score" array or from the int arguments, attaches image
 * paths and sometimes circle radii and centres, and stamps a single Date on the section and its
 * rows. The overall path builds several sections from one score array at once. The class has no
 * fields, so calls share no state and may come in any order.
 */
package com.zenvonix.msm.ui.devices.mirror.analysis;

import android.graphics.Point;
import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.Value;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：分析结果v1版本JSON数据解析
 */
public class AnalysisResultV1Parser {
    /**
     * Returns null when the result has no photo or the dimension matches no case; otherwise it
     * returns whatever list the chosen parse method builds. For GroupDimensionClean, for example,
     * it passes only the UV path and the oil value, so the water value and the other paths are not
     * used.
     */
    public List<DataSectionMode> parseDimensions(GroupDataDimension dimension, AnalysisResult result) {
        List<DataSectionMode> sections = null;
        AnalysisResult.Photo photo = result.getPhoto();
        // The check comes before the switch because every branch reads image paths from the photo.
        if (photo == null) {
            com.zenvonix.cblib.common.utils.LogUtils.logError("AnalysisResultV1Parser", "null photo ");
            return null;
        }
        switch(dimension) {
            case GroupDimensionAll: // 整体分析
                sections = parseOverallResult(photo.getWlPath(), photo.getPlPath(), photo.getUvPath()
                        ,result.getWater(), result.getOil(), result.getResultJson());
                break;
            case GroupDimensionMoist: // 水油平衡
                sections = parseMoistResult(photo.getPlPath(), result.getWater(), result.getOil(), result.getResultJson());
                break;
            case GroupDimensionBlackHead: // 黑头粉刺
                sections = parseBlackheadResult(photo.getUvPath(), photo.getPlPath(), result.getResultJson());
                break;
            case GroupDimensionSensitive: // 过敏隐患
                sections = parseSensitiveResult(photo.getPlPath(), result.getResultJson());
                break;
            case GroupDimensionPigment: // 色斑诊断
                sections = parsePigmentResult(photo.getWlPath(), photo.getPlPath(), result.getResultJson());
                break;
            case GroupDimensionClean: // 洁净美白
                sections = parseCleaningResult(photo.getUvPath(), result.getOil(), result.getResultJson());
                break;
            // Any dimension not listed above, such as GroupDimensionSkinColor, leaves sections at
            // null, so the caller gets null and not an empty list.
            default: // unknown
                break;
        }
        return sections;
    }
    /**
     * The score argument is the oil value that parseDimensions passes in. The list that comes back
     * always holds exactly one element.
     */
    public List<DataSectionMode> parseCleaningResult(String uvJpg, int score, String jsonText) {
        DataSectionMode section = extractCleaningJson(uvJpg, score, jsonText);

        // The extractor returns null for empty or unparseable text, and loading is skipped then.
        if (section != null) {
            section.loadDataCircleResult();
        }

        List<DataSectionMode> sections = new ArrayList<>();

        // A null section is added as it is, so empty or malformed JSON yields a one-element list
        // whose element is null.
        sections.add(section);

        return sections;
    }

    public List<DataSectionMode> parseBlackheadResult(String ucdJpg, String jpgName, String jsonText) {
        DataSectionMode section = extractBlackheadJson(ucdJpg, jpgName, jsonText);

        if (section != null) {
            section.loadDataCircleResult();
        }

        List<DataSectionMode> sections = new ArrayList<>();

        sections.add(section);

        return sections;
    }

    /**
     * The extractor takes the JSON text first and the PL path second, which is the reverse of this
     * method's parameter order.
     */
    public List<DataSectionMode> parseSensitiveResult(String jpgName, String text) {
        DataSectionMode section = extractSensitiveJson(text, jpgName);

        if (section != null) {
            section.loadDataCircleResult();
        }

        List<DataSectionMode> sections = new ArrayList<>();

        sections.add(section);

        return sections;
    }

    public List<DataSectionMode> parseMoistResult(String plJpg, int water, int oil, String jsonText) {
        DataSectionMode section = extractMoistJson(plJpg, water, oil, jsonText);
        if (section != null) {
            section.loadDataCircleResult();
        }

        List<DataSectionMode> sections = new ArrayList<>();

        sections.add(section);

        return sections;
    }

    public List<DataSectionMode> parsePigmentResult(String imgWlPath, String imgPlPath, String text) {
        DataSectionMode section = extractPigmentJson(imgWlPath, imgPlPath, text);
        if (section != null) {
            section.loadDataCircleResult();
        }

        List<DataSectionMode> sections = new ArrayList<>();
        sections.add(section);

        return sections;
    }

    /**
     * 功能： 解析总体分析的 验证结果 json 数据。
     * 参数：
     *      @param text  分析结果的json数据
     *      @param water, oil 水分和油脂数据
     *      @param wlJpg, plJpg, uvJpg WL、PL和UV图片路径
     * */
    public List<DataSectionMode> parseOverallResult(String wlJpg, String plJpg
            , String uvJpg, int water, int oil, String text) {

        // Unlike the single-dimension methods, this one does not call loadDataCircleResult on the
        // sections; only the blackhead section gets that call, inside the extractor. The result is
        // an empty list, never null, when the text is empty or malformed.
        List<DataSectionMode> sections = extractOverallJson(wlJpg, plJpg, uvJpg, water, oil, text);
        LogUtils.debug("AnalysisResultV1Parser","analysis finish....");

        return sections;
    }

    /**
     * Builds the clean section from two rows: residue comes from element 2 of the JSON score array
     * and oil comes from the int argument. The first group of points from "location" becomes the
     * residue row's location, and a UV image is attached.
     */
    private DataSectionMode extractCleaningJson(String photoPath, int oil, String jsonText) {

        LogUtils.debug("AnalysisResultV1Parser","extractDetectionCleaningJson....\n " + jsonText);
        // Empty text returns null before any object is built, and the parse method then skips
        // loadDataCircleResult.
        if(EmptyUtils.isEmptyString(jsonText)) {
            return null;
        }

        DataSectionMode section = null;
        try {
            // One Date is shared by the section and each row, so all of them carry the same test
            // time.
            Date testDate = new Date();
            // A malformed text throws here, before the section is assigned, so the catch below
            // returns null.
            JSONObject jo = new JSONObject(jsonText);
            // 构造环形数据对象
            section = new DataSectionMode(GroupDataDimension.GroupDimensionClean, true);
            section.setTestDate(testDate);
            // parse score
            SparseArray<DataRowMode> scores = new SparseArray<>();
            JSONArray scoreArray = jo.optJSONArray("score");
            // optInt gives 0 when the index is missing or not numeric. With a score of [70, 80,
            // 65], residue is 65; with [70, 80] it is 0.
            int residue = scoreArray.optInt(2); // 残留
            DataRowMode residueRow = new DataRowMode(ChildDataDimension.ChildDimensionResidue, residue);
            residueRow.setTestDate(testDate);
            // Rows are keyed by the int value of their child dimension, and a put with a key
            // already present replaces the earlier row.
            scores.put(residueRow.getDataDimension().getValue(), residueRow);

            // add oil information
            DataRowMode scoreRow = new DataRowMode(GroupDataDimension.GroupDimensionClean, ChildDataDimension.ChildDimensionOil, oil);
            // Only the oil row gets device, part and version set explicitly; the residue row gets
            // only the test date.
            scoreRow.setDeviceType(TestDeviceType.TestDeviceTypeMirror);
            scoreRow.setPartType(TestPartType.TestPartTypeCheek);
            scoreRow.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            section.setRowModes(scores);

            // parse radius
            JSONArray radiusArrayArray = jo.optJSONArray("radius"); // 气泡半径
            parseFloatMatrix(radiusArrayArray);
            // parse offsetImg
            jo.optJSONArray("offsetImg"); // 圆形偏移量
            // parse location
            JSONArray locationArray = jo.optJSONArray("location"); // 气泡中心
            // Each outer element of "location" becomes one list of points. The lists stay in the
            // same order, so index 0 is the first group in the JSON.
            ArrayList<ArrayList<Point>> locationLsLs = parsePointMatrix(locationArray);

            // The size check guards get(0) when "location" is an empty array, and the residue row
            // then carries no location.
            if (locationLsLs.size() > 0) {
                residueRow.setLocation(locationLsLs.get(0));
            }

            // add image information
            DataImageMode image = DataImageMode.builder(photoPath, DataImageMode.ImageType.ImageTypeUV);
            // The section holds a single image, the UV photo path given by parseDimensions.
            section.addDataImageMode(image);

            LogUtils.info("AnalysisResultV1Parser","extractDetectionCleaningJson end...");

        } catch (JSONException e) {
            // Only a parse failure reaches this catch; the section built so far, or null, is
            // returned.
            e.printStackTrace();
        }
        return section;
    }

    /**
     * Reads the blackhead score from element 1 and the pore score from element 2. It attaches the
     * PL and UV images, and attaches the first row of radii and centres tagged with the UV image
     * type.
     */
    private DataSectionMode extractBlackheadJson(String ucdJpg, String usbJpg, String snJson) {

        LogUtils.debug("AnalysisResultV1Parser","extractBlackheadJson....\n " + snJson);
        if(EmptyUtils.isEmptyString(snJson)) {
            return null;
        }

        DataSectionMode section = null;
        try {
            Date testDate = new Date();
            JSONObject jo = new JSONObject(snJson);
            // 构造环形数据对象
            section = new DataSectionMode(GroupDataDimension.GroupDimensionBlackHead, true);
            // Device and version are set on the section itself here, whereas the cleaning
            // extractor sets them on a row.
            section.setDevice(TestDeviceType.TestDeviceTypeMirror);
            section.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            section.setTestDate(testDate);
            // parse score
            SparseArray<DataRowMode> scores = new SparseArray<>();

            JSONArray scoreArray = jo.optJSONArray("score");
            // With a score of [90, 72, 58], blackhead is 72 and pore is 58. A short array gives 0
            // for any missing index.
            int blackHead = scoreArray.optInt(1);

            DataRowMode scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionBlackHead, blackHead);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);

            int scorePore = scoreArray.optInt(2);
            // Reusing scoreRow is harmless because the first row is already stored in the
            // SparseArray.
            scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionPore, scorePore);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            section.setRowModes(scores);

            // parse radius
            JSONArray radiusArrayArray = jo.optJSONArray("radius"); // 气泡半径
            ArrayList<ArrayList<Float>> radiusLsLs = parseFloatMatrix(radiusArrayArray);
            // parse location
            JSONArray locationArray = jo.optJSONArray("location"); // 气泡中心
            ArrayList<ArrayList<Point>> locationLsLs = parsePointMatrix(locationArray);

            // The usbJpg parameter receives the PL path and ucdJpg the UV path, as parseDimensions
            // passes them. PL is added before UV.
            DataImageMode usbImage = DataImageMode.builder(usbJpg, DataImageMode.ImageType.ImageTypePL);
            DataImageMode ucdImage = DataImageMode.builder(ucdJpg, DataImageMode.ImageType.ImageTypeUV);

            section.addDataImageMode(usbImage);
            section.addDataImageMode(ucdImage);

            // The index is fixed at 0, so only the first group of radii and centres is drawn.
            int selectedIndex = 0;

            // When the JSON arrays are empty, both picks return null, and null is what is then
            // handed to addRadius and addLocation.
            ArrayList<Float> radiusLs = pickFloatRow(radiusLsLs, selectedIndex);
            ArrayList<Point> locationLs = pickPointRow(locationLsLs, selectedIndex);

            // Radii and centres are both tagged with the UV type, which ties the circles to the UV
            // image added above.
            section.addRadius(radiusLs, DataImageMode.ImageType.ImageTypeUV);
            section.addLocation(locationLs, DataImageMode.ImageType.ImageTypeUV);

            // parse offsetImg
            jo.optJSONArray("offsetImg"); // 圆形偏移量

            LogUtils.info("AnalysisResultV1Parser","extractDetectionCleaningJson end...");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return section;
    }

    /**
     * Builds the sensitive section from element 1 of the score array and attaches the PL image.
     * The text comes as the first parameter and the path as the second.
     */
    private DataSectionMode extractSensitiveJson(String snJson, String imgPlPath) {
        LogUtils.debug("AnalysisResultV1Parser","extractDetectionCleaningJson....\n " + snJson);
        if(EmptyUtils.isEmptyString(snJson)) {
            return null;
        }

        DataSectionMode section = null;
        try {
            Date testDate = new Date();
            JSONObject jo = new JSONObject(snJson);
            // 构造环形数据对象
            section = new DataSectionMode(GroupDataDimension.GroupDimensionSensitive, true);
            section.setDevice(TestDeviceType.TestDeviceTypeMirror);
            section.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            section.setTestDate(testDate);
            // parse score
            SparseArray<DataRowMode> scores = new SparseArray<>();
            JSONArray scoreArray = jo.optJSONArray("score");
            // With a score of [88, 61], the sensitive value is 61; a missing index gives 0.
            int scoreAllergy = scoreArray.optInt(1);
            DataRowMode scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionSensitive, scoreAllergy);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            section.setRowModes(scores);

            // parse radius
            JSONArray radiusArrayArray = jo.optJSONArray("radius"); // 气泡半径
            parseFloatMatrix(radiusArrayArray);
            // parse location
            JSONArray locationArray = jo.optJSONArray("location"); // 圆形中心坐标
            parsePointMatrix(locationArray);

            // add image information
            DataImageMode image = DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL);
            // The image type is PL, so the section is shown over the PL photo.
            section.addDataImageMode(image);

            // parse offsetImg
            jo.optJSONArray("offsetImg"); // 圆形偏移量

            LogUtils.info("AnalysisResultV1Parser","extractDetectionCleaningJson end...");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    /**
     * The water and oil rows come from the int arguments and not from the JSON. Each row gets the
     * mirror device, the cheek part, the first version and the shared date. The PL image is
     * attached.
     */
    private DataSectionMode extractMoistJson(String plImg, int water, int oil, String snJson) {
        LogUtils.debug("AnalysisResultV1Parser","extractDetectionCleaningJson....\n " + snJson);
        if(EmptyUtils.isEmptyString(snJson)) {
            return null;
        }

        DataSectionMode section = null;
        try {
            Date testDate = new Date();
            // Parsing still acts as a gate: malformed text throws here and the method returns
            // null, even though no row depends on the JSON content.
            JSONObject jo = new JSONObject(snJson);
            // 构造环形数据对象
            section = new DataSectionMode(GroupDataDimension.GroupDimensionMoist, true);
            section.setTestDate(testDate);
            // parse score
            SparseArray<DataRowMode> scores = new SparseArray<>();

            jo.optJSONArray("score");

            DataRowMode scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionWater, water);
            scoreRow.setDeviceType(TestDeviceType.TestDeviceTypeMirror);
            scoreRow.setPartType(TestPartType.TestPartTypeCheek);
            scoreRow.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            // The second row reuses the variable; the water row is already stored under its own
            // key.
            scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionOil, oil);
            scoreRow.setDeviceType(TestDeviceType.TestDeviceTypeMirror);
            scoreRow.setPartType(TestPartType.TestPartTypeCheek);
            scoreRow.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            section.setRowModes(scores);

            // The only image is the PL photo path.
            DataImageMode image = DataImageMode.builder(plImg, DataImageMode.ImageType.ImageTypePL);
            section.addDataImageMode(image);

            LogUtils.info("AnalysisResultV1Parser","extractDetectionCleaningJson end...");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    /**
     * Builds the clean, pigment, skin-colour, blackhead, sensitive and moist sections from one
     * score array at fixed indices. It attaches images per section and loads circle data only for
     * the blackhead section. The returned list order is clean, moist, pigment, sensitive,
     * blackhead.
     */
    private List<DataSectionMode> extractOverallJson(String imgWlPath, String imgPlPath, String imgUvPath, int water, int oil, String jsonText) {
        LogUtils.debug("AnalysisResultV1Parser","extractOverallJson....\n " + jsonText);
        List<DataSectionMode> sections = new ArrayList<>();
        // An empty list is returned here, whereas the single-dimension extractors return null for
        // empty text.
        if (EmptyUtils.isEmptyString(jsonText)) {
            return sections;
        }
        DataSectionMode cleanSection = null;
        DataSectionMode moistSection = null;
        DataSectionMode pigmentSection = null;
        DataSectionMode sensitiveSection = null;
        DataSectionMode blackheadSection = null;
        DataSectionMode skinColorSection = null;

        try {
            // If the text is malformed, the exception comes before any section is added, so the
            // method returns an empty list.
            JSONObject jo = new JSONObject(jsonText);
            // 构造环形数据对象
            // parse score
            JSONArray scoreArray = jo.optJSONArray("score");
            // The log call reads the array's length; a "score" key that is missing or not an array
            // gives a null array at this point.
            LogUtils.debug("AnalysisResultV1Parser","scoreArray size:" + scoreArray.length());
            // The timestamp is shared by every section and row built below.
            Date testDate = new Date();
            cleanSection = new DataSectionMode(GroupDataDimension.GroupDimensionClean, true);
            cleanSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            cleanSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            cleanSection.setTestDate(testDate);
            SparseArray<DataRowMode> cleanScores = new SparseArray<>();
            // Index 13 must exist; an array with fewer than 14 elements gives residue 0 through
            // optInt.
            int residue = scoreArray.optInt(13); // 残留
            DataRowMode cleanScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionResidue, residue);
            cleanScoreRow.setTestDate(testDate);
            cleanScores.put(cleanScoreRow.getDataDimension().getValue(), cleanScoreRow);
            // separate
            cleanScoreRow = new DataRowMode(GroupDataDimension.GroupDimensionClean, ChildDataDimension.ChildDimensionOil, oil);
            // Like the cleaning extractor, the oil row uses the group-qualified constructor. Here
            // it gets only the test date, with no device, part or version.
            cleanScoreRow.setTestDate(testDate);
            cleanScores.put(cleanScoreRow.getDataDimension().getValue(), cleanScoreRow);
            cleanSection.setRowModes(cleanScores);

            // Separate
            pigmentSection = new DataSectionMode(GroupDataDimension.GroupDimensionPigment, true);
            pigmentSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            pigmentSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            pigmentSection.setTestDate(testDate);
            SparseArray<DataRowMode> pigmentScores = new SparseArray<>();

            // Indices 8, 9 and 10 fill the same three child dimensions that extractPigmentJson
            // reads from indices 0, 1 and 2.
            int pigment = scoreArray.optInt(8); // 色斑评分
            DataRowMode pigmentScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionPigment, pigment);
            pigmentScoreRow.setTestDate(testDate);
            pigmentScores.put(pigmentScoreRow.getDataDimension().getValue(), pigmentScoreRow);

            // 表面
            int surface = scoreArray.optInt(9);
            // The surface row gets its own key, so it sits beside the pigment row and does not
            // replace it.
            pigmentScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionSurface, surface);
            pigmentScoreRow.setTestDate(testDate);
            pigmentScores.put(pigmentScoreRow.getDataDimension().getValue(), pigmentScoreRow);

            // 真皮
            int dermis = scoreArray.optInt(10);
            pigmentScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionDermis, dermis);
            pigmentScoreRow.setTestDate(testDate);
            pigmentScores.put(pigmentScoreRow.getDataDimension().getValue(), pigmentScoreRow);
            pigmentSection.setRowModes(pigmentScores);

            // Separate
            skinColorSection = new DataSectionMode(GroupDataDimension.GroupDimensionSkinColor, true);
            // This section takes a single score from index 1 and gets a WL image further below.
            skinColorSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            skinColorSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            skinColorSection.setTestDate(testDate);
            SparseArray<DataRowMode> colorScores = new SparseArray<>();
            // With a score array whose element 1 is 77, the skin colour row holds 77.
            int skinColor = scoreArray.optInt(1); // 肤色评分
            DataRowMode colorScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionSkinColor, skinColor);
            colorScoreRow.setTestDate(testDate);
            colorScores.put(colorScoreRow.getDataDimension().getValue(), colorScoreRow);
            skinColorSection.setRowModes(colorScores);

            // Separate
            blackheadSection = new DataSectionMode(GroupDataDimension.GroupDimensionBlackHead, true);
            blackheadSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            blackheadSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            blackheadSection.setTestDate(testDate);
            SparseArray<DataRowMode> blackheadScores = new SparseArray<>();

            // Indices 6 and 7 hold the values that extractBlackheadJson reads from indices 1 and
            // 2.
            int blackHead = scoreArray.optInt(6);
            DataRowMode blackHeadScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionBlackHead, blackHead);
            blackHeadScoreRow.setTestDate(testDate);
            blackheadScores.put(blackHeadScoreRow.getDataDimension().getValue(), blackHeadScoreRow);

            int scorePore = scoreArray.optInt(7); // 毛孔评分
            blackHeadScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionPore, scorePore);
            blackHeadScoreRow.setTestDate(testDate);
            blackheadScores.put(blackHeadScoreRow.getDataDimension().getValue(), blackHeadScoreRow);
            blackheadSection.setRowModes(blackheadScores);

            // Separate
            sensitiveSection = new DataSectionMode(GroupDataDimension.GroupDimensionSensitive, true);
            sensitiveSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            sensitiveSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            sensitiveSection.setTestDate(testDate);
            SparseArray<DataRowMode> sensitiveScores = new SparseArray<>();
            // Index 11 feeds the sensitive row; the single-dimension extractor reads index 1
            // instead.
            int scoreAllergy = scoreArray.optInt(11); // 过敏评分
            DataRowMode sensitiveScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionSensitive, scoreAllergy);
            sensitiveScoreRow.setTestDate(testDate);
            sensitiveScores.put(sensitiveScoreRow.getDataDimension().getValue(), sensitiveScoreRow);
            sensitiveSection.setRowModes(sensitiveScores);

            // Separate
            moistSection = new DataSectionMode(GroupDataDimension.GroupDimensionMoist, true);
            // Water and oil come from the arguments, as in extractMoistJson, but these rows get
            // only the test date and no device, part or version.
            moistSection.setDevice(TestDeviceType.TestDeviceTypeMirror);
            moistSection.setVersionType(MirrorVersionType.MirrorVersionTypeFirst);
            moistSection.setTestDate(testDate);
            SparseArray<DataRowMode> moistScores = new SparseArray<>();
            // 水分
            DataRowMode moistScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionWater, water);
            moistScoreRow.setTestDate(testDate);
            moistScores.put(moistScoreRow.getDataDimension().getValue(), moistScoreRow);
            // 油脂(水油平衡)
            moistScoreRow = new DataRowMode(ChildDataDimension.ChildDimensionOil, oil);
            moistScoreRow.setTestDate(testDate);
            moistScores.put(moistScoreRow.getDataDimension().getValue(), moistScoreRow);
            moistSection.setRowModes(moistScores);

            // parse radius
            JSONArray radiusArrayArray = jo.optJSONArray("radius"); // 气泡半径
            // Only the blackhead section uses the radii and centres; the other sections get none.
            ArrayList<ArrayList<Float>> radiusLsLs = parseFloatMatrix(radiusArrayArray);
            // parse location
            JSONArray locationArray = jo.optJSONArray("location"); // 圆形中心坐标
            ArrayList<ArrayList<Point>> locationLsLs = parsePointMatrix(locationArray);

            LogUtils.info("AnalysisResultV1Parser","radiusArrayArray = " + radiusLsLs);
            LogUtils.info("AnalysisResultV1Parser","locationLsLs = " + locationLsLs);
            LogUtils.info("AnalysisResultV1Parser","imgWlPath = " + imgWlPath + ",imgPlPath = " + imgPlPath + "," + imgUvPath);

            // add image information
            blackheadSection.addDataImageMode(
                    DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL));
            // Each section gets its own DataImageMode built from the shared paths. Blackhead gets
            // PL then UV, clean gets UV, moist and sensitive get PL, pigment gets WL then PL, and
            // skin colour gets WL.
            blackheadSection.addDataImageMode(
                    DataImageMode.builder(imgUvPath, DataImageMode.ImageType.ImageTypeUV));

            cleanSection.addDataImageMode(
                    DataImageMode.builder(imgUvPath, DataImageMode.ImageType.ImageTypeUV));
            moistSection.addDataImageMode(
                    DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL));
            sensitiveSection.addDataImageMode(
                    DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL));
            pigmentSection.addDataImageMode(
                    DataImageMode.builder(imgWlPath, DataImageMode.ImageType.ImageTypeWL));
            pigmentSection.addDataImageMode(
                    DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL));

            skinColorSection.addDataImageMode(
                    DataImageMode.builder(imgWlPath, DataImageMode.ImageType.ImageTypeWL));

            // Only row 0 is used. If "radius" or "location" is empty, null is passed, just as in
            // extractBlackheadJson.
            blackheadSection.addRadius(pickFloatRow(radiusLsLs, 0), DataImageMode.ImageType.ImageTypeUV);
            // location
            blackheadSection.addLocation(pickPointRow(locationLsLs, 0), DataImageMode.ImageType.ImageTypeUV);

            // This call happens inside the extractor because parseOverallResult returns the list
            // without loading any section.
            blackheadSection.loadDataCircleResult();

            // The adds come last, after every section is fully built, so a list that is not empty
            // holds all five sections.
            sections.add(cleanSection);
            sections.add(moistSection);
            sections.add(pigmentSection);
            sections.add(sensitiveSection);
            sections.add(blackheadSection);

            jo.optJSONArray("offsetImg"); // 圆形偏移量
            LogUtils.info("AnalysisResultV1Parser","extractDetectionCleaningJson end...");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Turns a JSON array of arrays into nested float lists. Each outer element yields exactly one
     * inner list, so outer indices line up with the JSON. For example, [[1.5, 2], [], 3] becomes
     * [[1.5, 2.0], [], []].
     */
    public ArrayList<ArrayList<Float>> parseFloatMatrix(JSONArray formArray) {
        ArrayList<ArrayList<Float>> array2D = new ArrayList<>();
        // An element that is not an array, or an empty one, still adds an empty list, which keeps
        // later rows at their original index.
        for (int index = 0; index < formArray.length(); index++) {
            JSONArray arr = formArray.optJSONArray(index);
            ArrayList<Float> arr2D = new ArrayList<>();
            if (arr != null && arr.length() > 0) {
                for (int i = 0, len = arr.length(); i < len; i++) {
                    // optDouble gives NaN for a value that is missing or not numeric, and the cast
                    // to float keeps it NaN.
                    float item = (float)arr.optDouble(i);
                    arr2D.add(item);
                }
            }
            array2D.add(arr2D);
        }
        return array2D;
    }

    /**
     * Each inner element must be an [x, y] pair. For example, [[[10, 20], [30, 40]], []] becomes
     * [[Point(10,20), Point(30,40)], []].
     */
    public ArrayList<ArrayList<Point>> parsePointMatrix(JSONArray formArray) {
        ArrayList<ArrayList<Point>> array2D = new ArrayList<>();
        for (int index = 0; index < formArray.length(); index++) {
            ArrayList<Point> arr2D = new ArrayList<>();
            JSONArray arr = formArray.optJSONArray(index);
            if (arr != null && arr.length() > 0) {
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONArray points = arr.optJSONArray(i);
                    // optInt gives 0 for a missing coordinate and drops any fraction, so [12.7, 5]
                    // becomes Point(12, 5).
                    Point item = new Point(points.optInt(0), points.optInt(1));
                    arr2D.add(item);
                }
            }
            // As in parseFloatMatrix, an empty list is added for a group that is empty or not an
            // array, which keeps groups aligned by index.
            array2D.add(arr2D);
        }
        return array2D;
    }

    /**
     * Returns the row at the index, or null when the matrix is null or has no row there. For a
     * one-row matrix, index 0 gives that row and index 1 gives null.
     */
    public ArrayList<Float> pickFloatRow(ArrayList<ArrayList<Float>> arrayArray, int index) {
        if (arrayArray != null && arrayArray.size() > index) {
            return arrayArray.get(index);
        }
        return null;
    }

    /**
     * Follows the same rule as pickFloatRow: null for a null matrix or an index past the end.
     */
    public ArrayList<Point> pickPointRow(ArrayList<ArrayList<Point>> arrayArray, int index) {
        if (arrayArray != null && arrayArray.size() > index) {
            return arrayArray.get(index);
        }
        return null;
    }

    /**
     * Reads nine named integer scores from a JSON object into a Value, each widened to float. It
     * returns null for empty text or a parse failure.
     */
    public Value parseScore(String text) {
        LogUtils.debug("AnalysisResultV1Parser","extractScorefromJson....\n " + text);
        if(!EmptyUtils.isEmptyString(text)) {
            try {
                JSONObject jo = new JSONObject(text);
                // A missing key gives 0 through optInt, so an absent score becomes 0.0f and not
                // null. A present value of 85 becomes 85.0f.
                float poreSize = (float)jo.optInt("poreSizeScore");
                float poreBlock = (float)jo.optInt("poreClogScore");
                float acne = (float)jo.optInt("acneScore");
                float stain = (float)jo.optInt("stainScore");
                float skinColor = (float)jo.optInt("skinColorScore");
                float oily = (float)jo.optInt("oilScore");
                float smooth = (float)jo.optInt("smoothScore");
                float wrinkle = (float)jo.optInt("wrinkleScore");
                float blackEye = (float)jo.optInt("blackEyeScore");

                // A new Value is made only after every field is read, so a parse failure returns
                // null rather than a half-filled object.
                Value result = new Value();
                result.setPoreSize(poreSize);
                result.setPoreBlock(poreBlock);
                result.setStain(stain);
                result.setSmooth(smooth);
                result.setAcne(acne);
                result.setSkinColor(skinColor);
                result.setOil(oily);
                result.setWrinkle(wrinkle);
                result.setBlackEye(blackEye);

                LogUtils.info("AnalysisResultV1Parser","result = " + text);

                return result;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds the pigment section from elements 0, 1 and 2 of the score array, one row each for
     * pigment, surface and dermis, and attaches a WL image and then a PL image.
     */
    private DataSectionMode extractPigmentJson(String imgWlPath, String imgPlPath, String snJson) {

        LogUtils.debug("AnalysisResultV1Parser","extractPigmentationJson....\n " + snJson);
        if(EmptyUtils.isEmptyString(snJson)) {
            return null;
        }

        DataSectionMode section = null;
        try {
            Date testDate = new Date();
            JSONObject jo = new JSONObject(snJson);
            // 构造环形数据对象

            JSONArray scoreArray = jo.optJSONArray("score");
            // The score array is read before the section exists, so parse failures and score
            // lookups both come before any object is created.
            section = new DataSectionMode(GroupDataDimension.GroupDimensionPigment, true);
            section.setTestDate(testDate);
            // parse score
            SparseArray<DataRowMode> scores = new SparseArray<>();
            // 色斑
            int pigment = scoreArray.optInt(0);
            // With a score of [40, 35, 50], pigment is 40, surface 35 and dermis 50; missing
            // indices give 0.
            DataRowMode scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionPigment, pigment);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);

            // 表面
            int surface = scoreArray.optInt(1);
            scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionSurface, surface);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);

            // 真皮
            int dermis = scoreArray.optInt(2);
            scoreRow = new DataRowMode(ChildDataDimension.ChildDimensionDermis, dermis);
            scoreRow.setTestDate(testDate);
            scores.put(scoreRow.getDataDimension().getValue(), scoreRow);
            section.setRowModes(scores);

            // parse radius
            JSONArray radiusArrayArray = jo.optJSONArray("radius"); // 气泡半径
            parseFloatMatrix(radiusArrayArray);
            // parse offsetImg
            jo.optJSONArray("offsetImg"); // 圆形偏移量
            // parse location
            JSONArray locationArray = jo.optJSONArray("location"); // 圆形中心坐标
            parsePointMatrix(locationArray);
            // add image information
            DataImageMode wlImage = DataImageMode.builder(imgWlPath, DataImageMode.ImageType.ImageTypeWL);
            DataImageMode plImage = DataImageMode.builder(imgPlPath, DataImageMode.ImageType.ImageTypePL);

            // WL is added before PL, the same order the overall extractor uses for its pigment
            // section.
            section.addDataImageMode(wlImage);
            section.addDataImageMode(plImage);

            LogUtils.info("AnalysisResultV1Parser","extractPigmentationJson end...");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }
}

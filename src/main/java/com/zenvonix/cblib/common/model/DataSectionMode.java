/*
 * Represents one group dimension of a test result: it owns a set of child row results keyed by
 * child dimension, turns their scores into one section score, level, sort level, description,
 * background resource, path and a map of text entries, and can be sent through an Android Parcel.
 * Constructors fix the device, check type, part, version type and the locale flag, and setRowModes
 * copies device, part and version into each row. startAnalysis analyzes every row, draws a random
 * text variant, sets the name from the dimension and then runs analysisRank, whose switch on
 * dimensionType decides which rows are read and which provider lookups build the texts.
 * getDataRowMode, getDataModeForImageType and loadDataCircleResult route display positions, image
 * types and image circle results to rows through the same child dimension keys. The two nested
 * comparators order sections by sort level or by dimension sort index.
 */
package com.zenvonix.cblib.common.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvonix.cblib.common.bussiness.analysis.SkinAnalysisProvider;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisTextProvider;
import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.MirrorCheckType;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.TestDataUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeAnalysis;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeLifeAdvice;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeMeasures;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeNursingAdvice;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypePreventionMeasures;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeProductsChoice;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeText37;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeText39;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeTextImage1;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeTextImage2;
import static com.zenvonix.cblib.common.bussiness.analysis.AnalysisType.AnalysisTypeTextTitle;

/**
 * Fields such as device, part, versionType, dimensionType, level, score, desc, name,
 * rangeImageRes, range, recordId, id, parentId, open, testDate and testDateString are not declared
 * here but are assigned directly, so they are inherited; the Parcel constructor and writeToParcel
 * handle them explicitly after the super calls.
 */
public class DataSectionMode extends TrackDataMode implements Parcelable, AnalysisInterface {

    /**
     * Log tag used when building the moisture analysis text throws.
     */
    private static final String TAG = "DataSectionMode";
    /**
     * How the check was run; the shorter constructors default it to MirrorCheckTypeFast, and it
     * travels through a Parcel as its enum ordinal with -1 meaning null.
     */
    private MirrorCheckType checkType;
    /**
     * Taken from AppUtils2.getUserId() when built through a public constructor, restored from the
     * Parcel otherwise; setUserId can overwrite it.
     */
    private int userId;
    /**
     * Images for this section; entries are appended through addDataImageMode, which also sets each
     * one's draw flag, and loadDataCircleResult reads the first one or two entries by position, so
     * their order matters.
     */
    private List<DataImageMode> dataImageModeList;
    /**
     * Analysis image URLs; addAnalysisImageMode skips any string EmptyUtils reports as empty.
     */
    private List<String> analysisImageModeList;
    private boolean analysisImageDraw;
    /**
     * Child results keyed by ChildDataDimension.getValue(), not by position; null until
     * setRowModes or the Parcel constructor fills it. startAnalysis, setPart, setRowModes,
     * analysisRank and getDataRowMode check for null, while loadDataCircleResult and
     * getDataModeForImageType call into it directly.
     */
    private SparseArray<DataRowMode> rowModes;
    /**
     * Output of analysisRank. The six advice keys are rewritten on every call, while Text37,
     * TextTitle, Text39, TextAnalysisImage1 and TextAnalysisImage2 are written only in the
     * localized branches; nothing in this class clears the map, so those five keys keep their
     * values from an earlier run when a later run takes the plain branch.
     */
    private HashMap<String, String> hashMapAnalysis;
    /**
     * Set only in the localized branches of analysisRank; otherwise it stays null or keeps the
     * value from an earlier run.
     */
    private PathMode pathMode;
    /**
     * Score blending, level classification, and background and description lookups used by
     * analysisRank. Field initializers run in every constructor, the Parcel one included, so these
     * three helpers are set on every instance; being protected, subclasses can replace them before
     * analysis runs.
     */
    protected SkinScoreCalculator resultScoreAnalysis = new SkinScoreCalculator();
    protected AnalysisLevelMapper resultLevelAnalysis = new AnalysisLevelMapper();
    /**
     * Text and path lookups for analysisRank, taken from the provider's shared instance.
     */
    protected AnalysisTextProvider interfaceAnalysis = SkinAnalysisProvider.getInstance();
    /**
     * Locale switch read once from AppUtil.isChinese() at construction or restored from a Parcel;
     * in analysisRank it selects between the indexed text keys plus pathMode and the six plain
     * advice texts, so a later locale change has no effect on an existing instance.
     */
    private boolean isChinese = false;
    /**
     * Ordering value for DataSort; each analysisRank case with rows sets it either from the
     * section level or from the larger level value of two child levels, and getSortLevel overrides
     * it for skin color.
     */
    private int sortLevel;
    private boolean showImage;
    /**
     * Text variant index drawn by buildRandom, 0 to 2, passed to every indexed provider lookup in
     * analysisRank so the title, body and image texts of one run come from the same variant.
     */
    private int random;

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; every read must match the
     * corresponding write in order and type, otherwise each later field is decoded from the wrong
     * bytes.
     */
    protected DataSectionMode(Parcel in) {
        super(in);
        showImage = in.readByte() != 0;
        int mirrorCheckTypeTmp = in.readInt();
        // Enums travel as ordinals with -1 for null, so reordering MirrorCheckType or any enum
        // decoded below changes what stored parcels decode to.
        checkType = mirrorCheckTypeTmp == -1 ? null : MirrorCheckType.values()[mirrorCheckTypeTmp];
        userId = in.readInt();
        dataImageModeList = in.createTypedArrayList(DataImageMode.CREATOR);
        analysisImageModeList = in.createStringArrayList();
        analysisImageDraw = in.readByte() != 0;
        // Rows come back through DataRowMode's class loader, matching writeSparseArray on the
        // writing side.
        rowModes = in.readSparseArray(DataRowMode.class.getClassLoader());
        // The analysis map is restored by Java serialization and cast to its declared type without
        // a check.
        hashMapAnalysis = (HashMap<String, String>) in.readSerializable();
        pathMode = in.readParcelable(PathMode.class.getClassLoader());
        sortLevel = in.readInt();
        // isChinese is read here and again two fields later because writeToParcel writes it at
        // both positions; the second read is the one kept, and dropping either read without its
        // write would shift random and every field after it.
        isChinese = in.readByte() != 0;
        random = in.readInt();
        isChinese = in.readByte() != 0;
        int deviceTypeTmp = in.readInt();
        device = deviceTypeTmp == -1 ? null : TestDeviceType.values()[deviceTypeTmp];
        int partTypeTmp = in.readInt();
        part = partTypeTmp == -1 ? null : TestPartType.values()[partTypeTmp];
        int versionTypeTmp = in.readInt();
        versionType = versionTypeTmp == -1 ? null : MirrorVersionType.values()[versionTypeTmp];
        int dimensionTypeTmp = in.readInt();
        dimensionType = dimensionTypeTmp == -1 ? null : GroupDataDimension.values()[dimensionTypeTmp];
        recordId = in.readInt();
        id = in.readLong();
        range = in.createFloatArray();
        score = in.readInt();
        rangeImageRes = in.readInt();
        name = in.readString();
        desc = in.readString();
        open = in.readByte() != 0;
        int levelTmp = in.readInt();
        level = levelTmp == -1 ? null : AnalysisResultLevel.values()[levelTmp];
        parentId = in.readInt();
        // A stored -1 stands for a null test date; any other value is milliseconds since the epoch
        // handed to new Date.
        long tmpTestDate = in.readLong();
        testDate = tmpTestDate == -1 ? null : new Date(tmpTestDate);
        testDateString = in.readString();
    }

    /**
     * Parcelable factory the Android framework uses to rebuild single instances and typed arrays
     * of this class.
     */
    public static final Creator<DataSectionMode> CREATOR = new Creator<DataSectionMode>() {
        @Override
        public DataSectionMode createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the helper fields are initialized here too.
            return new DataSectionMode(in);
        }

        @Override
        public DataSectionMode[] newArray(int size) {
            return new DataSectionMode[size];
        }
    };

    /**
     * Shortest form: mirror device and image display on; the chain ends in the four-argument
     * constructor with the fast check type.
     */
    public DataSectionMode(GroupDataDimension sectionType) {
        this(sectionType, TestDeviceType.TestDeviceTypeMirror, true);
    }

    public DataSectionMode(GroupDataDimension sectionType, boolean showImage) {
        this(sectionType, TestDeviceType.TestDeviceTypeMirror, showImage);
    }

    /**
     * Keeps image display on for any given device.
     */
    public DataSectionMode(GroupDataDimension sectionType, TestDeviceType device) {
        this(sectionType, device, true);
    }

    public DataSectionMode(GroupDataDimension sectionType, TestDeviceType device, boolean showImage) {
        this(sectionType, device, MirrorCheckType.MirrorCheckTypeFast, showImage);
    }

    /**
     * Sets the defaults every public construction shares: cheek part, first version, empty image,
     * URL and text collections, and the user id and locale flag as they are at this moment.
     * rowModes stays null, so analysis writes only the six empty advice texts until setRowModes is
     * called.
     */
    public DataSectionMode(GroupDataDimension sectionType, TestDeviceType device, MirrorCheckType checkType, boolean showImage) {
        this.device = device;
        this.checkType = checkType;
        this.part = TestPartType.TestPartTypeCheek;
        this.versionType = MirrorVersionType.MirrorVersionTypeFirst;
        this.dimensionType = sectionType;
        this.showImage = showImage;
        analysisImageModeList = new ArrayList<>();
        dataImageModeList = new ArrayList<>();
        hashMapAnalysis = new HashMap<>();
        userId = AppUtils2.getUserId();
        isChinese = AppUtil.isChinese();
    }

    /**
     * Full recompute in a fixed order: each row analyzes itself first because analysisRank reads
     * row scores and values, then a new random variant is drawn before the texts that use it, then
     * the name, then score, level and texts. Two calls on the same data can pick different
     * localized text variants.
     */
    public void startAnalysis() {
        if (rowModes != null) {
            for (int i = 0; i < rowModes.size(); i++) {
                rowModes.valueAt(i).startAnalysis();
            }
        }
        buildRandom();
        analysis();
        analysisRank();
    }

    @Override
    public void setPart(TestPartType part) {
        this.part = part;
        if (rowModes != null) {
            for (int i = 0; i < rowModes.size(); i++) {
                rowModes.valueAt(i).setPartType(part);
            }
        }
        startAnalysis();
    }

    @Override
    public AnalysisResultLevel getLevel() {
        return level;
    }

    public int getSortLevel() {
        // Skin color sections report the good level value here whatever analysisRank stored, so
        // DataSort never orders them by their measured level.
        return getSectionType() == GroupDataDimension.GroupDimensionSkinColor ? AnalysisResultLevel.AnalysisResultGoodLevel.getValue() : sortLevel;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Only replaces the stored id; nothing is recomputed.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public TestDeviceType getDevice() {
        return device;
    }

    @Override
    public void setDevice(TestDeviceType device) {
        // Does not reach rows already passed to setRowModes and does not rerun analysis.
        this.device = device;
    }

    public GroupDataDimension getSectionType() {
        // Section type is the inherited dimensionType under another name.
        return getDimensionType();
    }

    public void setSectionType(GroupDataDimension sectionType) {
        setDimensionType(sectionType);
    }

    public MirrorCheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(MirrorCheckType checkType) {
        this.checkType = checkType;
    }

    public SparseArray<DataRowMode> getRowModes() {
        return rowModes;
    }

    public void setRowModes(SparseArray<DataRowMode> rowModes) {
        // Stamps the current device, part and version onto each row; later setDevice calls do not
        // reach these rows, while setPart does. Analysis is not rerun here, so callers follow with
        // startAnalysis.
        this.rowModes = rowModes;
        if (rowModes != null) {
            for (int i = 0; i < rowModes.size(); i++) {
                DataRowMode rowMode = rowModes.valueAt(i);
                rowMode.setDeviceType(device);
                rowMode.setPartType(part);
                rowMode.setVersionType(versionType);
            }
        }
    }

    public HashMap<String, String> getHashMapAnalysis() {
        // Returns the live map, so callers see later analysisRank writes and their own changes
        // affect this instance.
        return hashMapAnalysis;
    }

    public List<DataImageMode> getDataImageModeList() {
        return dataImageModeList;
    }

    public void setDataImageModeList(List<DataImageMode> dataImageModeList) {
        // Appends rather than replaces, routing each item through addDataImageMode for its draw
        // flag; a null list argument throws NullPointerException from the for-each loop.
        for (DataImageMode dataImageMode : dataImageModeList) {
            addDataImageMode(dataImageMode);
        }
    }

    public void addDataImageMode(DataImageMode dataImageMode) {
        // Null images are dropped without error.
        if ((dataImageModeList != null) && (dataImageMode != null)) {
            // Images are marked for drawing only in a black head section whose current level is
            // not the good level; level is read at call time, so images added before startAnalysis
            // use whatever level is set at that moment.
            if (TestDataUtils.isBlackHeadSection(this)) {
                dataImageMode.setDraw(level != AnalysisResultLevel.AnalysisResultGoodLevel);
            } else {
                dataImageMode.setDraw(false);
            }
            dataImageModeList.add(dataImageMode);
        }
    }

    public void addAnalysisImageMode(String url) {
        if ((analysisImageModeList != null) && !EmptyUtils.isEmptyString(url)) {
            analysisImageModeList.add(url);
        }
    }

    public List<String> getAnalysisImageModeList() {
        return analysisImageModeList;
    }

    public PathMode getPathMode() {
        return pathMode;
    }

    /**
     * Only the name step; score, level and texts come from analysisRank, which startAnalysis calls
     * right after this.
     */
    @Override
    public void analysis() {
        analysisName();
    }

    @Override
    public void analysisName() {
        // The name depends only on dimensionType, so row data never changes it.
        name = TestDataUtils.getDimensionName(dimensionType);
    }

    @Override
    public void analysisLevel() {
    }

    /**
     * Derives this section's score, level, sortLevel, desc, rangeImageRes, pathMode and text map
     * from the row results, one switch case per dimension. With null or empty rowModes, or a
     * dimension without a case, none of those fields change and only the six advice keys are
     * written, as empty strings.
     */
    @Override
    public void analysisRank() {
        // Advice texts start empty so branches that never assign them, such as the localized ones,
        // leave empty strings in the map.
        String analysis = "";
        String measures = "";
        String nursingAdvice = "";
        String lifeAdvice = "";
        String productsChoice = "";
        String preventive = "";
        if ((rowModes != null) && (rowModes.size() > 0)) {
            // A missing row counts as score 0 in every case, because these two stay 0 unless a row
            // is found.
            float resultScore1 = 0;
            float resultScore2 = 0;
            int value1;
            int value2;
            float value3;
            float value4;
            DataRowMode rowMode;
            DataRowMode rowMode1;
            DataRowMode rowMode2;
            AnalysisResultLevel level1;
            AnalysisResultLevel level2;
            AnalysisResultLevel level4;
            AnalysisResultLevel level5;
            // dimensionType must be non-null here; a switch on a null enum throws
            // NullPointerException.
            switch (dimensionType) {
                // Clean: residue score plus either the grease score (second version) or the oil
                // score (other versions); value1 carries the oil row's raw value and stays 0 in
                // the second version.
                case GroupDimensionClean:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue());
                    if (rowMode != null) {
                        resultScore1 = rowMode.getScore();
                    }
                    if (versionType == MirrorVersionType.MirrorVersionTypeSecond) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionGrease.getValue());
                        value1 = 0;
                        if (rowMode != null) {
                            resultScore2 = rowMode.getScore();
                        }
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                        value1 = 0;
                        if (rowMode != null) {
                            resultScore2 = rowMode.getScore();
                            value1 = rowMode.getValue();
                        }
                    }
                    // The residue level comes from its score in both versions and is the second
                    // level passed to every text lookup.
                    level1 = resultLevelAnalysis.classifyResidue(resultScore1);
                    if (versionType == MirrorVersionType.MirrorVersionTypeSecond) {
                        // Second version: the section level comes from the blended score, but
                        // sortLevel and the background use the larger of the grease and residue
                        // level values; e.g. grease level value 2 and residue value 1 give
                        // sortLevel 2.
                        score = resultScoreAnalysis.blendMinBiased(resultScore2, resultScore1);
                        level = resultLevelAnalysis.classifyWrinkle(score);
                        desc = resultLevelAnalysis.describeClean(level);
                        level2 = resultLevelAnalysis.classifyGrease(resultScore2);
                        sortLevel = Math.max(level2.getValue(), level1.getValue());
                        rangeImageRes = resultLevelAnalysis.backgroundForLevel(AnalysisResultLevel.fromValue(sortLevel));
                    } else {
                        score = resultScoreAnalysis.blendMinBiased(resultScore2, resultScore1);
                        level = resultLevelAnalysis.classifyWrinkle(score);
                        desc = resultLevelAnalysis.describeClean(level);
                        // Other versions classify oil from the row's raw value, not its score,
                        // pick the background from the level pair, and let sortLevel follow the
                        // section level.
                        level2 = resultLevelAnalysis.classifyOil(value1);
                        rangeImageRes = resultLevelAnalysis.backgroundForLevelPair(level2, level1);
                        sortLevel = level.getValue();
                    }
                    // This localized branch depends only on isChinese, unlike the moisture and
                    // skin color cases that also require the mirror device.
                    if (isChinese) {
                        pathMode = interfaceAnalysis.getPathForVersionLevels(versionType, level2, level1);
                        // Every indexed lookup takes the version, the oil-or-grease level, the
                        // residue level and the same random variant.
                        final String analysisText37 = interfaceAnalysis.getVersionLevelText(versionType, AnalysisTypeText37, level2, level1, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getVersionLevelText(versionType, AnalysisTypeTextTitle, level2, level1, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getVersionLevelText(versionType, AnalysisTypeTextImage1, level2, level1, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getVersionLevelText(versionType, AnalysisTypeTextImage2, level2, level1, random);
                        final String analysisText39 = interfaceAnalysis.getVersionLevelText(versionType, AnalysisTypeText39, level2, level1, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        // Plain texts use the level pair only, without version or variant.
                        analysis = interfaceAnalysis.getLevelPairText(AnalysisTypeAnalysis, level2, level1);
                        measures = interfaceAnalysis.getLevelPairText(AnalysisTypeMeasures, level2, level1);
                        nursingAdvice = interfaceAnalysis.getLevelPairText(AnalysisTypeNursingAdvice, level2, level1);
                        lifeAdvice = interfaceAnalysis.getLevelPairText(AnalysisTypeLifeAdvice, level2, level1);
                        productsChoice = interfaceAnalysis.getLevelPairText(AnalysisTypeProductsChoice, level2, level1);
                        preventive = interfaceAnalysis.getLevelPairText(AnalysisTypePreventionMeasures, level2, level1);
                    }
                    break;
                // Sensitive: one row; the score is rounded before it picks the background and the
                // text level, while the description uses the unrounded score.
                case GroupDimensionSensitive:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSensitive.getValue());
                    if (rowMode != null) {
                        resultScore1 = rowMode.getScore();
                    }
                    score = resultScoreAnalysis.roundValue(resultScore1);
                    rangeImageRes = resultLevelAnalysis.backgroundForSensitivity(score);
                    desc = resultLevelAnalysis.describeSensitivity(resultScore1);
                    level1 = resultLevelAnalysis.classifySensitivity(score);
                    // Texts are chosen by the current user's skin name from AppUtils2, so without
                    // a user only the six empty advice keys are written and pathMode keeps its
                    // previous value.
                    if (AppUtils2.getUser() != null) {
                        if (isChinese) {
                            pathMode = interfaceAnalysis.getPathForNamedLevel(AppUtils2.getSkin(), level1);
                            final String analysisText37 = interfaceAnalysis.getNamedLevelTextWithIndex(AnalysisTypeText37, AppUtils2.getSkin(), level1, random);
                            final String analysisTypeTextTitle = interfaceAnalysis.getNamedLevelTextWithIndex(AnalysisTypeTextTitle, AppUtils2.getSkin(), level1, random);
                            hashMapAnalysis.put("Text37", analysisText37);
                            hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                            final String analysisImage1 = interfaceAnalysis.getNamedLevelTextWithIndex(AnalysisTypeTextImage1, AppUtils2.getSkin(), level1, random);
                            final String analysisTypeImage2 = interfaceAnalysis.getNamedLevelTextWithIndex(AnalysisTypeTextImage2, AppUtils2.getSkin(), level1, random);
                            final String analysisText39 = interfaceAnalysis.getNamedLevelTextWithIndex(AnalysisTypeText39, AppUtils2.getSkin(), level1, random);
                            hashMapAnalysis.put("Text39", analysisText39);
                            hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                            hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                        } else {
                            analysis = interfaceAnalysis.getNamedLevelText(AnalysisTypeAnalysis, AppUtils2.getSkin(), level1);
                            measures = interfaceAnalysis.getNamedLevelText(AnalysisTypeMeasures, AppUtils2.getSkin(), level1);
                            nursingAdvice = interfaceAnalysis.getNamedLevelText(AnalysisTypeNursingAdvice, AppUtils2.getSkin(), level1);
                            lifeAdvice = interfaceAnalysis.getNamedLevelText(AnalysisTypeLifeAdvice, AppUtils2.getSkin(), level1);
                            productsChoice = interfaceAnalysis.getNamedLevelText(AnalysisTypeProductsChoice, AppUtils2.getSkin(), level1);
                            preventive = interfaceAnalysis.getNamedLevelText(AnalysisTypePreventionMeasures, AppUtils2.getSkin(), level1);
                        }
                    }
                    // The section level uses a different classifier from the text level level1, so
                    // the two can differ for the same score.
                    level = resultLevelAnalysis.classifyTightness(score);
                    sortLevel = level.getValue();
                    break;
                // Moisture: water and oil rows are each classified from their raw value against
                // their own range.
                case GroupDimensionMoist:
                    value2 = 0;
                    value1 = 0;
                    // A missing row counts as the bad level with value 0.
                    level1 = AnalysisResultLevel.AnalysisResultBadLevel;
                    level2 = AnalysisResultLevel.AnalysisResultBadLevel;
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionWater.getValue());
                    if (rowMode != null) {
                        resultScore1 = rowMode.getScore();
                        value1 = rowMode.getValue();
                        level1 = resultLevelAnalysis.classifyRange(value1, rowMode.getRange());
                    }
                    rowMode1 = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                    if (rowMode1 != null) {
                        resultScore2 = rowMode1.getScore();
                        value2 = rowMode1.getValue();
                        level2 = resultLevelAnalysis.classifyRange(value2, rowMode1.getRange());
                    }
                    // Section score blends the two row scores; the background comes from that
                    // blend and the description from the two range levels.
                    score = resultScoreAnalysis.blendDefault(resultScore1, resultScore2);
                    rangeImageRes = resultLevelAnalysis.backgroundForWater(score);
                    desc = resultLevelAnalysis.describeMoisture(level1, level2);
                    if (AppUtils2.getUser() != null) {
                        String skinName = AppUtils2.getSkin();
                        // Localized texts need both isChinese and the mirror device; other devices
                        // get the plain advice texts even in Chinese.
                        if (isChinese && (device == TestDeviceType.TestDeviceTypeMirror)) {
                            pathMode = interfaceAnalysis.getPathForNamedLevels(skinName, level1, level2);
                            final String analysisText37 = interfaceAnalysis.getNamedLevelPairTextWithIndex(AnalysisTypeText37, skinName, level1, level2, random);
                            final String analysisTypeTextTitle = interfaceAnalysis.getNamedLevelPairTextWithIndex(AnalysisTypeTextTitle, skinName, level1, level2, random);
                            hashMapAnalysis.put("Text37", analysisText37);
                            hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                            final String analysisImage1 = interfaceAnalysis.getNamedLevelPairTextWithIndex(AnalysisTypeTextImage1, skinName, level1, level2, random);
                            final String analysisTypeImage2 = interfaceAnalysis.getNamedLevelPairTextWithIndex(AnalysisTypeTextImage2, skinName, level1, level2, random);
                            final String analysisText39 = interfaceAnalysis.getNamedLevelPairTextWithIndex(AnalysisTypeText39, skinName, level1, level2, random);
                            hashMapAnalysis.put("Text39", analysisText39);
                            hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                            hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                        } else {
                            // The analysis template may carry XX and TT placeholders and format
                            // slots; e.g. water 45 and oil 30 turn XX into 45 and TT into 30, and
                            // two string slots become 45% and 30%.
                            analysis = interfaceAnalysis.getNamedLevelPairText(AnalysisTypeAnalysis, skinName, level1, level2);
                            try {
                                analysis = analysis.replaceAll("XX", "" + value1);
                                analysis = analysis.replaceAll("TT", "" + value2);
                                analysis = String.format(analysis, String.valueOf(value1) + "%", String.valueOf(value2) + "%");
                            } catch (Exception e) {
                                LogUtils.logError(TAG, e.toString());
                            }
                            measures = interfaceAnalysis.getNamedLevelPairText(AnalysisTypeMeasures, skinName, level1, level2);
                            nursingAdvice = interfaceAnalysis.getNamedLevelPairText(AnalysisTypeNursingAdvice, skinName, level1, level2);
                            lifeAdvice = interfaceAnalysis.getNamedLevelPairText(AnalysisTypeLifeAdvice, skinName, level1, level2);
                            productsChoice = interfaceAnalysis.getNamedLevelPairText(AnalysisTypeProductsChoice, skinName, level1, level2);
                            preventive = interfaceAnalysis.getNamedLevelPairText(AnalysisTypePreventionMeasures, skinName, level1, level2);
                        }
                    }
                    // The section level and sortLevel come from the blended score, independent of
                    // the two range levels used for text.
                    level = resultLevelAnalysis.classifyMoisture(score);
                    sortLevel = level.getValue();
                    break;
                // Skin color: one row, with 0 as the score when the row is missing.
                case GroupDimensionSkinColor:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSkinColor.getValue());
                    value3 = resultScore1;
                    if (rowMode != null) {
                        value3 = rowMode.getScore();
                    }
                    score = resultScoreAnalysis.roundToFloat(value3);
                    // The score's step index is grouped by threes with integer division: index 7
                    // gives group 2 and indexes 0 to 2 give group 0; the group drives background
                    // and description, and group and index together select localized texts.
                    value1 = resultLevelAnalysis.findScoreIndex(score);
                    value2 = value1 / 3;
                    if (isChinese && (device == TestDeviceType.TestDeviceTypeMirror)) {
                        rangeImageRes = resultLevelAnalysis.backgroundDefault(value2);
                        desc = resultLevelAnalysis.describeSkinColorIndex(value2);
                        pathMode = interfaceAnalysis.getPathForRange(value2, value1);
                        final String analysisText37 = interfaceAnalysis.getAnalysisText(AnalysisTypeText37, value2, value1, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getAnalysisText(AnalysisTypeTextTitle, value2, value1, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getAnalysisText(AnalysisTypeTextImage1, value2, value1, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getAnalysisText(AnalysisTypeTextImage2, value2, value1, random);
                        final String analysisText39 = interfaceAnalysis.getAnalysisText(AnalysisTypeText39, value2, value1, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        // Outside the localized branch the middle level is merged into the bad
                        // level before lookup, so plain texts are requested only for the other
                        // levels.
                        level1 = resultLevelAnalysis.classifySkinTone(score);
                        if (level1 == AnalysisResultLevel.AnalysisResultMiddleLevel) {
                            level1 = AnalysisResultLevel.AnalysisResultBadLevel;
                        }
                        analysis = interfaceAnalysis.getLevelText(AnalysisTypeAnalysis, level1);
                        measures = interfaceAnalysis.getLevelText(AnalysisTypeMeasures, level1);
                        nursingAdvice = interfaceAnalysis.getLevelText(AnalysisTypeNursingAdvice, level1);
                        lifeAdvice = interfaceAnalysis.getLevelText(AnalysisTypeLifeAdvice, level1);
                        productsChoice = interfaceAnalysis.getLevelText(AnalysisTypeProductsChoice, level1);
                        preventive = interfaceAnalysis.getLevelText(AnalysisTypePreventionMeasures, level1);
                        rangeImageRes = resultLevelAnalysis.backgroundForSkinColor(score);
                        desc = resultLevelAnalysis.describeSkinColorIndex(value2);
                    }
                    // The stored sortLevel is bypassed by getSortLevel for this dimension.
                    level = resultLevelAnalysis.classifySkinColor(score);
                    sortLevel = level.getValue();
                    // Only the plain branch leaves analysis non-empty; its first slot receives the
                    // one-based index and the second the description, and any remaining XX is
                    // replaced by the description, e.g. index 4 shows as 5.
                    if (!TextUtils.isEmpty(analysis)) {
                        analysis = String.format(analysis, (value1 + 1), desc).replace("XX", desc);
                    }
                    break;
                // Pigment: surface and dermis scores are blended; a missing row counts as 0.
                case GroupDimensionPigment:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSurface.getValue());
                    value3 = resultScore1;
                    if (rowMode != null) {
                        value3 = rowMode.getScore();
                    }
                    rowMode1 = rowModes.get(ChildDataDimension.ChildDimensionDermis.getValue());
                    value4 = resultScore2;
                    if (rowMode1 != null) {
                        value4 = rowMode1.getScore();
                    }
                    score = resultScoreAnalysis.blendMinQuarter(value3, value4);
                    // The pigment row, when present, is kept in step with the blend: a blend of 0
                    // takes the row's own score instead, any other blend is written into the row.
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionPigment.getValue());
                    if (rowMode != null) {
                        if (score == 0) {
                            score = rowMode.getScore();
                        } else {
                            rowMode.setScore(score);
                        }
                    }
                    desc = resultLevelAnalysis.describePigment(score);
                    level1 = resultLevelAnalysis.classifyDullness(value3);
                    level2 = resultLevelAnalysis.classifyRedness(value4);
                    // sortLevel and the background use the larger of the dullness and redness
                    // level values, while the section level set at the end of this case comes from
                    // the final score and does not update sortLevel.
                    sortLevel = Math.max(level1.getValue(), level2.getValue());
                    rangeImageRes = resultLevelAnalysis.backgroundForLevel(AnalysisResultLevel.fromValue(sortLevel));
                    if (isChinese) {
                        // Lookups take the redness level first and the dullness level second.
                        pathMode = interfaceAnalysis.getAltPathForLevelPair(level2, level1);
                        final String analysisText37 = interfaceAnalysis.getAltLevelPairTextWithIndex(AnalysisTypeText37, level2, level1, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getAltLevelPairTextWithIndex(AnalysisTypeTextTitle, level2, level1, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getAltLevelPairTextWithIndex(AnalysisTypeTextImage1, level2, level1, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getAltLevelPairTextWithIndex(AnalysisTypeTextImage2, level2, level1, random);
                        final String analysisText39 = interfaceAnalysis.getAltLevelPairTextWithIndex(AnalysisTypeText39, level2, level1, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        analysis = interfaceAnalysis.getThirdLevelPairText(AnalysisTypeAnalysis, level2, level1);
                        measures = interfaceAnalysis.getThirdLevelPairText(AnalysisTypeMeasures, level2, level1);
                        nursingAdvice = interfaceAnalysis.getThirdLevelPairText(AnalysisTypeNursingAdvice, level2, level1);
                        lifeAdvice = interfaceAnalysis.getThirdLevelPairText(AnalysisTypeLifeAdvice, level2, level1);
                        productsChoice = interfaceAnalysis.getThirdLevelPairText(AnalysisTypeProductsChoice, level2, level1);
                        preventive = interfaceAnalysis.getThirdLevelPairText(AnalysisTypePreventionMeasures, level2, level1);
                    }
                    level = resultLevelAnalysis.classifyAcne(score);
                    break;
                // Both black head dimensions share this case: black head and pore scores are
                // blended into the section score.
                case GroupDimensionBlackHead:
                case GroupDimensionNewBlackHead:
                    rowMode1 = rowModes.get(ChildDataDimension.ChildDimensionBlackHead.getValue());
                    value3 = resultScore1;
                    if (rowMode1 != null) {
                        value3 = rowMode1.getScore();
                    }
                    rowMode2 = rowModes.get(ChildDataDimension.ChildDimensionPore.getValue());
                    value4 = resultScore2;
                    if (rowMode2 != null) {
                        value4 = rowMode2.getScore();
                    }
                    score = resultScoreAnalysis.blendEightToTwo(value3, value4);
                    level4 = resultLevelAnalysis.classifyBlackChild(value3);
                    level5 = resultLevelAnalysis.classifyPore(value4);
                    // The larger of the two child level values first becomes level and sets desc
                    // and the background; level is then replaced at the end of this case by a
                    // classification of the blended score, so desc and the final level may
                    // disagree.
                    sortLevel = Math.max(level4.getValue(), level5.getValue());
                    level = AnalysisResultLevel.fromValue(sortLevel);
                    desc = resultLevelAnalysis.describeBlackHead(level);
                    rangeImageRes = resultLevelAnalysis.backgroundForLevel(level);

                    if (isChinese) {
                        pathMode = interfaceAnalysis.getPathForLevelPair(level4, level5);
                        final String analysisText37 = interfaceAnalysis.getLevelPairTextWithIndex(AnalysisTypeText37, level4, level5, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getLevelPairTextWithIndex(AnalysisTypeTextTitle, level4, level5, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getLevelPairTextWithIndex(AnalysisTypeTextImage1, level4, level5, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getLevelPairTextWithIndex(AnalysisTypeTextImage2, level4, level5, random);
                        final String analysisText39 = interfaceAnalysis.getLevelPairTextWithIndex(AnalysisTypeText39, level4, level5, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                        analysis = preventive = productsChoice = lifeAdvice = nursingAdvice = measures = "";
                    } else {
                        analysis = interfaceAnalysis.getAltLevelPairText(AnalysisTypeAnalysis, level4, level5);
                        measures = interfaceAnalysis.getAltLevelPairText(AnalysisTypeMeasures, level4, level5);
                        nursingAdvice = interfaceAnalysis.getAltLevelPairText(AnalysisTypeNursingAdvice, level4, level5);
                        lifeAdvice = interfaceAnalysis.getAltLevelPairText(AnalysisTypeLifeAdvice, level4, level5);
                        productsChoice = interfaceAnalysis.getAltLevelPairText(AnalysisTypeProductsChoice, level4, level5);
                        preventive = interfaceAnalysis.getAltLevelPairText(AnalysisTypePreventionMeasures, level4, level5);
                    }
                    level = resultLevelAnalysis.classifyPoreDepth(score);
                    break;

                // Sunscreen: single row rounded before background, description and text level; the
                // section level and sortLevel use a separate classifier on the same rounded score.
                case GroupDimensionSunscreens:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSunscreen.getValue());
                    value4 = resultScore1;
                    if (rowMode != null) {
                        value4 = rowMode.getScore();
                    }
                    score = resultScoreAnalysis.roundToNearest(value4);
                    rangeImageRes = resultLevelAnalysis.backgroundForSunscreen(score);
                    desc = resultLevelAnalysis.describeSunscreen(score);
                    level4 = resultLevelAnalysis.classifySunscreenLevel(score);
                    if (isChinese) {
                        pathMode = interfaceAnalysis.getAltPathForLevel(level4);
                        final String analysisText37 = interfaceAnalysis.getLevelTextWithIndex(AnalysisTypeText37, level4, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getLevelTextWithIndex(AnalysisTypeTextTitle, level4, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getLevelTextWithIndex(AnalysisTypeTextImage1, level4, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getLevelTextWithIndex(AnalysisTypeTextImage2, level4, random);
                        final String analysisText39 = interfaceAnalysis.getLevelTextWithIndex(AnalysisTypeText39, level4, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        analysis = interfaceAnalysis.getAltLevelText(AnalysisTypeAnalysis, level4);
                        measures = interfaceAnalysis.getAltLevelText(AnalysisTypeMeasures, level4);
                        nursingAdvice = interfaceAnalysis.getAltLevelText(AnalysisTypeNursingAdvice, level4);
                        lifeAdvice = interfaceAnalysis.getAltLevelText(AnalysisTypeLifeAdvice, level4);
                        productsChoice = interfaceAnalysis.getAltLevelText(AnalysisTypeProductsChoice, level4);
                        preventive = interfaceAnalysis.getAltLevelText(AnalysisTypePreventionMeasures, level4);
                    }
                    level = resultLevelAnalysis.classifySunscreen(score);
                    sortLevel = level.getValue();
                    break;
                // Silky reads the pore state row with the same single-row pattern as sunscreen,
                // using its own rounding and classifiers.
                case GroupDimensionSilky:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionPoreState.getValue());
                    value4 = resultScore1;
                    if (rowMode != null) {
                        value4 = rowMode.getScore();
                    }
                    score = resultScoreAnalysis.roundToCount(value4);
                    rangeImageRes = resultLevelAnalysis.backgroundForSilkiness(score);
                    desc = resultLevelAnalysis.describeSilkiness(score);
                    level4 = resultLevelAnalysis.classifySilkinessLevel(score);
                    if (isChinese) {
                        pathMode = interfaceAnalysis.getFourthPathForLevel(level4);
                        final String analysisText37 = interfaceAnalysis.getThirdLevelTextWithIndex(AnalysisTypeText37, level4, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getThirdLevelTextWithIndex(AnalysisTypeTextTitle, level4, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getThirdLevelTextWithIndex(AnalysisTypeTextImage1, level4, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getThirdLevelTextWithIndex(AnalysisTypeTextImage2, level4, random);
                        final String analysisText39 = interfaceAnalysis.getThirdLevelTextWithIndex(AnalysisTypeText39, level4, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        analysis = interfaceAnalysis.getThirdLevelText(AnalysisTypeAnalysis, level4);
                        measures = interfaceAnalysis.getThirdLevelText(AnalysisTypeMeasures, level4);
                        nursingAdvice = interfaceAnalysis.getThirdLevelText(AnalysisTypeNursingAdvice, level4);
                        lifeAdvice = interfaceAnalysis.getThirdLevelText(AnalysisTypeLifeAdvice, level4);
                        productsChoice = interfaceAnalysis.getThirdLevelText(AnalysisTypeProductsChoice, level4);
                        preventive = interfaceAnalysis.getThirdLevelText(AnalysisTypePreventionMeasures, level4);
                    }
                    level = resultLevelAnalysis.classifySilkiness(score);
                    sortLevel = level.getValue();
                    break;

                // Compactness reads the texture row with the same single-row pattern, using its
                // own rounding and classifiers.
                case GroupDimensionCompactness:
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionTexture.getValue());
                    value4 = resultScore1;
                    if (rowMode != null) {
                        value4 = rowMode.getScore();
                    }
                    score = resultScoreAnalysis.roundToScore(value4);
                    rangeImageRes = resultLevelAnalysis.backgroundForCompactness(score);
                    desc = resultLevelAnalysis.describeCompactness(score);
                    level4 = resultLevelAnalysis.classifyCompactnessLevel(score);
                    if (isChinese) {
                        pathMode = interfaceAnalysis.getThirdPathForLevel(level4);
                        final String analysisText37 = interfaceAnalysis.getAltLevelTextWithIndex(AnalysisTypeText37, level4, random);
                        final String analysisTypeTextTitle = interfaceAnalysis.getAltLevelTextWithIndex(AnalysisTypeTextTitle, level4, random);
                        hashMapAnalysis.put("Text37", analysisText37);
                        hashMapAnalysis.put("TextTitle", analysisTypeTextTitle);

                        final String analysisImage1 = interfaceAnalysis.getAltLevelTextWithIndex(AnalysisTypeTextImage1, level4, random);
                        final String analysisTypeImage2 = interfaceAnalysis.getAltLevelTextWithIndex(AnalysisTypeTextImage2, level4, random);
                        final String analysisText39 = interfaceAnalysis.getAltLevelTextWithIndex(AnalysisTypeText39, level4, random);
                        hashMapAnalysis.put("Text39", analysisText39);
                        hashMapAnalysis.put("TextAnalysisImage1", analysisImage1);
                        hashMapAnalysis.put("TextAnalysisImage2", analysisTypeImage2);
                    } else {
                        analysis = interfaceAnalysis.getFourthLevelText(AnalysisTypeAnalysis, level4);
                        measures = interfaceAnalysis.getFourthLevelText(AnalysisTypeMeasures, level4);
                        nursingAdvice = interfaceAnalysis.getFourthLevelText(AnalysisTypeNursingAdvice, level4);
                        lifeAdvice = interfaceAnalysis.getFourthLevelText(AnalysisTypeLifeAdvice, level4);
                        productsChoice = interfaceAnalysis.getFourthLevelText(AnalysisTypeProductsChoice, level4);
                        preventive = interfaceAnalysis.getFourthLevelText(AnalysisTypePreventionMeasures, level4);
                    }
                    level = resultLevelAnalysis.classifyCompactness(score);
                    sortLevel = level.getValue();
                    break;
                // Other dimensions change no fields but still get the empty advice keys below.
                default:
                    break;
            }
        }
        // Written on every call after the switch, overwriting these six keys from any earlier run.
        hashMapAnalysis.put("Analysis", analysis);
        hashMapAnalysis.put("Measures", measures);
        hashMapAnalysis.put("NursingAdvice", nursingAdvice);
        hashMapAnalysis.put("LifeAdvice", lifeAdvice);
        hashMapAnalysis.put("ProductsChoice", productsChoice);
        hashMapAnalysis.put("Preventive", preventive);
    }

    /**
     * Maps a display position to a row by dimension. index must be below rowModes.size(), so a
     * one-row section only answers index 0; indexes past the named ones fall to the last named
     * row, e.g. a three-row pigment section returns the pigment row for index 2. Returns null when
     * rowModes is null, the dimension has no case, or the key holds no row.
     */
    public DataRowMode getDataRowMode(int index) {
        if ((rowModes != null) && (rowModes.size() > index)) {
            DataRowMode rowMode = null;
            switch (dimensionType) {
                case GroupDimensionClean:
                    // Index 0 follows the same grease-or-oil choice by version as analysisRank,
                    // and any other index gives residue.
                    if (versionType == MirrorVersionType.MirrorVersionTypeSecond) {
                        if (index == 0) {
                            rowMode = rowModes.get(ChildDataDimension.ChildDimensionGrease.getValue());
                        } else {
                            rowMode = rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue());
                        }
                    } else {
                        if (index == 0) {
                            rowMode = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                        } else {
                            rowMode = rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue());
                        }
                    }
                    break;
                case GroupDimensionSensitive:
                    // Index 1 of a sensitive section reads the oil row.
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionSensitive.getValue());
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                    }
                    break;
                case GroupDimensionMoist:
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionWater.getValue());
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                    }
                    break;
                case GroupDimensionSkinColor:
                    // Single-row dimensions answer only index 0; other indexes give null.
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionSkinColor.getValue());
                    }
                    break;
                case GroupDimensionSunscreens:
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionSunscreen.getValue());
                    }
                    break;
                case GroupDimensionSilky:
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionPoreState.getValue());
                    }
                    break;
                case GroupDimensionCompactness: // 紧致度
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionTexture.getValue());
                    }
                    break;
                case GroupDimensionPigment:
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionSurface.getValue());
                    } else if (index == 1) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionDermis.getValue());
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionPigment.getValue());
                    }
                    break;
                case GroupDimensionBlackHead:
                case GroupDimensionNewBlackHead:
                    if (index == 0) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionBlackHead.getValue());
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionPore.getValue());
                    }
                    break;
                default:
                    break;
            }
            return rowMode;
        } else {
            return null;
        }
    }

    /**
     * 得到date
     *
     * @return date
     */
    public static Date currentDate() {
        return new Date();
    }

    @Override
    public String toString() {
        // Debug text; rows are printed through SparseArray's own toString.
        return "DataSectionMode{" +
                "id=" + id +
                ",sectionType=" + dimensionType +
                ", device=" + device +
                ", userId=" + userId +
                ", testDateString='" + testDateString + '\'' +
                ", *******************rowModes='" + rowModes + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and types must match the Parcel constructor one for one; enums become
        // ordinals with -1 for null, and the test date becomes milliseconds with -1 for null.
        super.writeToParcel(dest, flags);
        dest.writeByte(showImage ? (byte) 1 : (byte) 0);
        dest.writeInt(checkType == null ? -1 : checkType.ordinal());
        dest.writeInt(userId);
        dest.writeTypedList(dataImageModeList);
        dest.writeStringList(analysisImageModeList);
        dest.writeByte(analysisImageDraw ? (byte) 1 : (byte) 0);
        dest.writeSparseArray(rowModes);
        // The map travels by Java serialization, which HashMap with String entries supports.
        dest.writeSerializable(hashMapAnalysis);
        dest.writeParcelable(pathMode, flags);
        dest.writeInt(sortLevel);
        // Written here and again two fields later, matching the two reads in the Parcel
        // constructor.
        dest.writeByte(isChinese ? (byte) 1 : (byte) 0);
        dest.writeInt(random);
        dest.writeByte(isChinese ? (byte) 1 : (byte) 0);
        dest.writeInt(device == null ? -1 : device.ordinal());
        dest.writeInt(part == null ? -1 : part.ordinal());
        dest.writeInt(versionType == null ? -1 : versionType.ordinal());
        dest.writeInt(dimensionType == null ? -1 : dimensionType.ordinal());
        dest.writeInt(recordId);
        dest.writeLong(id);
        dest.writeFloatArray(range);
        dest.writeInt(score);
        dest.writeInt(rangeImageRes);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeInt(level == null ? -1 : level.ordinal());
        dest.writeInt(parentId);
        dest.writeLong(testDate != null ? testDate.getTime() : -1);
        dest.writeString(testDateString);
    }

    /**
     * Orders sections by getSortLevel from highest to lowest; equal values compare as 0, so a
     * stable sort keeps their incoming order.
     */
    public static class DataSort implements Comparator<DataSectionMode> {

        @Override
        public int compare(DataSectionMode o1, DataSectionMode o2) {
            // e.g. sort levels 3 and 1 give -1, putting the section with 3 first.
            return (o1.getSortLevel() > o2.getSortLevel()) ? -1 : ((o1.getSortLevel() < o2.getSortLevel()) ? 1 : 0);
        }
    }

    /**
     * Orders sections by their dimension's sort index from lowest to highest; a section whose
     * dimension is null throws NullPointerException.
     */
    public static class DimenSort implements Comparator<DataSectionMode> {

        @Override
        public int compare(DataSectionMode o1, DataSectionMode o2) {
            return (o1.getSectionType().getSortIndex() > o2.getSectionType().getSortIndex()) ? 1 : ((o1.getSectionType().getSortIndex() < o2.getSectionType().getSortIndex()) ? -1 : 0);
        }
    }

    /**
     * Copies the circle result of the first image, and for pigment also the second, into the row
     * that image belongs to. rowModes and dataImageModeList must be non-null; the clean, black
     * head, pigment and sensitive cases also need their row present, while the later cases skip a
     * missing row. The new black head dimension has no case and changes nothing.
     */
    public void loadDataCircleResult() {
        switch (dimensionType) {
            case GroupDimensionClean:
                if (dataImageModeList.size() >= 1) {
                    rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue()).setCircleResult(dataImageModeList.get(0).circleResult);
                }
                break;
            case GroupDimensionBlackHead:
                if (dataImageModeList.size() >= 1) {
                    rowModes.get(ChildDataDimension.ChildDimensionBlackHead.getValue()).setCircleResult(dataImageModeList.get(0).circleResult);
                }
                break;
            case GroupDimensionPigment:
                // Image order matters: image 0 goes to the surface row and image 1 to the dermis
                // row.
                if (dataImageModeList.size() >= 1) {
                    rowModes.get(ChildDataDimension.ChildDimensionSurface.getValue()).setCircleResult(dataImageModeList.get(0).circleResult);
                }
                if (dataImageModeList.size() >= 2) {
                    rowModes.get(ChildDataDimension.ChildDimensionDermis.getValue()).setCircleResult(dataImageModeList.get(1).circleResult);
                }
                break;
            case GroupDimensionSensitive:
                if (dataImageModeList.size() >= 1) {
                    rowModes.get(ChildDataDimension.ChildDimensionSensitive.getValue()).setCircleResult(dataImageModeList.get(0).circleResult);
                }
                break;
            case GroupDimensionMoist:
                if (dataImageModeList.size() >= 1) {
                    rowModes.get(ChildDataDimension.ChildDimensionWater.getValue()).setCircleResult(dataImageModeList.get(0).circleResult);
                }
                break;
            case GroupDimensionSkinColor:
                if (dataImageModeList.size() >= 1) {
                    DataRowMode rowMode = rowModes.get(ChildDataDimension.ChildDimensionSkinColor.getValue());
                    if (rowMode != null) {
                        rowMode.setCircleResult(dataImageModeList.get(0).circleResult);
                    }
                }
                break;
            case GroupDimensionSunscreens:
                if (dataImageModeList.size() >= 1) {
                    DataRowMode rowMode = rowModes.get(ChildDataDimension.ChildDimensionSunscreen.getValue());
                    if (rowMode != null) {
                        rowMode.setCircleResult(dataImageModeList.get(0).circleResult);
                    }
                }
                break;
            case GroupDimensionSilky:
                if (dataImageModeList.size() >= 1) {
                    DataRowMode rowMode = rowModes.get(ChildDataDimension.ChildDimensionPoreState.getValue());
                    if (rowMode != null) {
                        rowMode.setCircleResult(dataImageModeList.get(0).circleResult);
                    }
                }
                break;
            case GroupDimensionCompactness:
                if (dataImageModeList.size() >= 1) {
                    DataRowMode rowMode = rowModes.get(ChildDataDimension.ChildDimensionTexture.getValue());
                    if (rowMode != null) {
                        rowMode.setCircleResult(dataImageModeList.get(0).circleResult);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores circle centers on the row chosen by getDataModeForImageType; a null list or no
     * matching row leaves everything unchanged.
     */
    public void addLocation(ArrayList<Point> circleCenter, DataImageMode.ImageType imageType) {
        DataRowMode dataRowMode = getDataModeForImageType(imageType);
        if ((dataRowMode != null) && (circleCenter != null)) {
            dataRowMode.setLocation(circleCenter);
        }
    }

    /**
     * Same routing as addLocation, storing radii instead of centers.
     */
    public void addRadius(ArrayList<Float> radius, DataImageMode.ImageType imageType) {
        DataRowMode dataRowMode = getDataModeForImageType(imageType);
        if ((dataRowMode != null) && (radius != null)) {
            dataRowMode.setRadius(radius);
        }
    }

    /**
     * Chooses the row for an image type; returns null when no check matches or the key holds no
     * row. rowModes must be non-null.
     */
    public DataRowMode getDataModeForImageType(DataImageMode.ImageType imageType) {
        DataRowMode rowMode = null;
        // A case whose image type does not match falls through to the next case.
        switch (getSectionType()) {
            // e.g. a clean section with a PL image matches neither check here and falls into the
            // black head case, returning whatever row sits under the black head key.
            case GroupDimensionClean:
                if (imageType == DataImageMode.ImageType.ImageTypeWL) {
                    if (versionType == MirrorVersionType.MirrorVersionTypeSecond) {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionGrease.getValue());
                    } else {
                        rowMode = rowModes.get(ChildDataDimension.ChildDimensionOil.getValue());
                    }
                    break;
                }
                if (imageType == DataImageMode.ImageType.ImageTypeUV) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionResidue.getValue());
                    break;
                }
            case GroupDimensionNewBlackHead:
            case GroupDimensionBlackHead:
                if (imageType == DataImageMode.ImageType.ImageTypePL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionBlackHead.getValue());
                    break;
                }
                if (imageType == DataImageMode.ImageType.ImageTypeUV) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionPore.getValue());
                    break;
                }
            case GroupDimensionSunscreens:
                if (imageType == DataImageMode.ImageType.ImageTypeUV) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSunscreen.getValue());
                    break;
                }
            case GroupDimensionMoist:
                if (imageType == DataImageMode.ImageType.ImageTypePL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionWater.getValue());
                    break;
                }
            case GroupDimensionSensitive:
                if (imageType == DataImageMode.ImageType.ImageTypePL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSensitive.getValue());
                    break;
                }
            case GroupDimensionSkinColor:
                if (imageType == DataImageMode.ImageType.ImageTypeWL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSkinColor.getValue());
                    break;
                }
            case GroupDimensionPigment:
                if (imageType == DataImageMode.ImageType.ImageTypeWL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionSurface.getValue());
                    break;
                }
                if (imageType == DataImageMode.ImageType.ImageTypePL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionDermis.getValue());
                    break;
                }
            case GroupDimensionSilky:
                if (imageType == DataImageMode.ImageType.ImageTypeWL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionPoreState.getValue());
                    break;
                }
            case GroupDimensionCompactness: // 紧致度
                if (imageType == DataImageMode.ImageType.ImageTypeWL) {
                    rowMode = rowModes.get(ChildDataDimension.ChildDimensionTexture.getValue());
                    break;
                }
            default:
                break;
        }
        return rowMode;
    }
    
    public void buildRandom(){
        // Math.random() lies in [0, 1), so times 3 truncated gives 0, 1 or 2; e.g. 0.9 times 3 is
        // 2.7, which becomes 2.
        random = (int)(Math.random() * 3);
    }
}

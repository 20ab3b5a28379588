/*
 * Holds one result row of a skin test: a raw reading or a score for one child dimension inside a
 * group, plus the level, description, colors, drawables, value range, name and marked circles used
 * to show it. Water and oil rows take readings that startAnalysis averages and turns into a score
 * through device-dependent evaluators, while other dimensions take their score directly. setValue
 * and setScore each rerank through analysisRank, which fills level, desc, the text color and a
 * progress drawable; startAnalysis then adds the name, the three-step background arrays and the
 * range. Marked circles move between point and radius lists and an x:y~...|r~... text form, and
 * the row travels through Parcel, where the constructor ranks again and the stored fields then
 * overwrite its results.
 */
package com.zenvonix.cblib.common.model;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.R;
import com.zenvonix.cblib.common.bussiness.analyer.DeviceLevelEvaluator;
import com.zenvonix.cblib.common.bussiness.analysis.AnalysisLevelMapper;
import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as score, level, desc, name, range, open and parentId are not declared here; they
 * come from the superclass and are assigned by ranking, naming and unparceling.
 */
public class DataRowMode extends DataMode implements Parcelable,AnalysisInterface {
    /**
     * Circle centers parsed from or encoded into locationResult; setLocation and setCircleResult
     * keep the two in step.
     */
    private ArrayList<Point> location;
    /**
     * Circle radii, matched to location by index in the encoded text and mirrored in radiusResult.
     */
    private ArrayList<Float> radius;

    /**
     * The child dimension chooses every per-row branch below; for water and oil the group also
     * decides between clean handling with fixed classifiers and other handling through the device
     * evaluator.
     */
    private ChildDataDimension dataDimension;
    private GroupDataDimension groupDataDimension;
    /**
     * Last circle text stored; getCircleResult rebuilds it from the two encoded fields.
     */
    private String circleResult;
    /**
     * Raw readings for water and oil rows; getValue and startAnalysis average them with integer
     * division, so the list must hold at least one entry when startAnalysis runs for those
     * dimensions.
     */
    private List<Integer> resultValues;
    private String name2;

    /**
     * Latest water or oil reading, 0 to 100 when set through setValue; getValue overwrites it with
     * the average once the list holds two or more readings.
     */
    private int value;
    /**
     * Device, part and version are all passed to the device evaluators for non-clean water and
     * oil; only the device has a default, and part and version stay null until their setters run.
     */
    private TestDeviceType deviceType=TestDeviceType.TestDeviceTypeMirror;
    private TestPartType partType;
    private MirrorVersionType versionType;

    /**
     * Three-entry arrays, null until startAnalysis calls setBackgroundDrawable; index i of the
     * progress array pairs with index i of the text array.
     */
    private int[] childProgressBackgrounds;
    private int[] childTextBackgrounds;
    /**
     * Progress drawable for water rows only; analysisRank replaces it from the water level, while
     * other dimensions update childProgressDrawable.
     */
    private int childProgressDrawableWater=R.drawable.progress_rank3_bg;
    private int childProgressDrawable= com.zenvonix.msm.R.drawable.progress_rank1_bg;
    /**
     * Default text color, kept until analysisRank assigns one from the level or score.
     */
    private int childTextColor=Color.parseColor("#808080");

    /**
     * Encoded circle text: each center as x:y followed by a tilde, each radius followed by a
     * tilde.
     */
    private String locationResult;
    private String radiusResult;

    SkinScoreCalculator scoreAnalysis = new SkinScoreCalculator();
    AnalysisLevelMapper levelAnalysis = new AnalysisLevelMapper();
    /**
     * Field initializers run before the constructor body, so these analyzers already exist when
     * the constructor triggers ranking.
     */
    DeviceLevelEvaluator moistScoreAnalysis = new DeviceLevelEvaluator();

    /**
     * Rows built this way belong to the moist group, which sends water and oil through the
     * device-dependent evaluators.
     */
    public DataRowMode(ChildDataDimension dataDimension, int value){
        this(GroupDataDimension.GroupDimensionMoist,dataDimension,value);
    }
    public DataRowMode(GroupDataDimension groupDataDimension,ChildDataDimension dataDimension, int value){
        this.groupDataDimension=groupDataDimension;
        circleResult ="";
        resultValues=new ArrayList<>();
        this.dataDimension=dataDimension;
        // Water and oil take a raw reading that is clamped and ranked by value, while every other
        // dimension takes the number as its score. Part and version are still null here, so call
        // startAnalysis after setting them to rerank moist water and oil.
        switch (dataDimension){
            case ChildDimensionWater:
            case ChildDimensionOil:
                setValue(value);
                break;
            default:
                setScore(value);
                break;
        }
    }

    @Override
    public void setScore(int score) {
        super.setScore(score);
        switch (dataDimension){
            default:
                analysisRank();
                break;
        }
    }

    public int getValue(){
        // With zero or one reading the stored value is returned as is; with more it becomes the
        // truncated mean, e.g. 40 and 41 give 81 / 2 = 40.
        if(resultValues.size()>1){
            int total=0;
            for (Integer number:resultValues) {
                total+=number;
            }
            value=total/resultValues.size();
        }
        return value;
    }

    /**
     * Level, desc, color and drawables keep their values from the last ranking; only a later
     * setValue, setScore or startAnalysis recomputes them.
     */
    public void clearValue(){
        resultValues.clear();
        value=0;
        score=0;
    }

    /**
     * Out-of-range input is clamped, e.g. 130 becomes 100 and -5 becomes 0, and it replaces all
     * earlier readings, so averaging restarts from this one.
     */
    public void setValue(int value){
        if(value>100){
            value=100;
        }else if(value<0){
            value=0;
        }
        this.value = value;
        resultValues.clear();
        resultValues.add(value);
        analysisRank();
    }

    /**
     * Call after the device, part and version setters and after all readings are in resultValues.
     * Water and oil turn the averaged readings into a score and rerank; every row then gets its
     * name, background arrays and range.
     */
    public void startAnalysis(){
        switch (dataDimension){
            case ChildDimensionWater://水分、油分数据需要先转换成分数，再进行下一步的处理
            case ChildDimensionOil:
                // setResultValues writes only score, and its average lives in a local that shadows
                // the value field. The analysisRank call below therefore ranks the value field,
                // which holds the mean only if getValue ran after the readings were added.
                setResultValues();
                analysisRank();
                break;
            default:
                break;
        }
        analysis();
        setBackgroundDrawable();
        setRange();
    }

    public String getName2() {
        return name2;
    }

    public ChildDataDimension getDataDimension() {
        return dataDimension;
    }

    public void setDataDimension(ChildDataDimension dataDimension) {
        this.dataDimension = dataDimension;
    }

    public TestDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(TestDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setPartType(TestPartType partType) {
        this.partType = partType;
    }
    public void setVersionType( MirrorVersionType versionType) {
        this.versionType = versionType;
    }

    /**
     * Returns the live list, so readings added through it are what getValue and startAnalysis
     * average.
     */
    public List<Integer> getResultValues() {
        return resultValues;
    }

    /**
     * Example: readings 30 and 35 give 65 / 2 = 32. Moist water and oil score it through the
     * device evaluator and other-group oil through ageToScore; other-group water and every other
     * dimension leave score untouched. An empty list throws ArithmeticException.
     */
    private void setResultValues(){
        int total=0;
        for (Integer number:resultValues) {
            total+=number;
        }
        int value =total/resultValues.size();

        switch (dataDimension){
            case ChildDimensionWater:
                if(groupDataDimension==GroupDataDimension.GroupDimensionMoist) {
                    score = moistScoreAnalysis.scoreForDevice(value,deviceType,partType,versionType);
                }
                break;
            case ChildDimensionOil:
                if(groupDataDimension==GroupDataDimension.GroupDimensionMoist){
                    score = moistScoreAnalysis.gradedScoreForDevice(value,deviceType,partType,versionType);
                }else {
                    score = SkinScoreCalculator.ageToScore((float) value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every branch builds two arrays of three, pairing rank3 with the high bar, rank2 with the
     * middle bar and rank1 with the low bar. Water and residue mark only the first step high,
     * moist oil marks both ends, other oil marks only the last, and grease and the rest run high,
     * middle, low.
     */
    private void setBackgroundDrawable(){
        switch (dataDimension){
            case ChildDimensionResidue:
            case ChildDimensionWater:
                childProgressBackgrounds =new int[3];
                childProgressBackgrounds[0]=R.drawable.progress_rank3_bg;
                childProgressBackgrounds[1]=com.zenvonix.msm.R.drawable.progress_rank1_bg;
                childProgressBackgrounds[2]=com.zenvonix.msm.R.drawable.progress_rank1_bg;
                childTextBackgrounds =new int[3];
                childTextBackgrounds[0]=R.drawable.analysis_bar_high_bg;
                childTextBackgrounds[1]=R.drawable.analysis_bar_low_bg;
                childTextBackgrounds[2]=R.drawable.analysis_bar_low_bg;
                break;
            case ChildDimensionOil:
                if(groupDataDimension==GroupDataDimension.GroupDimensionMoist) {
                    childProgressBackgrounds = new int[3];
                    childProgressBackgrounds[0] = R.drawable.progress_rank3_bg;
                    childProgressBackgrounds[1] = com.zenvonix.msm.R.drawable.progress_rank1_bg;
                    childProgressBackgrounds[2] = R.drawable.progress_rank3_bg;
                    childTextBackgrounds = new int[3];
                    childTextBackgrounds[0] = R.drawable.analysis_bar_high_bg;
                    childTextBackgrounds[1] = R.drawable.analysis_bar_low_bg;
                    childTextBackgrounds[2] = R.drawable.analysis_bar_high_bg;
                }else {
                    childProgressBackgrounds = new int[3];
                    childProgressBackgrounds[0] = com.zenvonix.msm.R.drawable.progress_rank1_bg;
                    childProgressBackgrounds[1] = com.zenvonix.msm.R.drawable.progress_rank1_bg;
                    childProgressBackgrounds[2] = R.drawable.progress_rank3_bg;
                    childTextBackgrounds = new int[3];
                    childTextBackgrounds[0] = R.drawable.analysis_bar_low_bg;
                    childTextBackgrounds[1] = R.drawable.analysis_bar_low_bg;
                    childTextBackgrounds[2] = R.drawable.analysis_bar_high_bg;
                }
                break;
            case ChildDimensionGrease:
                childProgressBackgrounds =new int[3];
                childProgressBackgrounds[0]=R.drawable.progress_rank3_bg;
                childProgressBackgrounds[1]=R.drawable.progress_rank2_bg;
                childProgressBackgrounds[2]=com.zenvonix.msm.R.drawable.progress_rank1_bg;
                childTextBackgrounds =new int[3];
                childTextBackgrounds[0]=R.drawable.analysis_bar_high_bg;
                childTextBackgrounds[1]=R.drawable.analysis_bar_middle_bg;
                childTextBackgrounds[2]=R.drawable.analysis_bar_low_bg;
                break;
            default:
                childProgressBackgrounds =new int[3];
                childProgressBackgrounds[0]=R.drawable.progress_rank3_bg;
                childProgressBackgrounds[1]=R.drawable.progress_rank2_bg;
                childProgressBackgrounds[2]=com.zenvonix.msm.R.drawable.progress_rank1_bg;
                childTextBackgrounds =new int[3];
                childTextBackgrounds[0]=R.drawable.analysis_bar_high_bg;
                childTextBackgrounds[1]=R.drawable.analysis_bar_middle_bg;
                childTextBackgrounds[2]=R.drawable.analysis_bar_low_bg;
                break;
        }
    }

    /**
     * Water and non-clean oil take ranges computed from device, part and version. The other listed
     * dimensions get shared constant arrays, assigned by reference, so writing into range would
     * change that constant for every such row; unlisted dimensions get a fresh 0 to 100 array.
     */
    private void setRange(){
        switch (dataDimension){
            case ChildDimensionWater:
                range= SkinScoreCalculator.getPartMaxRange(deviceType,partType,versionType);
                break;
            case ChildDimensionOil:
                if(groupDataDimension==GroupDataDimension.GroupDimensionClean){
                    range= AnalysisLevelMapper.blackHeadRange;
                }else{
                    range=SkinScoreCalculator.getPartBaseRange(deviceType,partType,versionType);
                }
                break;
            case ChildDimensionResidue:
                range=AnalysisLevelMapper.residueRange;
                break;
            case ChildDimensionGrease:
                range=AnalysisLevelMapper.greaseRange;
                break;
            case ChildDimensionBlackHead:
                range=AnalysisLevelMapper.blackChildRange;
                break;
            case ChildDimensionPigment:
                range=AnalysisLevelMapper.pigmentRange;
                break;
            case ChildDimensionSensitive:
                range=AnalysisLevelMapper.sensitivityRange;
                break;
            case ChildDimensionSkinColor:
                range=AnalysisLevelMapper.skinColorRange;
                break;
            case ChildDimensionPore:
                range=AnalysisLevelMapper.poreRange;
                break;
            case ChildDimensionSunscreen:
                range=AnalysisLevelMapper.sunscreenRange;
                break;
            case ChildDimensionTexture:
                range=AnalysisLevelMapper.compactnessRange;
                break;
            case ChildDimensionPoreState:
                range=AnalysisLevelMapper.silkinessRange;
                break;
            default:
                range=new float[2];
                range[0]=0f;
                range[1]=100f;
                break;
        }
    }

    public int[] getChildProgressBackgrounds() {
        return childProgressBackgrounds;
    }
    public int[] getChildTextBackgrounds() {
        return childTextBackgrounds;
    }
    public int getChildTextColor(){
        return childTextColor;
    }
    public int getChildProgressDrawable() {
        return childProgressDrawable;
    }

    public int getChildProgressDrawableWater(){
        return childProgressDrawableWater;
    }

    /**
     * Selects the capture type each dimension is shown with; oil, pore, pigment and unlisted
     * dimensions return an empty string.
     */
    public String getImageType(){
        String type="";
        switch (dataDimension){
            case ChildDimensionWater:
            case ChildDimensionSkinColor:
            case ChildDimensionTexture:
            case ChildDimensionSurface:
            case ChildDimensionPoreState:
                type="white";
                break;
            case ChildDimensionResidue:
            case ChildDimensionGrease:
            case ChildDimensionBlackHead:
            case ChildDimensionSunscreen:
                type="uv";
                break;
            case ChildDimensionSensitive:
            case ChildDimensionDermis:
                type="polarized";
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public void analysis() {
        analysisName();
    }
    @Override
    public void analysisRank() {
        switch (dataDimension){
            case ChildDimensionWater:
                // Clean-group water uses a fixed classification; any other group asks the device
                // evaluator, which also reads device, part and version.
                if(groupDataDimension==GroupDataDimension.GroupDimensionClean) {
                    level =levelAnalysis.classifyWater((float) value);
                }
                else {
                    level =moistScoreAnalysis.levelForDevice(value, deviceType,
                            partType,versionType);
                }
                desc =levelAnalysis.describeWater(level);
                childTextColor =levelAnalysis.colorForBadLevel(level);
                childProgressDrawableWater =levelAnalysis.progressForBadLevel(level);
                break;
            case ChildDimensionOil:
                // Clean-group oil is graded by the blackhead classifier with good-level colors;
                // other groups use the device-graded level with middle-level colors.
                if(groupDataDimension==GroupDataDimension.GroupDimensionClean){
                    level =levelAnalysis.classifyBlackHead((float) value);
                    desc =levelAnalysis.describeCommonOil(level);
                    childTextColor =levelAnalysis.colorForGoodLevel(level);
                    childProgressDrawable =levelAnalysis.progressForGoodLevel(level);
                }else{
                    level =moistScoreAnalysis.gradedLevelForDevice(value, deviceType,
                            partType,versionType);
                    desc =levelAnalysis.describeOil(level);
                    childTextColor =levelAnalysis.colorForMiddleLevel(level);
                    childProgressDrawable =levelAnalysis.progressForMiddleLevel(level);
                }
                break;
            case ChildDimensionResidue:
                // For this case and for black child, pigment, sensitivity, skin color, pore,
                // sunscreen, texture and pore state, the description, color and drawable are
                // looked up from score; grease looks them up from the level.
                level =levelAnalysis.classifyResidue((float) score);
                desc =levelAnalysis.describeResidue(score);
                childTextColor =levelAnalysis.colorForResidue(score);
                childProgressDrawable =levelAnalysis.progressForResidue(score);
                break;
            case ChildDimensionGrease:
                level =levelAnalysis.classifyGrease((float) score);
                desc =levelAnalysis.describeGrease(level);
                childTextColor =levelAnalysis.colorForGradeLevel(level);
                childProgressDrawable =levelAnalysis.progressForGradeLevel(level);
                break;
            case ChildDimensionBlackHead:
                level =levelAnalysis.classifyBlackChild((float) score);
                desc =levelAnalysis.describeBlackChild(score);
                childTextColor =levelAnalysis.colorForBlackChild(score);
                childProgressDrawable =levelAnalysis.progressForBlackChild(score);
                break;
            case ChildDimensionPigment:
                level =levelAnalysis.classifyPigment((float) score);
                desc =levelAnalysis.describePigment(score);
                childTextColor =levelAnalysis.colorForPigment(score);
                childProgressDrawable =levelAnalysis.progressForPigment(score);
                break;
            case ChildDimensionSensitive:
                level =levelAnalysis.classifySensitivity((float) score);
                desc =levelAnalysis.describeSensitivity(score);
                childTextColor =levelAnalysis.colorForSensitivity(score);
                childProgressDrawable =levelAnalysis.progressForSensitivity(score);
                break;
            case ChildDimensionSkinColor:
                level =levelAnalysis.classifySkinTone((float) score);
                desc =levelAnalysis.describeSkinColor(score);
                childTextColor =levelAnalysis.colorForSkinColor(score);
                childProgressDrawable =levelAnalysis.progressForSkinColor(score);
                break;
            case ChildDimensionPore:
                level =levelAnalysis.classifyPore((float) score);
                desc =levelAnalysis.describePore(score);
                childTextColor =levelAnalysis.colorForPore(score);
                childProgressDrawable =levelAnalysis.progressForPore(score);
                break;
            case ChildDimensionSunscreen:
                level =levelAnalysis.classifySunscreenLevel(score);
                desc =levelAnalysis.describeSunscreen(score);
                childTextColor =levelAnalysis.colorForSunscreen(score);
                childProgressDrawable =levelAnalysis.progressForSunscreen(score);
                break;
            case ChildDimensionTexture:
                level =levelAnalysis.classifyCompactnessLevel(score);
                desc =levelAnalysis.describeCompactness(score);
                childTextColor =levelAnalysis.colorForCompactness(score);
                childProgressDrawable =levelAnalysis.progressForCompactness(score);
                break;
            case ChildDimensionPoreState:
                level =levelAnalysis.classifySilkinessLevel(score);
                desc =levelAnalysis.describeSilkiness(score);
                childTextColor =levelAnalysis.colorForSilkiness(score);
                childProgressDrawable =levelAnalysis.progressForSilkiness(score);
                break;
            case ChildDimensionSurface://暗沉
                // Surface and dermis have their own level classifiers but reuse the pigment
                // description, color and drawable lookups.
                level =levelAnalysis.classifyDullness((float) score);
                desc =levelAnalysis.describePigment(score);
                childTextColor =levelAnalysis.colorForPigment(score);
                childProgressDrawable =levelAnalysis.progressForPigment(score);
                break;
            case ChildDimensionDermis:
                level =levelAnalysis.classifyRedness((float) score);
                desc =levelAnalysis.describePigment(score);
                childTextColor =levelAnalysis.colorForPigment(score);
                childProgressDrawable =levelAnalysis.progressForPigment(score);
                break;
            default:
                desc ="";
                break;
        }
    }

    @Override
    public void analysisLevel() {

    }

    @Override
    public void analysisName() {
        // name2 always holds the same text as name. Dimensions not listed leave both unchanged, so
        // name2 stays null unless set elsewhere. Sunscreen, texture and pore state are the one row
        // of the sunscreen, compactness and silky groups, and take the group's name.
        switch (dataDimension){
            case ChildDimensionWater:
                name= AppUtils2.getString(com.zenvonix.msm.R.string.common_child_water);
                name2=name;
                break;
            case ChildDimensionOil:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_oil);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_oil);
                break;
            case ChildDimensionResidue:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_residue);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_residue);
                break;
            // Grease uses the same oil string as the oil dimension, so both rows carry the same
            // label.
            case ChildDimensionGrease:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_oil);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_oil);
                break;
            case ChildDimensionBlackHead:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_blackhead);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_blackhead);
                break;
            case ChildDimensionPigment:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_pigment);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_pigment);
                break;
            case ChildDimensionSensitive:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_sensitive);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_sensitive);
                break;
            case ChildDimensionSkinColor:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_complexion);
                name2=name;
                break;
            case ChildDimensionPore:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_pore_size);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_child_pore_size);
                break;
            case ChildDimensionSunscreen:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_sunscreen);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_sunscreen);
                break;
            case ChildDimensionTexture:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_compactness);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_compactness);
                break;
            case ChildDimensionPoreState:
                name=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_silky);
                name2=AppUtils2.getString(com.zenvonix.msm.R.string.common_group_silky);
                break;
            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field. value is
        // written twice: the first copy feeds the receiving constructor and the second restores
        // the field after that constructor runs, which matters when the constructor takes the
        // score. level, resultValues, circleResult and both progress drawables are not written;
        // the receiver gets them from the constructor's ranking.
        dest.writeInt(dataDimension.getValue());
        dest.writeInt(value);
        dest.writeInt(score);
        // getValue is called on the group and on the device type, so a row with a null group or a
        // null device cannot be written.
        dest.writeInt(groupDataDimension.getValue());
        dest.writeInt(deviceType.getValue());
        dest.writeSerializable(partType);
        dest.writeSerializable(versionType);
        dest.writeString(name);
        dest.writeString(name2);
        dest.writeString(desc);
        dest.writeInt(open?1:0);
        dest.writeInt(value);
        dest.writeInt(childTextColor);
        dest.writeIntArray(childProgressBackgrounds);
        dest.writeIntArray(childTextBackgrounds);
        dest.writeFloatArray(range);
        dest.writeString(radiusResult);
        dest.writeString(locationResult);
        dest.writeList(radius);
        dest.writeValue(location);
    }

    /**
     * 序列化接口
     */
    public static final Creator<DataRowMode> CREATOR = new Creator<DataRowMode>() {

        @Override
        public DataRowMode[] newArray(int size) {
            return new DataRowMode[size];
        }

        @Override
        public DataRowMode createFromParcel(Parcel source) {
            DataRowMode mode = null;
            ChildDataDimension dataDimension= ChildDataDimension.fromValue(source.readInt());
            int value=source.readInt();
            int score=source.readInt();
            int groupDimension=source.readInt();
            // Water and oil are rebuilt from the reading, and their score is then put back
            // directly, bypassing setScore so no second ranking runs; other dimensions are rebuilt
            // from score. Example: a water row with value 42 and score 70 is constructed from 42,
            // then its score is set back to 70.
            switch (dataDimension){
                case ChildDimensionWater:
                case ChildDimensionOil:
                    mode=new DataRowMode(GroupDataDimension.fromValue(groupDimension),dataDimension,value);
                    mode.score=score;
                    break;
                default:
                    mode=new DataRowMode(GroupDataDimension.fromValue(groupDimension),dataDimension,score);
                    break;
            }
            // Every field read from here on overwrites what the constructor computed, so desc and
            // the text color come back as written even though part and version were null during
            // that ranking.
            mode.deviceType= TestDeviceType.fromValue(source.readInt());
            mode.partType= (TestPartType) source.readSerializable();
            mode.versionType= (MirrorVersionType) source.readSerializable();
            mode.name=source.readString();
            mode.name2=source.readString();
            mode.desc=source.readString();
            mode.open=source.readInt()==1;
            mode.value=source.readInt();
            mode.childTextColor =source.readInt();
            mode.childProgressBackgrounds =source.createIntArray();
            mode.childTextBackgrounds =source.createIntArray();
            mode.range=source.createFloatArray();
            mode.radiusResult=source.readString();
            mode.locationResult=source.readString();
            // The class loaders let the list entries be rebuilt as Float and Point objects.
            mode.radius=source.readArrayList(Float.class.getClassLoader());
            mode.location= (ArrayList<Point>) source.readValue(Point.class.getClassLoader());
            return mode;
        }

    };

    @Override
    public long getId() {
        return super.getId();
    }

    public ArrayList<Point> getLocation() {
        return location;
    }

    /**
     * Adds 480 to x and 130 to y before encoding, the reverse of setCircleResult with offset true;
     * e.g. Point(20, 15) becomes 500:145~. An empty list keeps the earlier locationResult, and a
     * null list throws in the loop.
     */
    public void setLocation(ArrayList<Point> location) {
        StringBuilder builder=new StringBuilder();
        for (Point point:location) {
            builder.append(point.x+480).append(":").append(point.y+130).append("~");
        }
        if(builder.length()>0){
            locationResult=builder.toString();
        }
        this.location = location;
    }

    public ArrayList<Float> getRadius() {
        return radius;
    }

    /**
     * Each radius is written with Float.toString and a trailing tilde, e.g. 12.5 and 8.0 give
     * 12.5~8.0~; an empty list keeps the earlier radiusResult.
     */
    public void setRadius(ArrayList<Float> radius) {
        StringBuilder builder=new StringBuilder();
        for (Float r:radius) {
            builder.append(r).append("~");
        }
        if(builder.length()>0){
            radiusResult=builder.toString();
        }
        this.radius = radius;
    }

    /**
     * 解析原始数据，同时设置到数据对象里
     * @param circleResult
     */
    public void setCircleResult(String circleResult,boolean offset) {
        // Expects centers and radii joined by one bar, e.g. 500:145~510:150~|12.5~8.0~, which with
        // offset true yields points (20, 15) and (30, 20) and radii 12.5 and 8.0. Null input
        // changes nothing; other text is stored even when it does not split into exactly two
        // parts, and then the lists and encoded fields keep their old values.
        if(circleResult != null){
            String[] results=circleResult.split("\\|");
            // String.split drops trailing empty parts, so text with centers but no radius part,
            // such as the location-only form getCircleResult returns, splits into one part and is
            // not parsed.
            if(results!=null && results.length==2){
                radiusResult=results[1];
                locationResult=results[0];
                String[] locations=locationResult.split("~");
                if(locations!=null && locations.length>0){
                    ArrayList<Point> points=new ArrayList();
                    for (String itemLocation:locations) {
                        String[] point=itemLocation.split(":");
                        // Items without a colon are skipped; non-numeric coordinates throw
                        // NumberFormatException.
                        if(point!=null && point.length>1){
                            Point p=new Point();
                            p.x=Integer.parseInt(point[0]);
                            p.y=Integer.parseInt(point[1]);
                            if(offset){
                                p.x-=480;
                                p.y-=130;
                            }
                            points.add(p);
                        }
                    }
                    // The list is replaced even when no item parsed into a point.
                    location=points;
                }
                String[] radiusTexts=radiusResult.split("\\~");
                if(radiusTexts!=null && radiusTexts.length>0){
                    ArrayList<Float> floats=new ArrayList();
                    for (String radiusText:radiusTexts) {
                        // Empty pieces between doubled tildes are skipped; a non-numeric radius
                        // throws NumberFormatException.
                        if(radiusText!=null && radiusText.length()>0){
                            float radiusValue=Float.parseFloat(radiusText);
                            floats.add(radiusValue);
                        }
                    }
                    radius=floats;
                }
            }
            this.circleResult = circleResult;
        }
    }

    public void setCircleResult(String circleResult) {
        // Parses the coordinates as written, without subtracting the offset.
        setCircleResult(circleResult,false);
    }

    public String getCircleResult() {
        // Rebuilds the text from the encoded fields rather than returning what setCircleResult
        // stored, adding the bar only when both parts are present; e.g. 500:145~ and 12.5~ give
        // 500:145~|12.5~, and the result is also cached in circleResult.
        StringBuilder builder=new StringBuilder();
        if(!EmptyUtils.isEmptyString(locationResult)){
            builder.append(locationResult);
        }
        if(!EmptyUtils.isEmptyString(radiusResult)){
            if(builder.length()>0){
                builder.append("|");
            }
            builder.append(radiusResult);
        }
        circleResult=builder.toString();
        return circleResult;
    }

    @Override
    public String toString() {
        // Shows the readings, value, score, desc and parent id, but leaves out names, ranges and
        // circles.
        return "DataRowMode{" +
                "dataDimension=" + dataDimension +
                ", resultValues=" + resultValues +
                ", value=" + value +
                ", score=" + score +
                ", desc=" + desc +
                ", parentId=" + parentId +
                '}';
    }
}

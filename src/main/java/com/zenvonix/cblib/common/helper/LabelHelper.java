/*
 * Static lookups that turn enum values and numeric codes into labels. Image types map to and from
 * fixed lowercase keys. Dimensions, face parts and skin-dimension codes map to localized strings
 * read through AppUtils2. Two further helpers pick one per-image list out of an analysis result by
 * index, and return null when the outer list is absent or too short.
 */
package com.zenvonix.cblib.common.helper;

import android.graphics.Point;

import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.msm.R;

import java.util.ArrayList;

public class LabelHelper {

    /**
     * Values without a case, such as ImageTypeUnknown, fall through the switch and give an empty
     * string. A null imageType throws NullPointerException at the switch.
     */
    public static String imageTypeName(DataImageMode.ImageType imageType){
        String result = "";
        switch (imageType){
            case ImageTypeWL:
                result = "white";
                break;
            case ImageTypeUV:
                result = "uv";
                break;
            case ImageTypePL:
                result = "polarized";
                break;
        }
        return result;
    }

    /**
     * Reverses imageTypeName and ignores case, so "UV" maps to ImageTypeUV. Null or any unmatched
     * text gives ImageTypeUnknown, because equalsIgnoreCase on a literal returns false for null.
     */
    public static DataImageMode.ImageType parseImageType(String name){
        if("white".equalsIgnoreCase(name)){
            return DataImageMode.ImageType.ImageTypeWL;
        }else if("uv".equalsIgnoreCase(name)){
            return DataImageMode.ImageType.ImageTypeUV;
        }else if("polarized".equalsIgnoreCase(name)){
            return DataImageMode.ImageType.ImageTypePL;
        }else {
            return DataImageMode.ImageType.ImageTypeUnknown;
        }
    }

    /**
     * Any dimension without its own case gets the common unknown label. A null dimension throws
     * NullPointerException at the switch.
     */
    public static String dimensionName(GroupDataDimension dimension){
        String result = "";
        switch (dimension){
            case GroupDimensionAll:
                result = AppUtils2.getString(R.string.mirror_test_overall);
                break;
            case GroupDimensionBlackHead:
                result = AppUtils2.getString(R.string.mirror_test_blackhead);
                break;
            case GroupDimensionClean:
                result = AppUtils2.getString(R.string.mirror_test_clean);
                break;
            case GroupDimensionMoist:
                result = AppUtils2.getString(R.string.mirror_test_moisturizing);
                break;
            case GroupDimensionPigment:
                result = AppUtils2.getString(R.string.mirror_test_pigment);
                break;
            case GroupDimensionSensitive:
                result = AppUtils2.getString(R.string.mirror_test_sensitive);
                break;
            case GroupDimensionSkinColor:
                result = AppUtils2.getString(R.string.test_skincolor);
                break;
            case GroupDimensionSunscreens:
                result = AppUtils2.getString(R.string.test_sunscreens);
                break;
            case GroupDimensionSilky:
                result = AppUtils2.getString(R.string.test_silky);
                break;
            case GroupDimensionCompactness:
                result = AppUtils2.getString(R.string.test_compactness);
                break;
            default:
                result = AppUtils2.getString(R.string.common_unknown);
                break;
        }
        return result;
    }

    public static String testPartName(TestPartType partType){
        String result = "";
        switch (partType){
            // All three cheek variants share the face label, so the returned text does not tell
            // left from right.
            case TestPartTypeCheek:
            case TestPartTypeCheekLeft:
            case TestPartTypeCheekRight:
                result = AppUtils2.getString(R.string.common_face);
                break;
            case TestPartTypeEye:
                result = AppUtils2.getString(R.string.common_eyes);
                break;
            case TestPartTypeForeHead:
                result = AppUtils2.getString(R.string.common_forehead);
                break;
            case TestPartTypeChin:
                result = AppUtils2.getString(R.string.common_chin);
                break;
            case TestPartTypeNose:
                result = AppUtils2.getString(R.string.common_nose);
                break;
            default:
                result = AppUtils2.getString(R.string.common_unknown);
                break;
        }
        return result;
    }

    /**
     * imageIndex selects one inner list. For example, with two score lists, index 1 returns the
     * second list and index 2 returns null. A negative index passes the size check, and get then
     * throws IndexOutOfBoundsException.
     */
    public static ArrayList<Float> getScores(AnalysisResult analysisResult, int imageIndex){
        // getResultData() is called without a null check, so a result that has no data throws
        // before the list itself is tested.
        ArrayList<ArrayList<Float>> scoresList = analysisResult.getResultData().getScoreLists();
        if(scoresList == null || scoresList.size() <= imageIndex){
            return null;
        }
        ArrayList<Float> result = scoresList.get(imageIndex);
        return result;
    }

    /**
     * Applies the same bounds rule as getScores to the point lists, so points and scores for one
     * image use the same index convention.
     */
    public static ArrayList<Point> getPoints(AnalysisResult analysisResult, int imageIndex){
        ArrayList<ArrayList<Point>> pointsList2d = analysisResult.getResultData().getPointLists();
        if(pointsList2d == null || pointsList2d.size() <= imageIndex){
            return null;
        }
        ArrayList<Point> result = pointsList2d.get(imageIndex);
        return result;
    }

    /**
     * Maps the numeric codes 1 to 8 to skin dimension labels. Any other code, including 0 and
     * negative values, falls through to the banner detail title string.
     */
    public static String skinDimensionName(int type){
        String result = "";
        switch (type){
            case 1:
                result = AppUtils2.getString(R.string.ds_clean);
                break;
            case 2:
                result = AppUtils2.getString(R.string.ds_black);
                break;
            case 3:
                result = AppUtils2.getString(R.string.ds_sensitive);
                break;
            case 4:
                result = AppUtils2.getString(R.string.ds_desert);
                break;
            case 5:
                result = AppUtils2.getString(R.string.ds_oil);
                break;
            case 6:
                result = AppUtils2.getString(R.string.ds_skin_whitening);
                break;
            case 7:
                result = AppUtils2.getString(R.string.ds_sunscreen);
                break;
            case 8:
                result = AppUtils2.getString(R.string.ds_anti_aging);
                break;
            default:
                result = AppUtils2.getString(R.string.banner_detail_title);
        }
        return result;
    }
}

/*
 * Maps skin detection items to the kinds of photo (white light, polarized, UV) they depend on,
 * through static lookups that keep no state. There are two separate tables: the images to capture
 * for an item and the images to send for analysis. For black head, black head 2.0 and clean,
 * analysis uses more image types than capture does. toDetectionType turns a scoring dimension into
 * a detection item, so its result can be passed to the other lookups. getPrimaryImageType picks
 * the single image to display for an item, which is not necessarily the first entry of either
 * list.
 */
package com.zenvonix.cblib.mirror.common.detection;

import com.zenvonix.cblib.mirror.common.enums.CBImageType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测项目类
 * 映射不同的检测项目到需要采集的图片类型
 */
public class DetectionImageMapper {
    
    /**
     * 获取指定检测项目需要采集的图片类型列表
     * @param detectionType 检测项目类型
     * @return 需要采集的图片类型列表
     */
    public static List<CBImageType> getCaptureImageTypes(CBDetectionType detectionType) {
        // A new list is built on every call, so a caller can modify it without affecting other
        // callers. When an item needs several types, they are added in the order white, polarized,
        // UV.
        List<CBImageType> imageTypes = new ArrayList<>();

        // Switching on a null enum throws NullPointerException, so detectionType must be non-null.
        switch (detectionType) {
            case DetectionTypeSensitive:
            case DetectionTypeMoist:
                // 敏感、水光：偏振光
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                break;

            case DetectionTypeCompactness:
            case DetectionTypeSilky:
                // 紧致、丝质：白光图
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                break;

            case DetectionTypeMuscleAge:
                // 肌肤年龄：白光
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                break;

            // Capture here is polarized plus UV. The analysis table below also adds white light
            // for this item.
            case DetectionTypeBlackHead:
                // 黑头：偏振图、紫外脸图
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            // Capture is white plus UV. The analysis table adds polarized for this item.
            case DetectionTypeNewBlackHead:
                // 黑头2.0：白光图、紫外图
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            case DetectionTypeNewSunscreens:
                // 防晒2.0：白光、偏振、紫外
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            case DetectionTypePigment:
            case DetectionTypeSkinColor:
                // 色沉、肤色：白光和偏振
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                break;

            // Capture is white plus UV. The analysis table asks for all three types for this item.
            case DetectionTypeClean:
                // 洁净度：白光和紫外图
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            case DetectionTypeSunscreens:
                // 防晒：紫外图
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            case DetectionTypeAll:
                // 所有检测项目
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;

            // Any constant not listed above gets an empty list, never null.
            default:
                break;
        }

        return imageTypes;
    }
    
    /**
     * 获取指定检测项目上传分析时需要使用的图片类型
     * @param detectionType 检测项目类型
     * @return 上传分析时需要使用的图片类型列表
     */
    public static List<CBImageType> getAnalysisImageTypes(CBDetectionType detectionType) {
        // Has the same case layout as getCaptureImageTypes. Only the black head, black head 2.0
        // and clean entries differ between the two tables.
        List<CBImageType> imageTypes = new ArrayList<>();
        
        switch (detectionType) {
            case DetectionTypeSensitive:
            case DetectionTypeMoist:
                // 敏感、水光：偏振光
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                break;
                
            case DetectionTypeCompactness:
            case DetectionTypeSilky:
                // 紧致、丝质：白光图
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                break;

            // Muscle age needs only the white light image for analysis, the same as for capture.
            case DetectionTypeMuscleAge:
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                break;
                
            case DetectionTypeBlackHead:
                // 黑头：白光图、偏振图、紫外脸图
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            case DetectionTypeNewBlackHead:
                // 黑头2.0：白光、偏振、紫外
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            case DetectionTypeNewSunscreens:
                // 防晒2.0：白光、偏振、紫外
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            case DetectionTypePigment:
            case DetectionTypeSkinColor:
                // 色沉、肤色：白光和偏振
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                break;
                
            case DetectionTypeClean:
                // 洁净度：白光、偏振、紫外
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            case DetectionTypeSunscreens:
                // 防晒：紫外图
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            case DetectionTypeAll:
                // 所有检测项目：白光、偏振、紫外
                imageTypes.add(CBImageType.CBImageTypeOfWhite);
                imageTypes.add(CBImageType.CBImageTypeOfPolarized);
                imageTypes.add(CBImageType.CBImageTypeOfUV);
                break;
                
            default:
                break;
        }
        
        return imageTypes;
    }

    /**
     * 将评分维度映射到检测类型
     */
    public static CBDetectionType toDetectionType(GroupDataDimension dimension) {
        // Each named dimension maps to the detection item of the same name. Any other dimension
        // falls to the default case. A null dimension throws NullPointerException.
        switch (dimension) {
            case GroupDimensionClean:
                return CBDetectionType.DetectionTypeClean;
            case GroupDimensionPigment:
                return CBDetectionType.DetectionTypePigment;
            case GroupDimensionBlackHead:
                return CBDetectionType.DetectionTypeBlackHead;
            case GroupDimensionSensitive:
                return CBDetectionType.DetectionTypeSensitive;
            case GroupDimensionMoist:
                return CBDetectionType.DetectionTypeMoist;
            case GroupDimensionSkinColor:
                return CBDetectionType.DetectionTypeSkinColor;
            case GroupDimensionCompactness:
                return CBDetectionType.DetectionTypeCompactness;
            case GroupDimensionSilky:
                return CBDetectionType.DetectionTypeSilky;
            case GroupDimensionSunscreens:
                return CBDetectionType.DetectionTypeSunscreens;
            case GroupDimensionNewBlackHead:
                return CBDetectionType.DetectionTypeNewBlackHead;
            case GroupDimensionNewSunscreens:
                return CBDetectionType.DetectionTypeNewSunscreens;
            default:
                // Falling back to DetectionTypeAll means an unmapped dimension ends up requesting
                // all three image types from either list lookup.
                return CBDetectionType.DetectionTypeAll;
        }
    }

    /**
     * 获取不同检测类型的主要展示图
     */
    public static CBImageType getPrimaryImageType(CBDetectionType detectionType) {
        // UV is primary for the clean, black head and sunscreen items, both old and 2.0.
        switch (detectionType) {
            case DetectionTypeClean:
            case DetectionTypeBlackHead:
            case DetectionTypeSunscreens:
            case DetectionTypeNewBlackHead:
            case DetectionTypeNewSunscreens:
                return CBImageType.CBImageTypeOfUV;
            // Pigment's primary image is polarized, even though white light comes first in its
            // capture and analysis lists.
            case DetectionTypePigment:
            case DetectionTypeSensitive:
            case DetectionTypeMoist:
                return CBImageType.CBImageTypeOfPolarized;
            // These cases fall through into default. So muscle age, skin color, all, and any item
            // not listed above also get white light.
            case DetectionTypeCompactness:
            case DetectionTypeSilky:
            default:
                return CBImageType.CBImageTypeOfWhite;
        }
    }
}

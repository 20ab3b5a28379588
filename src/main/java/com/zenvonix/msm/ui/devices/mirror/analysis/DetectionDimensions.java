/*
 * Converts a mirror detection type into the ordered array of result dimensions it yields, which
 * SectionBuilder uses to decide which sections to build.
 */
package com.zenvonix.msm.ui.devices.mirror.analysis;

import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;

/**
 * 镜面测试类型与数据类型对应关系
 */
public class DetectionDimensions {

    public static GroupDataDimension[] toDimensions(CBDetectionType detectionType){
        GroupDataDimension[] dimensions;
        switch (detectionType){
            case DetectionTypeClean:
            case DetectionTypePigment:
            case DetectionTypeBlackHead:
            case DetectionTypeSensitive:
            case DetectionTypeMoist:
            case DetectionTypeSkinColor:
            case DetectionTypeCompactness:
            case DetectionTypeSilky:
            case DetectionTypeSunscreens:
            case DetectionTypeNewBlackHead:
            case DetectionTypeNewSunscreens:
                // Relies on the two enums sharing integer values, so for example
                // DetectionTypeClean becomes whichever GroupDataDimension has the same getValue().
                dimensions = new GroupDataDimension[]{ GroupDataDimension.fromValue(detectionType.getValue()) };
                break;
            case DetectionTypeMuscleAge:
                dimensions = new GroupDataDimension[]{ GroupDataDimension.GroupDimensionMuscleAge};
                break;
            default:
                // Any other type yields four dimensions in this fixed order, which becomes the
                // order of the sections built from them.
                dimensions = new GroupDataDimension[]{ GroupDataDimension.GroupDimensionSilky,
                        GroupDataDimension.GroupDimensionSensitive,
                        GroupDataDimension.GroupDimensionCompactness,
                        GroupDataDimension.GroupDimensionMoist};
                break;
        }
        return dimensions;
    }
}

/*
 * Maps an analysis dimension and a result level to an integer code through a two-level static
 * lookup that is filled once when the class loads. value returns that code, or -1 when the
 * dimension or level has no entry. Within each block, the tens part identifies the group and the
 * units part the level. Some blocks give the same code to two levels.
 */
package com.zenvonix.cblib.common.model;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.ChildDataDimension;

import java.util.HashMap;

public class TestProblem {
    /**
     * The outer key is the dimension and the inner key is the level. The map is package-private
     * and mutable, so any change made to it elsewhere in this package changes what value returns.
     */
    static HashMap<ChildDataDimension, HashMap<AnalysisResultLevel, Integer>> hashMap;

    static {
        hashMap = new HashMap<>();
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap = new HashMap<>();
        // Bad, middle and good map to 0, 1 and 2. Each later block shifts this base by a multiple
        // of ten.
        subHashMap.put(AnalysisResultLevel.AnalysisResultBadLevel, 0);
        subHashMap.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 1);
        subHashMap.put(AnalysisResultLevel.AnalysisResultGoodLevel, 2);
        //水分层
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap1 = new HashMap<>();
        subHashMap1.put(AnalysisResultLevel.AnalysisResultBadLevel, 10);
        subHashMap1.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 11);
        subHashMap1.put(AnalysisResultLevel.AnalysisResultGoodLevel, 12);
        //油分层
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap2 = new HashMap<>();
        subHashMap2.put(AnalysisResultLevel.AnalysisResultBadLevel, 20);
        subHashMap2.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 21);
        subHashMap2.put(AnalysisResultLevel.AnalysisResultGoodLevel, 22);
        //肤色分层
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap3 = new HashMap<>();
        subHashMap3.put(AnalysisResultLevel.AnalysisResultBadLevel, 30);
        subHashMap3.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 31);
        subHashMap3.put(AnalysisResultLevel.AnalysisResultGoodLevel, 32);
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap4 = new HashMap<>();
        subHashMap4.put(AnalysisResultLevel.AnalysisResultBadLevel, 8 * 10);
        subHashMap4.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 8 * 10 + 1);
        subHashMap4.put(AnalysisResultLevel.AnalysisResultGoodLevel, 8 * 10 + 2);
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap5 = new HashMap<>();
        // This block starts at 71 rather than at a round base, so its codes are 71, 72 and 73.
        subHashMap5.put(AnalysisResultLevel.AnalysisResultBadLevel, 7 * 10 + 1);
        subHashMap5.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 7 * 10 + 2);
        subHashMap5.put(AnalysisResultLevel.AnalysisResultGoodLevel, 7 * 10 + 3);
        //Pore 毛孔
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap6 = new HashMap<>();
        subHashMap6.put(AnalysisResultLevel.AnalysisResultBadLevel, 9 * 10);
        subHashMap6.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 9 * 10 + 1);
        subHashMap6.put(AnalysisResultLevel.AnalysisResultGoodLevel, 9 * 10 + 2);
        //Pigment 有色斑点
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap7 = new HashMap<>();
        // Bad and middle share the code 100 here, so for the dimension using this block a code
        // alone cannot tell those two levels apart.
        subHashMap7.put(AnalysisResultLevel.AnalysisResultBadLevel, 10 * 10);
        subHashMap7.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 10 * 10);
        subHashMap7.put(AnalysisResultLevel.AnalysisResultGoodLevel, 10 * 10 + 1);
        //Sensitive 敏感
        //===============================================
        HashMap<AnalysisResultLevel, Integer> subHashMap8 = new HashMap<>();
        // Bad and middle share 110 here, in the same way as the block above.
        subHashMap8.put(AnalysisResultLevel.AnalysisResultBadLevel, 11 * 10);
        subHashMap8.put(AnalysisResultLevel.AnalysisResultMiddleLevel, 11 * 10);
        subHashMap8.put(AnalysisResultLevel.AnalysisResultGoodLevel, 11 * 10 + 1);
        //Residue 残留物
        //===============================================
        hashMap.put(ChildDataDimension.ChildDimensionWater, subHashMap);
        hashMap.put(ChildDataDimension.ChildDimensionOil, subHashMap1);
        hashMap.put(ChildDataDimension.ChildDimensionSkinColor, subHashMap2);
        hashMap.put(ChildDataDimension.ChildDimensionBlackHead, subHashMap4);
        hashMap.put(ChildDataDimension.ChildDimensionPore, subHashMap5);
        hashMap.put(ChildDataDimension.ChildDimensionPigment, subHashMap6);
        hashMap.put(ChildDataDimension.ChildDimensionSensitive, subHashMap7);
        hashMap.put(ChildDataDimension.ChildDimensionResidue, subHashMap8);
        //===============================================
    }

    /**
     * For example, ChildDimensionOil with AnalysisResultMiddleLevel gives 11. Because no null keys
     * are stored, a null dimension or level also gives -1, so callers must treat -1 as "no code"
     * rather than as a valid value.
     */
    public static int value(ChildDataDimension dataType, AnalysisResultLevel level) {
        if (hashMap != null && hashMap.containsKey(dataType)) {
            HashMap<AnalysisResultLevel, Integer> levelHashMap = hashMap.get(dataType);
            if (levelHashMap != null && levelHashMap.containsKey(level)) {
                return levelHashMap.get(level);
            }
        }
        return -1;
    }

    public static String key(String key) {
        return key;
    }
}

package com.zenvonix.cblib.common.bussiness.analysis;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.HashMap;

/**
 * 建议和评价文字提供者接口，protocol<br />
 * 该接口需要获得建议和评价的文字，和这些文字所在图片或背景的名字
 */
public interface AnalysisTextProvider
{
    /**
     * 返回对应分数范围的progress的原图片名称
     * @param start                         分数范围的起点
     * @param end                           分数范围的终点
     */
    PathMode getPathForRange(int start,int end);
    
    /**
     * 返回对应等级的progress的原图片名称
     * @param level                         测试分数的等级
     */
    PathMode getPathForLevel(AnalysisResultLevel level);
    
    
    
    /**
     * 返回对应等级的progress的原图片名称
     * @param level1                        当前测试数据的等级
     * @param level2                        当前测试数据所在的水润度等级
     */
    PathMode getPathForLevelPair(AnalysisResultLevel level1, AnalysisResultLevel level2);
    
    /**
     * 返回对应等级的progress的原图片名称
     * @param version                       美肤镜的版本号
     * @param level1                        当前测试数据的等级
     * @param level2                        当前测试数据所在的水润度等级
     */
    PathMode getPathForVersionLevels(MirrorVersionType version, AnalysisResultLevel level1, AnalysisResultLevel level2);
    
    /**
     * 返回测试结果所在分段对应的progress的原图片名称
     * @param mode 测试结果落在的分段，用DataSectionMode枚举表示。
     */
    PathMode getPathForSection(DataSectionMode mode);
    
    /**
     * 返回对应等级的progress的原图片名称
     * @param itemName 测试项的名称，如oil，water等。
     * @param level    测试结果落在的等级。
     */
    PathMode getPathForNamedLevel(String itemName, AnalysisResultLevel level);
    
    /**
     * 返回对应水润度等级和level等级的progress的原图片名称
     * @param item     测试项的名称，如oil，water等。
     * @param level    测试结果落在的等级。
     * @param level2   当前测试数据所在的水润度等级
     */
    PathMode getPathForNamedLevels(String item, AnalysisResultLevel level, AnalysisResultLevel level2);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param min                           分数范围的最小值
     * @param max                           分数范围的最大值
     * @param score                         测试的分数
     */
    String getAnalysisText(AnalysisType type,int min,int max,int score);
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param level                         分数的等级
     */
    String getLevelText(AnalysisType type,AnalysisResultLevel level);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type              文字所属的类别
     * @param level             分数的等级
     * @param index             显示文字信息的次序，从0开始计数
     */
    String getLevelTextWithIndex(AnalysisType type,AnalysisResultLevel level,int index);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param level1                        当前测试分数的等级
     * @param level2                        当前测试分数所在区间的水润等级
     */
    String getLevelPairText(AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param level1                        当前测试分数的等级
     * @param level2                        当前测试分数所在区间的水润等级
     * @param index                         显示文字信息的次序，从0开始计数
     */
    String getLevelPairTextWithIndex(AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2,int index);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param itemName                      测试项的名字。
     * @param level                         分数的等级
     */
    String getNamedLevelText(AnalysisType type,String itemName,AnalysisResultLevel level);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param itemName                      测试项的名字。
     * @param level                         分数的等级
     * @param index                         显示文字信息的次序，从0开始计数
     */
    String getNamedLevelTextWithIndex(AnalysisType type,String itemName,AnalysisResultLevel level,int index);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param itemName                      测试项的名字。
     * @param level1                        当前测试分数的等级
     * @param level2                        当前测试分数所在区间的水润等级
     */
    String getNamedLevelPairText(AnalysisType type,String itemName,AnalysisResultLevel level1,AnalysisResultLevel level2);
    
    /**
     * 返回建议或评价的文字信息，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param type                          文字所属的类别
     * @param itemName                      测试项的名字。
     * @param level1                        当前测试分数的等级
     * @param level2                        当前测试分数所在区间的水润等级
     * @param index                         显示文字信息的次序，从0开始计数
     */
    String getNamedLevelPairTextWithIndex(AnalysisType type,String itemName,AnalysisResultLevel level1,AnalysisResultLevel level2,int index);
    
    /**
     * 
     * @param version                       美肤镜的版本号
     * @param type                          文字所属的类别，具体文字的含义请参看{@code AnalysisType}的注释。
     * @param level1                        当前测试分数的等级
     * @param level2                        当前测试分数所在区间的水润等级
     * @param index                         显示文字信息的次序，从0开始计数
     */
    String getVersionLevelText(MirrorVersionType version,AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2,int index);
    
    /**
     * 根据字符串`key`，查询对应的本地化文字。
     * @param key 字符串`key`。
     */
    String getLocalizedText(String key);
    /**
     *获取指定测试项各等级对应的文字列表。
     * @param dimension         测试项的名称。
     * @param group             测试项等级的枚举所属的组。
     */
    HashMap<String, String> getLevelTextMap(GroupDataDimension dimension,AnalysisResultLevel[] group);
    
    /**
     * 根据区间等级，返回备用进度条的图片路径。
     * @param level                         测试分数所在的等级
     */
    PathMode getAltPathForLevel(AnalysisResultLevel level);
    
    /**
     * 根据分数等级和水润度等级，返回备用进度条的图片路径。
     * @param level1                         测试分数所在的等级
     * @param level2                         测试分数所在区间的水润度等级
     */
    PathMode getAltPathForLevelPair(AnalysisResultLevel level1, AnalysisResultLevel level2);
    
    /**
     * 根据建议或评价文字的类型和分数的等级，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level                         分数的等级
     */
    String getAltLevelText(AnalysisType type,AnalysisResultLevel level);
    
    /**
     * 根据建议或评价文字的类型，分数的等级，和显示次序，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level  					    分数的等级
     * @param index					        显示文字信息的次序，从0开始计数
     */
    String getAltLevelTextWithIndex(AnalysisType type,AnalysisResultLevel level,int index);
    
    /**
     * 根据建议或评价文字的类型和分数的等级，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level1                        分数的等级
     * @param level2                        分数所属区间的水润度等级
     */
    String getAltLevelPairText(AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2);
    
    /**
     * 根据建议或评价文字的类型，分数的等级，水润度等级和显示次序，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level1                        分数的等级
     * @param level2                        分数所属区间的水润度等级
     * @param index					        显示文字信息的次序，从0开始计数
     */
    String getAltLevelPairTextWithIndex(AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2,int index);
    
    /**
     * 根据字符串`key`，查询对应的本地化文字。
     * @param key 字符串`key`。
     */
    String getAltLocalizedText(String key);
    
    /**
     * 根据分数等级，返回进度条的三色等级图片路径。
     * @param level     分数的三色等级
     */
    PathMode getThirdPathForLevel(AnalysisResultLevel level);
    
    /**
     * 根据建议或评价文字的类型和分数的等级，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level                         分数的等级
     */
    String getThirdLevelText(AnalysisType type,AnalysisResultLevel level);
    
    /**
     * 根据建议或评价文字的类型，分数的等级，和显示次序，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level  					    分数的等级
     * @param index					        显示文字信息的次序，从0开始计数
     */
    String getThirdLevelTextWithIndex(AnalysisType type,AnalysisResultLevel level,int index);
    
    /**
     * 根据建议或评价文字的类型和分数的等级，取得指定的文字。
     * @param type                          指定的建议和评价文字的类型。
     * @param level1                        分数的等级
     * @param level2                        分数所属区间的水润度等级
     */
    String getThirdLevelPairText(AnalysisType type,AnalysisResultLevel level1,AnalysisResultLevel level2);
    
    /**
     * 根据分数等级，返回进度条的等级图片路径。
     * @param level     分数的等级
     */
    PathMode getFourthPathForLevel(AnalysisResultLevel level);
    /**
     * 根据建议或评价文字的类型和分数的等级，取得对应的文字。
     * @param type      指定的建议和评价文字的类型。
     * @param level     分数的等级
     */
    String getFourthLevelText(AnalysisType type, AnalysisResultLevel level);
}

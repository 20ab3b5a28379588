package com.zenvonix.cblib.common.bussiness.analyer;

/**
 * Unknown, pore, blackhead, sensitive, pigmentation and residue always get empty evaluation and
 * advice.
 */
public enum SkinDimension {
    SkinUnknowDimension,    //未知数据
    SkinColorDimension,     //肤色
    SkinWaterDimension,     //保湿度
    SkinOilDimension,       //油份
    SkinAcneDimension,      //痘痘
    SkinSpotDimension,      //色斑
    SkinSmoothnessDimension,//细腻度
    SkinPoreDimension,      //毛孔
    SkinPoresizeDimension,  //毛孔认识
    SkinBlackEyeDimension,  //黑眼圈
    SkinWrinkleDimension,   //皱纹
    SkinBlackHeadDimension, //黑头
    SkinSensitiveDimension, //敏感度
    SkinPigmentationDimension, //色素沉着
    SkinResidueDimension    //彩妆残留
}

/*
 * Lists command kinds as plain constants with no numeric codes attached. ordinal() follows
 * declaration order, so inserting or reordering constants shifts it.
 */
package com.zenvonix.cblib.mirror.v21.packet;

public enum CBCommandType {
    CommandTypeLogin,
    CommandTypeStartPreview,//开始预览
    CommandTypeStopPreview,//停止预览
    CommandTypeSwitchLight,//开关灯
    CommandTypeWaterOil,//测水油
    CommandTypeBaseline,//设基线
    CommandTypeCapImage,//照相
    CommandTypeLowPower,//发射低功耗命令
    CommandTypeUpgrade,//升级
    CommandTypeUploadLog,
    CommandTypeSetUUID,//设置镜子参数
    CommandTypeSetWBParam,
    CommandTypeSetExpGainParam,
    CommandTypeSetBitrateParam,
    CommandTypeRSSI
}

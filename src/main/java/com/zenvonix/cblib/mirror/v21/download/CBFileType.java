package com.zenvonix.cblib.mirror.v21.download;

/**
 * The declaration order sets the ordinals. Inserting a value shifts every later one.
 */
public enum CBFileType {
	CB_FILE_TYPE_UNKNOWN,       // 不知道
	CB_FILE_TYPE_IMAGE,          // 图片
	CB_FILE_TYPE_LOG,            // 测试日志
	CB_FILE_TYPE_VIDEO          // 视频
}

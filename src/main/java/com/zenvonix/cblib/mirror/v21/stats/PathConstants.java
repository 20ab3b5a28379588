/*
 * Camera directory path, read once from FileUtils at class initialization.
 */
package com.zenvonix.cblib.mirror.v21.stats;

import com.zenvonix.cblib.mirror.common.utils.FileUtils;

public class PathConstants {

    public static final String basePath = FileUtils.getCameraDir();

}

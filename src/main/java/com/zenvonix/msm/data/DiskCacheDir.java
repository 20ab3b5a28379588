/*
 * Creates the given cache directory, or by default the one from FileUtils.getCacheDir(), if it
 * does not exist yet, and keeps the Context it was built with.
 */
package com.zenvonix.msm.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zenvonix.cblib.common.utils.FileUtils;

import java.io.File;

public class DiskCacheDir {
	
	private static final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	
	private Context context;
	
	public DiskCacheDir(Context context) {
		this(context, FileUtils.getCacheDir());
	}
	
	public DiskCacheDir(Context context, String dir) {		
		File userCacheDir = new File(dir);
		
		if (!userCacheDir.exists()) {
			userCacheDir.mkdirs();
		}
		
		this.context = context;
	}
}

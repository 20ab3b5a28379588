package com.mo.share.sdk.util;

import com.zenvonix.cblib.common.utils.AppUtil;

public class GenderUtil {
	/**
	 * "m", "male" or "男" gives 1. Anything else, including null or empty, gives 0.
	 */
	public static int parseGender(String gender) {
		int sex = 0;
		if(!AppUtil.isEmpty(gender) && (gender.equals("m") || gender.equals("male") || gender.equals("男"))){
			sex = 1;
		}
		return sex;
	}
}

/*
 * Converts raw skin-test measurements into scores. A count goes through a continuous
 * piecewise-linear curve and then a device-dependent logarithm capped at 99 (scaleByCount, then
 * roundScore). Part scores are combined by fixed weights, where non-positive readings are dropped
 * and the remaining weights renormalised (weightedScore5, averageScore), or by two-value blends.
 * Static lookups give per-part value pairs and an age-to-score line. The only instance state is a
 * Random used by the lowest count band.
 */
package com.zenvonix.cblib.common.bussiness.analysis;

import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 皮肤分析分数换算工具类
 */
public class SkinScoreCalculator {

	/**
	 * Used only by scaleByCount, where it picks 5, 6 or 7 for the lowest count band.
	 */
	private Random random = new Random();

	/**
	 * The curve runs through (12, 8), (96, 24), (640, 64), (3600, 96) and (9600, 98.8125), so the
	 * bands meet without jumps. For example, 50 gives about 15.24, which roundScore turns into 33,
	 * or 25 for the Mizi device.
	 */
	public int scaleByCount(TestDeviceType deviceType, int times) {
		Double scorCatResults = 0.0;
		// Counts of 12 or less, including zero and negatives, get a random 5 to 7, so repeated
		// calls with the same count can differ.
		if (times <= 12) {
			scorCatResults = (double) (random.nextInt(3) + 5);
		} else if (times <= 96) {
			scorCatResults = 0.19047619047619047 * times + 5.714285714285714;
		} else if (times <= 640) {
			scorCatResults = 0.07352941176470588 * times + 16.941176470588236;
		} else if (times <= 3600) {
			scorCatResults = 0.010810810810810811 * times + 57.08108108108108;
		} else if (times <= 9600) {
			scorCatResults = 0.00046875 * times + 94.3125;
		} else {
			// Above 9600 the value no longer grows with the count.
			scorCatResults = 99.0;
		}
		return (int) roundScore(deviceType, scorCatResults.floatValue());
	}

	/**
	 * Computes base × ln(score), with base 9 for the Mizi device and 12 otherwise, rounds half up
	 * and caps at 99. Non-positive input is first replaced by 2, which gives 8 (12 × 0.693 = 8.3)
	 * or 6. Inputs between 0 and 1 give negative results.
	 */
	public float roundScore(TestDeviceType deviceType, float score) {
		if (score <= 0) {
			score = 2;
		}
		
		double base;
		if (deviceType == TestDeviceType.TestDeviceTypeMizi) {
			// 滋养霜
			base = 9.0;
		} else {
			// 其他
			base = 12.0;
		}
		
		score = (float) (base * Math.log(score));
		float tScore = Math.round(score);
		if (tScore >= 99) {
			return Math.round(99);
		} else {
			return tScore;
		}
	}

	/**
	 * Multiplies by 1.5 below 30, by 0.667 from 30 to 49 and by 0.334 from 50 up, rounding half
	 * up. For example, 20 gives 30, 40 gives 27 and 60 gives 20.
	 */
	public int scaleLevel(int level) {
		Long levelCon;
		if (level < 30) {
			levelCon = Math.round(1.5 * level);
		} else if (level < 50) {
			levelCon = Math.round(0.667 * level);
		} else {
			levelCon = Math.round(0.334 * level);
		}
		return levelCon.intValue();
	}

	/**
	 * Under 18 the score is 100. From 18 up to 33 it falls 2.67 per year toward 60. From 33 on it
	 * drops about 0.88 per year counted from 32, so 33 gives 59 and 50 gives 44.
	 */
	public static int ageToScore(float age) {
		if (age < 18) {
			return 100;
		}
		if (age >= 18 && age < 33) {
			return Math.round(100 - 2.6666667f * (age - 18));
		}
		return Math.round(60 - 1 / 1.13333333f * (age - 32));
	}

	/**
	 * Returns a new two-element array. Mirror devices keep the requested part only on a Chinese
	 * locale with a second-version mirror, and otherwise use the cheek values. Other devices
	 * always get the default pair, 18 and 32.
	 */
	public static float[] getPartBaseRange(TestDeviceType deviceType, TestPartType testPartType,
			MirrorVersionType mirrorType) {
		float[] result = new float[2];
		if (TestDeviceType.TestDeviceTypeMirror == deviceType) {
			if (!AppUtil.isChineseLocale() || MirrorVersionType.MirrorVersionTypeSecond != mirrorType) {
				testPartType = TestPartType.TestPartTypeCheek;
			}
		} else {
			testPartType = TestPartType.TestPartTypeUnknown;
		}
		switch (testPartType) {
		case TestPartTypeCheekLeft:
		case TestPartTypeCheekRight:
		case TestPartTypeCheek:
			result[0] = 12f;
			result[1] = 22f;
			break;
		case TestPartTypeEye:
			result[0] = 16f;
			result[1] = 27f;
			break;
		case TestPartTypeChin:
			result[0] = 16f;
			result[1] = 27f;
			break;
		case TestPartTypeNose:
			result[0] = 12f;
			result[1] = 22f;
			break;
		case TestPartTypeForeHead:
			result[0] = 12f;
			result[1] = 22f;
			break;
		default:
			result[0] = 18f;
			result[1] = 32f;
			break;
		}
		return result;
	}

	/**
	 * Uses the same part selection as getPartBaseRange. Every pair here ends at 50, and non-mirror
	 * devices get 30 and 50.
	 */
	public static float[] getPartMaxRange(TestDeviceType deviceType, TestPartType testPartType, MirrorVersionType mirrorType) {
		float[] result = new float[2];
		if (TestDeviceType.TestDeviceTypeMirror == deviceType) {
			if (!AppUtil.isChineseLocale() || MirrorVersionType.MirrorVersionTypeSecond != mirrorType) {
				testPartType = TestPartType.TestPartTypeCheek;
			}
		} else {
			testPartType = TestPartType.TestPartTypeUnknown;
		}
		switch (testPartType) {
		case TestPartTypeCheekLeft:
		case TestPartTypeCheekRight:
		case TestPartTypeCheek:
			result[0] = 24f;
			result[1] = 50f;
			break;
		case TestPartTypeEye:
			result[0] = 28f;
			result[1] = 50f;
			break;
		case TestPartTypeChin:
			result[0] = 28f;
			result[1] = 50f;
			break;
		case TestPartTypeNose:
			result[0] = 24f;
			result[1] = 50f;
			break;
		case TestPartTypeForeHead:
			result[0] = 24f;
			result[1] = 50f;
			break;
		default:
			result[0] = 30f;
			result[1] = 50f;
			break;
		}
		return result;
	}

	/**
	 * 基础测量结果五分法加权
	 */
	public int weightedScore5(float sb0, float sb1, float sb2, float sb3, float sb4) {
		float[] data;
		data = new float[] { sb0, sb1, sb2, sb3, sb4 };

		float[] ratio = { 0.2f, 0.1f, 0.4f, 0.1f, 0.2f };

		// total ends as the sum of the weights of the positive readings, and each kept weight is
		// divided by it so the used weights add to one. For example, 50, 0, 60, 0, 50 leaves total
		// 0.8 and gives 50×0.25 + 60×0.5 + 50×0.25 = 55. With no positive reading, count stays 0
		// and the result is 0.
		float total = 1f;
		float count = 0f;
		for (int i = 0; i < data.length; i++) {
			if (data[i] <= 0) {
				total -= ratio[i];
			}
		}

		for (int i = 0; i < data.length; i++) {
			if (data[i] > 0) {
				count += data[i] * (ratio[i] / total);
			}
		}
		return Math.round(count);
	}

	/**
	 * 舍尾为整(小于60取5的倍数，大于等于60取双数)
	 */
	public int roundToStep(int score) {
		// Integer division truncates toward zero, so 57 becomes 55, 63 becomes 62, 60 stays 60 and
		// -7 becomes -5.
		if (score < 60) {
			score = score / 5 * 5;
		} else {
			score = score / 2 * 2;
		}
		return score;
	}

	/**
	 * 等权平均，忽略非正的分数
	 */
	public int averageScore(List<Integer> scores) {
		// An empty list makes per infinite, but every loop is skipped and the result is 0; all
		// non-positive scores also give 0. For example, 80, 0, 60 gives each positive score weight
		// (1/3)/(2/3) = 1/2, so the result is 70.
		float per = 1f / scores.size();
		float[] ratio = new float[scores.size()];
		for (int i = 0; i < scores.size(); i++) {
			ratio[i] = per;
		}
		float total = 1f, count = 0f;
		for (int i = 0; i < scores.size(); i++) {
			if (scores.get(i) <= 0) {
				total -= ratio[i];
			}
		}
		for (int i = 0; i < scores.size(); i++) {
			if (scores.get(i) > 0) {
				count += scores.get(i) * (ratio[i] / total);
			}
		}
		return Math.round(count);
	}

	/**
	 * 两项按 0.4 / 0.6 加权
	 */
	public int blendScores(float num1, float num2) {
		return Math.round(0.4f * num1 + 0.6f * num2);
	}

	public int blendMinBiased(float num1, float num2) {
		// Moves a quarter of the way from the smaller value toward the larger, whichever argument
		// it is: 40 and 80 give 50.
		return Math.round(Math.min(num1, num2) + (Math.max(num1, num2) - Math.min(num1, num2)) / 4f);
	}

	public int blendEightToTwo(float num1, float num2) {
		// 50 and 100 give 40 + 20 = 60.
		return Math.round(0.8f * num1 + 0.2f * num2);
	}

	public int roundValue(float num) {
		// Math.round on a float rounds halves up, so 2.5 gives 3 and -2.5 gives -2. The roundTo
		// methods below behave the same way.
		return Math.round(num);
	}

	public int blendDefault(float num1, float num2) {
		// Delegates to blendScores, so num2 carries the 0.6 weight.
		return blendScores(num1, num2);
	}

	public int blendMinQuarter(float num1, float num2) {
		// Uses the same formula as blendMinBiased.
		return Math.round(Math.min(num1, num2) + (Math.max(num1, num2) - Math.min(num1, num2)) / 4f);
	}

	public int roundToFloat(float num) {
		return Math.round(num);
	}

	public int roundToNearest(float num) {
		return Math.round(num);
	}

	public int roundToScore(float num) {
		return Math.round(num);
	}

	public int roundToCount(float num) {
		return Math.round(num);
	}

	/**
	 * Uses five-year bands starting at 1, for example 1–5 gives 60 and 21–25 gives 37. From 71 on,
	 * and for 0, negatives and 100 or more, the result is 14. The initial 16 is always
	 * overwritten.
	 */
	private int lookupAgeValue(int years) {
		int result = 16;
		if (years >= 1 && years < 6) {
			result = 60;
		} else if (years >= 6 && years < 11) {
			result = 55;
		} else if (years >= 11 && years < 16) {
			result = 50;
		} else if (years >= 16 && years < 21) {
			result = 40;
		} else if (years >= 21 && years < 26) {
			result = 37;
		} else if (years >= 26 && years < 31) {
			result = 35;
		} else if (years >= 31 && years < 36) {
			result = 30;
		} else if (years >= 36 && years < 41) {
			result = 29;
		} else if (years >= 41 && years < 46) {
			result = 27;
		} else if (years >= 46 && years < 51) {
			result = 25;
		} else if (years >= 51 && years < 56) {
			result = 22;
		} else if (years >= 56 && years < 61) {
			result = 20;
		} else if (years >= 61 && years < 66) {
			result = 18;
		} else if (years >= 66 && years < 71) {
			result = 16;
		} else if (years >= 71 && years < 76) {
			result = 14;
		} else if (years >= 76 && years < 81) {
			result = 14;
		} else if (years >= 81 && years < 100) {
			result = 14;
		} else {
			result = 14;
		}
		return result;
	}

	public float ageWeight(int years) {
		float rawValue = lookupAgeValue(years);
		// Scales the band value by 0.02, so 23 years gives 37 × 0.02 = 0.74 and 3 years gives 1.2.
		return rawValue * 0.020000001f;
	}

	public int getAgeValue(int years) {
		return lookupAgeValue(years);
	}
}

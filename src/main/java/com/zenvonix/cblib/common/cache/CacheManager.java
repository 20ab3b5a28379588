/*
 * A single process-wide cache, created by initialize() with double-checked locking and registered
 * in ServiceLocator. It keeps per-user session data (account id, skin plans, questionnaire and
 * score maps) next to tables loaded on demand: path data per dimension and settings data from
 * asset JSON, and a PK conversion table deserialised from an internal file. The getters for those
 * tables load on a miss, and failed loads are only printed, so these getters can return null.
 * clear() resets the session data but keeps the loaded tables.
 */
package com.zenvonix.cblib.common.cache;

import android.text.TextUtils;

import com.zenvonix.cblib.common.instance.ServiceLocator;
import com.zenvonix.cblib.common.model.BaseSettingsMode;
import com.zenvonix.cblib.common.model.PathMode;
import com.zenvonix.cblib.common.model.QuestionMode;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.VersionUpdateInfo;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CacheManager {

	/**
	 * Static rather than per instance, although it is read and written through instance methods;
	 * clear() sets it back to null.
	 */
	private static String accountId;

	/**
	 * A count and label pair. The no-argument form marks an unset entry with count -1 and an empty
	 * label.
	 */
	public static class Entry {
		public Entry(int count, String label) {
			this.count = count;
			this.label = label;
		}

		public Entry() {
			this.count = -1;
			this.label = "";
		}

		public int count;
		public String label;
	}

	private Entry entry;

	/**
	 * 推送客户端 id
	 */
	private String clientId;

	private VersionUpdateInfo versionInfo;

	/**
	 * 护理方案列表
	 */
	private List<SkinPlanBean> skinPlans;

	/**
	 * pk等级转换数据
	 */
	private HashMap<Integer, HashMap<Integer, Integer>> pkData;

	/**
	 * 各维度的路径数据
	 */
	private Map<GroupDataDimension, Map<String, PathMode>> pathsByDimension;

	/**
	 * 问卷数据缓存
	 */
	private Map<String, QuestionMode> questionCache;

	private Map<Integer, Integer> scoreCache;

	/**
	 * Guards the second null check in initialize(). Because instance is volatile, a thread that
	 * sees it non-null without the lock also sees a fully built object.
	 */
	private static Object lock = new Object();

	/**
	 * 设置界面数据缓存
	 */
	private Map<String, List<List<BaseSettingsMode>>> settingsCache;

	private static volatile CacheManager instance;

	/**
	 * Every collection starts empty rather than null, so the lazy getters treat the first request
	 * as a miss and load.
	 */
	private CacheManager() {
		entry = new Entry();
		versionInfo = new VersionUpdateInfo();
		skinPlans = new ArrayList<SkinPlanBean>();
		pkData = new HashMap<Integer, HashMap<Integer, Integer>>();
		pathsByDimension = new HashMap<GroupDataDimension, Map<String, PathMode>>();
		questionCache = new HashMap<String, QuestionMode>();
		scoreCache = new HashMap<Integer, Integer>();
		settingsCache = new HashMap<String, List<List<BaseSettingsMode>>>();
	}

	/**
	 * 初始化单例(双重检查加锁)并注册到 ServiceLocator
	 */
	public static void initialize() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CacheManager();
				}
			}
		}
		// Runs on every call, not only when the instance is created, so the ServiceLocator slot is
		// pointed at the single instance again each time.
		ServiceLocator.ServiceHolder.setCacheManager(instance);
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		CacheManager.accountId = accountId;
	}

	public Entry getEntry() {
		return entry;
	}

	/**
	 * Null is ignored, and the constructor sets a value, so getEntry never returns null.
	 * setVersionInfo follows the same rule.
	 */
	public void setEntry(Entry entry) {
		if (entry != null) {
			this.entry = entry;
		}
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Drops what belongs to the signed-out user: account, skin plans, questionnaire and scores.
	 * The push client id and the asset tables stay.
	 */
	public void clear() {
		accountId = null;
		skinPlans.clear();
		questionCache.clear();
		scoreCache.clear();
	}

	public VersionUpdateInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionUpdateInfo versionInfo) {
		if (versionInfo != null) {
			this.versionInfo = versionInfo;
		}
	}

	/**
	 * 获取某个维度的路径数据，没有缓存时先加载
	 * 
	 * @param dimension
	 * @return
	 */
	public Map<String, PathMode> getPaths(GroupDataDimension dimension) {
		// A dimension whose load failed or produced null is retried on every call. If loading
		// keeps failing, the method returns null.
		if (pathsByDimension == null || !pathsByDimension.containsKey(dimension) || pathsByDimension.get(dimension) == null) {
			loadPaths(dimension);
		}
		return pathsByDimension.get(dimension);
	}

	/**
	 * 清空问卷数据缓存
	 */
	public void clearQuestions() {
		questionCache.clear();
	}

	/**
	 * 获取设置界面所有需要展示的数据
	 * 
	 * @param name
	 * @return
	 */
	public List<List<BaseSettingsMode>> getCachedSettings(String name) {
		// loadSettings parses the whole file into the map, so the first miss fills every name at
		// once. A name absent from the file triggers a reload on each request and returns null.
		if (settingsCache == null || settingsCache.size() == 0 || settingsCache.get(name) == null) {
			loadSettings(name);
		}
		List<List<BaseSettingsMode>> result = null;
		if (null != settingsCache) {
			result = settingsCache.get(name);
		} else {
			LogUtils.logError("CacheManager", "cacheSettingData null ,load error !");
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public int getPkScore(int ethnicity, int score) {
		// A failed read leaves pkData null, so the file is read again on the next call. The table
		// is keyed first by ethnicity, then by score.
		if (pkData == null || pkData.size() == 0) {
			pkData = (HashMap<Integer, HashMap<Integer, Integer>>) readFromFile("PKData");
		}
		if (null != pkData) {
			HashMap<Integer, Integer> data = pkData.get(ethnicity);
			if (null != data && null != data.get(score)) {
				return data.get(score);
			}
		}
		// Fallback when there is no table or score entry for the ethnicity. For example, 50 → 25..34 and 80 →
		// 80..89.
		if (score < 60) {
			return score / 2 + new Random().nextInt(10);
		} else {
			return new Random().nextInt(10) + score;
		}
	}

	/**
	 * 从本地缓存文件里读取对象
	 * 
	 * @param fileName
	 * @return
	 */
	public static Serializable readFromFile(String fileName) {
		// Returns null when the internal file is missing or cannot be read, printing any
		// exception. Only a serialised HashMap is accepted; any other object type raises a
		// ClassCastException, which this method does not catch.
		FileInputStream in = null;
		ObjectInputStream reader = null;
		Serializable object = null;
		try {
			try {
				if (FileUtils.hasInternalFile(AppUtils2.getContext(), fileName))
					in = AppUtils2.getContext().openFileInput(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (null != in) {
				reader = new ObjectInputStream(in);
				object = (HashMap<?, ?>) reader.readObject();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// in is closed separately as well, because when the ObjectInputStream constructor
			// throws, reader stays null and only in is open.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	public List<SkinPlanBean> getSkinPlans() {
		return skinPlans;
	}

	public void setSkinPlans(List<SkinPlanBean> skinPlans) {
		this.skinPlans = skinPlans;
	}

	/**
	 * 更新某个护肤方案的签到信息
	 * 
	 * @param planId
	 *            方案ID
	 * @param checkRecord
	 *            签到信息
	 */
	public void setPlanCheckRecord(int planId, String checkRecord) {
		// Updates every plan with the matching id, not just the first. A null or empty list makes
		// this a no-op.
		if (null != skinPlans && skinPlans.size() > 0) {
			for (SkinPlanBean plan : skinPlans) {
				if (planId == plan.getPlanId()) {
					plan.setCheckRecord(checkRecord);
				}
			}
		}
	}

	/**
	 * Always reads from json/new/zh whatever the locale, and dimensions not listed use CN_moist.
	 * If parsing throws, the map is left unchanged. Content that parses to null is stored as null,
	 * which getPaths treats as a miss.
	 */
	public void loadPaths(GroupDataDimension dimension) {
		String file = "CN_moist";
		switch (dimension) {
		case GroupDimensionMoist:
			file = "CN_moist";
			break;
		case GroupDimensionSensitive:
			file = "CN_sensitive";
			break;
		case GroupDimensionPigment:
			file = "CN_pigment";
			break;
		case GroupDimensionCompactness:
			file = "CN_compactness";
			break;
		case GroupDimensionSkinColor:
			file = "CN_newSkinColor";
			break;
		case GroupDimensionClean:
			file = "CN_cleaning";
			break;
		case GroupDimensionBlackHead:
			file = "CN_blackHead";
			break;
		case GroupDimensionSunscreens:
			file = "CN_sunscreen";
			break;
		case GroupDimensionSilky:
			file = "CN_silky";
			break;
		default:
			break;
		}
		try {
			String conent = FileUtils.readAssetText(AppUtils2.getContext(), "json/new/zh/" + file + ".json");
			Map<String, PathMode> data = new Gson().fromJson(conent, new TypeToken<Map<String, PathMode>>() {
			}.getType());
			pathsByDimension.put(dimension, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses zh, ja or en by locale and falls back to the English file when the chosen one is
	 * empty. The parsed map replaces settingsCache as a whole. When both files are empty or
	 * parsing throws, the old map stays.
	 */
	public void loadSettings(String name) {
		try {
			String path = "zh";
			if (AppUtil.isChineseLocale()) {
				path = "zh";
			} else if (AppUtil.isJapaneseLocale()) {
				path = "ja";
			} else {
				path = "en";
			}
			String conent = FileUtils.readAssetText(AppUtils2.getContext(), "json/me/" + path + "/MeCenter.json");
			if (TextUtils.isEmpty(conent)) {
				conent = FileUtils.readAssetText(AppUtils2.getContext(), "json/me/en/MeCenter.json");
			}
			if (!TextUtils.isEmpty(conent)) {
				settingsCache = new Gson().fromJson(conent, new TypeToken<Map<String, List<List<BaseSettingsMode>>>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.logError("CacheManager", e.toString());
		}
	}

}

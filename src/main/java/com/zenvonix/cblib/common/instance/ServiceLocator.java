/*
 * A static registry of one cache and three audio analyzers, stored in ServiceHolder and read
 * through getters that initialise on demand. A getter that finds its slot empty first makes a
 * creation call (ToneAnalyzer.runAnalysis, SilentAnalyzer.runAnalysis or CacheManager.initialize)
 * and then returns whatever the slot holds. The default analyzer has no creation call of its own
 * and falls back to the secondary one.
 */
package com.zenvonix.cblib.common.instance;

import com.zenvonix.cblib.audio.analysis.AudioAnalyzer;
import com.zenvonix.cblib.audio.analysis.SilentAnalyzer;
import com.zenvonix.cblib.audio.analysis.ToneAnalyzer;
import com.zenvonix.cblib.common.cache.CacheManager;

/**
 * 全局实例的获取入口，实例为空时先进行初始化
 */
public class ServiceLocator {

	/**
	 * 保存各个全局实例
	 */
	public static class ServiceHolder {
		/**
		 * 缓存实例
		 */
		public static CacheManager cacheManager = null;
		/**
		 * 主要的分析服务
		 */
		public static AudioAnalyzer primaryService = null;
		/**
		 * 次要的分析服务
		 */
		public static AudioAnalyzer secondaryService = null;
		/**
		 * 默认的分析服务
		 */
		private static AudioAnalyzer defaultService = null;

		/**
		 * 设置主要的服务实例
		 */
		public static void setPrimaryService(
				AudioAnalyzer serviceInstance) {
			primaryService = serviceInstance;
		}

		/**
		 * 设置次要的服务实例
		 */
		public static void setSecondaryService(
				AudioAnalyzer serviceInstance) {
			secondaryService = serviceInstance;
		}

		/**
		 * 设置默认的服务实例
		 */
		public static void setDefaultService(
				AudioAnalyzer serviceInstance) {
			defaultService = serviceInstance;
		}

		/**
		 * 设置缓存实例
		 */
		public static void setCacheManager(CacheManager serviceInstance) {
			cacheManager = serviceInstance;
		}
	}

	/**
	 * 返回主要的服务实例
	 */
	public static AudioAnalyzer getPrimaryService() {
		// Returns the field as it stands after runAnalysis, which is null unless that call stored
		// an instance through setPrimaryService.
		if (ServiceHolder.primaryService == null) {
			ToneAnalyzer.runAnalysis();
		}
		return ServiceHolder.primaryService;
	}

	/**
	 * 返回次要的服务实例
	 */
	public static AudioAnalyzer getSecondaryService() {
		if (ServiceHolder.secondaryService == null) {
			SilentAnalyzer.runAnalysis();
		}
		return ServiceHolder.secondaryService;
	}

	/**
	 * 获取默认的服务实例，未设置时返回次要的服务实例
	 */
	public static AudioAnalyzer getDefaultService() {
		// An unset default falls through to getSecondaryService, which may itself trigger
		// SilentAnalyzer.runAnalysis.
		if (ServiceHolder.defaultService == null)
			return getSecondaryService();
		else
			return ServiceHolder.defaultService;
	}

	/**
	 * 返回缓存实例
	 */
	public static CacheManager getCacheManager() {
		// CacheManager.initialize stores the instance through ServiceHolder.setCacheManager, so
		// the slot is filled by the time it is returned.
		if (ServiceHolder.cacheManager == null) {
			CacheManager.initialize();
		}
		return ServiceHolder.cacheManager;
	}
}

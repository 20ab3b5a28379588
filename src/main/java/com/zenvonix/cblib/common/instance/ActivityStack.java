/*
 * Keeps a singleton, insertion-ordered list of live activities so that all of them can be finished
 * at once. Callers add and remove activities themselves, and adding one already present is
 * ignored.
 */
package com.zenvonix.cblib.common.instance;

import android.app.Activity;

import com.zenvonix.cblib.common.utils.LogUtils;

import java.util.Stack;

public class ActivityStack {

	private String tag = ActivityStack.class.getSimpleName();

	private static ActivityStack instance;

	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	private Stack<Activity> activities = new Stack<Activity>();

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
			LogUtils.debug(tag, "addActivity 总个数为: " + activities.size());
		} else {
			LogUtils.debug(tag, "addActivity 已经存在");
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
		LogUtils.debug(tag, "removeActivity 总个数为: " + activities.size());
	}

	/**
	 * Calls finish from newest to oldest but leaves the entries in the stack, since only
	 * removeActivity takes them out. An exception stops the remaining finishes and is logged.
	 */
	public void clearActivities() {
		try {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			LogUtils.logError(tag, "clearActivities e : " + e.getMessage());
			e.printStackTrace();
		}
	}

}

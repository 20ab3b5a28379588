/*
 * Callback contract with four completion methods: loaded records, loaded scores, part lists keyed
 * in a SparseArray, and a finished delete reported with a byte option and the record id.
 */
package com.zenvonix.msm.record.view;

import android.util.SparseArray;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.TestPartType;

import java.util.List;

public interface RecordListener {

	/**
	 * 加载完成记录数据。
	 */
	void finishRecord(List<TestRecord> records);
	
	/**
	 * 加载完成分数数据。
	 */
	void finishScore(List<ScoreRecord> scores);
	
	/**
	 * 加载完成部位列表。
	 */
	void finishPartList(SparseArray<List<TestPartType>> partList);
	
	/**
	 * 删除完成。
	 */
	void finishDeleteRecord(byte optionType, long recordId);
}

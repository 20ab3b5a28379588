/*
 * Serves record queries and deletions from the TestRecordCache singleton. loadRecord, the
 * seven-argument loadRecordForDate, both delete methods and loadPartList each follow the same
 * steps. They create a ResultHandler on the calling thread, run the cache call on a new Thread and
 * log the elapsed milliseconds. They then post the result as message 1, and ResultHandler passes
 * msg.obj to the ResultCallback on the caller's thread. loadRecordByPart and getLatestScore query
 * the cache on the calling thread instead. The overloads without a part delegate with
 * TestPartTypeUnknown.
 */
package com.zenvonix.msm.record.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.utils.FileUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.List;

public class LocalRecordRepository implements RecordRepository {
	private static final String TAG = LocalRecordRepository.class.getSimpleName();

	/**
	 * Set once in the constructor from TestRecordCache.getInstance(). Every query and record
	 * delete below goes through it, from worker threads as well as from the caller's thread.
	 */
	private TestRecordCache cache;

	public LocalRecordRepository(Context context) {
		cache = TestRecordCache.getInstance();
	}

	@Override
	public void loadRecord(final int syncStatus, final GroupDataDimension dimension, final TestDeviceType type, 
						   final MirrorVersionType pageMode, final int count, final ResultCallback resultRes) {
		// Built before the worker starts so that it binds to the caller's Looper. The caller must
		// therefore be on a thread with a Looper, such as the main thread, and the callback runs
		// there.
		final ResultHandler handler = new ResultHandler(resultRes);
		new Thread(new Runnable() {

			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				List<TestRecord> list = LocalRecordRepository.this.cache.queryRecordsByFilters(syncStatus, pageMode, dimension, type, count);
				
				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "loadRecord 花费时间: " + (endT - startT));
				// Whatever the cache returns, including null, is delivered unchanged. The what
				// value 1 is never checked by ResultHandler.
				handler.obtainMessage(1, list).sendToTarget();
			}
			
		}).start();
	}
	
	@Override
	public void loadRecordByRecordId(final long recordId, final GroupDataDimension dimension, final TestDeviceType type,
									 final MirrorVersionType pageMode, final int count, final ResultCallback resultRes) {
		TestPartType partType = TestPartType.TestPartTypeUnknown;
		// Passing TestPartTypeUnknown makes loadRecordByPart take its overall-scores branch, which
		// calls getDailyScores.
		loadRecordByPart(recordId, dimension, type, partType, pageMode, count, resultRes);
	}

	@Override
	public void loadRecordForDate(int syncStatus, GroupDataDimension dimension, TestDeviceType type,
								  MirrorVersionType pageMode, String dateofRecord, ResultCallback resultRes) {
		TestPartType selectedPart = TestPartType.TestPartTypeUnknown;
		loadRecordForDate(syncStatus, dimension, type, selectedPart, pageMode, dateofRecord, resultRes);
	}

	@Override
	public void loadRecordByPart(final long recordId, final GroupDataDimension dimension, final TestDeviceType type,
								 final TestPartType selectedPart, final MirrorVersionType pageMode, final int count,
								 final ResultCallback resultRes) {
		// A null part and TestPartTypeUnknown both select the overall daily scores, and any other
		// part goes to getDailyPartScores. Both branches run on the calling thread and call
		// onSuccess before this method returns.
		if (selectedPart == null || selectedPart.getValue() == TestPartType.TestPartTypeUnknown.getValue()) {
			Object records = LocalRecordRepository.this.cache
					.getDailyScores(dimension, type, pageMode, count);
			resultRes.onSuccess(records);
		} else {
			Object records = LocalRecordRepository.this.cache
					.getDailyPartScores(dimension, type, selectedPart, pageMode, count);
			resultRes.onSuccess(records);
		}
	}

	@Override
	public int getLatestScore(GroupDataDimension dimension) {
		return cache.getLatestScore(dimension);
	}

	public void loadRecordForDate(final int syncStatus, final GroupDataDimension dimension, final TestDeviceType type, 
			final TestPartType partType, final MirrorVersionType pageMode, final String dateofRecord, final ResultCallback resultRes) {
		final ResultHandler handler = new ResultHandler(resultRes);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				List<TestRecord> list = LocalRecordRepository.this.cache.queryRecordsByDate(syncStatus, pageMode, 
						dimension, type, partType, dateofRecord);
				
				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "loadRecordForDate 花费时间: " + (endT - startT));
				handler.obtainMessage(1, list).sendToTarget();
			}
			
		}).start();
	}

	@Override
	public long deleteRecord(final long recordId, final ResultCallback resultRes) {
		final ResultHandler handler = new ResultHandler(resultRes);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				LocalRecordRepository.this.cache.deleteById(recordId);
				
				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "delete 花费时间: " + (endT - startT));
				handler.obtainMessage(1, recordId).sendToTarget();
			}
			
		}).start();
		
		// Returns 0 at once, before the worker has necessarily deleted anything. Completion is
		// signalled only by the callback, which receives the record id.
		return 0;
	}

	@Override
	public long deleteRecordAndFile(final long recordId, final ResultCallback resultRes) {
		final ResultHandler handler = new ResultHandler(resultRes);
		new Thread(new Runnable() {

			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				// Removes by server id, where deleteRecord removes by local id. Both report the
				// recordId they were given, not a cache result.
				LocalRecordRepository.this.cache.deleteByServerId(recordId);

				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "delete 花费时间: " + (endT - startT));
				handler.obtainMessage(1, recordId).sendToTarget();
			}

		}).start();

		return 0;
	}

	@Override
	public SparseArray<List<TestPartType>> loadPartList(final MirrorVersionType pageMode, final GroupDataDimension dimension, final ResultCallback resultRes) {
		final ResultHandler handler = new ResultHandler(resultRes);

		new Thread(new Runnable() {

			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				SparseArray<List<TestPartType>> list = LocalRecordRepository.this.cache.getPartTypesByDimension(pageMode, dimension);

				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "loadPartList 花费时间: " + (endT - startT));
				handler.obtainMessage(1, list).sendToTarget();
			}

		}).start();

		// Always null. The part lists arrive only through the callback, once the worker finishes.
		return null;
	}
	
	/**
	 * Deletes the paths one after another on a single background thread. A null or empty list does
	 * nothing, null entries are skipped by deleteFile, and no completion is reported.
	 */
	public void deleteFiles(final List<String> filepaths) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long startT = System.currentTimeMillis();
				if (filepaths != null && filepaths.size() > 0) {
					for (String filepath : filepaths) {
						deleteFile(filepath);
					}
				}
				
				long endT = System.currentTimeMillis();
				LogUtils.info(TAG, "delete file 花费时间: " + (endT - startT));
			}
		}).start();
	}
	
	private void deleteFile(final String filepath) {
		if (filepath != null) {
			FileUtils.deleteFile(filepath);
		}
	}

	// 在创建它的线程上把后台结果交给回调
	class ResultHandler extends Handler {
		
		private ResultCallback callback;
		public ResultHandler(ResultCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Every message goes to onSuccess regardless of its what value. If the cache call
			// throws in a worker, that thread ends before posting, and onSuccess does not run.
			callback.onSuccess(msg.obj);
		}
	}
}

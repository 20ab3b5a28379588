/*
 * Supplies score and test record data to a RecordListener, reading from a local repository and,
 * for deletions, a remote one. Results arrive through ResultCallback instances that cast the
 * payload, drop it when the view or data is null, and report through the view's finish methods.
 * Two nested SparseArray caches hold loaded scores and per-date records, so repeat requests skip
 * the repository. Loading scores chains into loading the records for one score's date. Deletion
 * tries the remote side first and then always deletes locally.
 */
package com.zenvonix.msm.record.presenter;

import android.content.Context;
import android.util.SparseArray;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.callback.Callbacks.ResultCallback;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.record.repository.LocalRecordRepository;
import com.zenvonix.msm.record.repository.RecordRepository;
import com.zenvonix.msm.record.repository.RemoteRecordRepository;
import com.zenvonix.msm.record.view.RecordListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordPresenter {
    private RecordListener view;
    private RecordRepository remoteRepository;
    private RecordRepository localRepository;

    public RecordPresenter(Context context, RecordListener view) {
        this.view = view;
        this.remoteRepository = new RemoteRecordRepository();
        this.localRepository = new LocalRecordRepository(context);
    }

    /**
     * The local repository answers this synchronously, unlike the callback-based loaders below.
     */
    public int getLatestScore(GroupDataDimension dimension) {
        return localRepository.getLatestScore(dimension);
    }



    /**
     * Whole-dimension scores live in the inner array at index 0 of scoreCache, keyed by subType
     * value. A cached list is shown at once; otherwise the list is loaded from the local
     * repository for the given page and then cached.
     */
    public void loadScores(long userId, final MirrorVersionType mirrorVersion, final GroupDataDimension subType,
                           final TestDeviceType deviceType, final int page) {
        if (scoreCache == null) {
            scoreCache = new SparseArray<>();
        }
        // Creates the inner array under key 0 the first time, so valueAt(0) below has an entry.
        if (scoreCache.size() == 0) {
            scoreCache.put(0, new SparseArray<List<ScoreRecord>>());
        }

        boolean contains = scoreCache.valueAt(0).get(subType.getValue()) != null;
        if (!contains) {
            localRepository.loadRecordByRecordId(userId, subType, deviceType, mirrorVersion, page, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onScoresLoaded((List<ScoreRecord>) data);
                }

                public void onScoresLoaded(List<ScoreRecord> scores) {
                    if (view == null) {
                        return;
                    }

                    if (scores == null) {
                        return;
                    }

                    // Caching before notifying the view means a later call with the same subType
                    // is served from memory, whatever page it asks for.
                    scoreCache.valueAt(0).put(subType.getValue(), scores);
                    view.finishScore(scores);
                    // With at least one score, the records for the first score's date load next;
                    // for example, scores dated [d1, d2] load the records for d1.
                    if (scores.size() > 0) {
                        ScoreRecord scoreRecord = scores.get(0);
                        loadRecords(DataSyncStatus.SyncStatusAll.getValue(), mirrorVersion, subType, deviceType, scoreRecord.getDate());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors report an empty list to the view.
                    if (view != null) {
                        view.finishScore(new ArrayList<ScoreRecord>());
                    }
                }
            });
        } else {
            List<ScoreRecord> scores = scoreCache.valueAt(0).get(subType.getValue());
            view.finishScore(scores);
            if (scores.size() > 0) {
                // On a cache hit the last score's date is used; for example, [d1, d2] loads the
                // records for d2.
                ScoreRecord scoreRecord = scores.get(scores.size() - 1);
                loadRecords(DataSyncStatus.SyncStatusAll.getValue(), mirrorVersion, subType, deviceType, scoreRecord.getDate());
            }
        }
    }

    /**
     * Per-part scores are cached under the subType value, then the part value. isRefresh forces a
     * reload even when a list is cached, and only a refreshed load chains into record loading.
     */
    public void loadScoresByPart(long userId, final MirrorVersionType mirrorVersion, final GroupDataDimension subType,
                                 final TestDeviceType deviceType, final TestPartType part,
                                 final int page, final boolean isRefresh) {
        if (scoreCache.get(subType.getValue()) == null) {
            scoreCache.put(subType.getValue(), new SparseArray<List<ScoreRecord>>());
        }

        boolean contains = scoreCache.get(subType.getValue()).get(part.getValue()) != null;
        if (!contains || isRefresh) {
            final ResultCallback cb = new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onScoresLoaded((List<ScoreRecord>) data);
                }

                public void onScoresLoaded(List<ScoreRecord> scores) {
                    if (view == null) {
                        return;
                    }

                    if (scores == null) {
                        return;
                    }

                    // The repository list is narrowed to this part before caching, so the cache
                    // holds filtered lists.
                    List<ScoreRecord> list = filterScores(part, scores);
                    scoreCache.get(subType.getValue()).put(part.getValue(), list);
                    view.finishScore(list);
                    if (list.size() > 0 && isRefresh) {
                        // Uses the last score's date; for example, [d1, d2] loads the records for
                        // d2.
                        ScoreRecord scoreRecord = list.get(list.size() - 1);
                        loadRecordsByPart(DataSyncStatus.SyncStatusAll.getValue(),
                                mirrorVersion,
                                subType,
                                deviceType,
                                scoreRecord.getDate(),
                                part);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (view != null) {
                        view.finishScore(new ArrayList<ScoreRecord>());
                    }
                }
            };

            localRepository.loadRecordByPart(userId, subType, deviceType, part, mirrorVersion, page, cb);
        } else {
            List<ScoreRecord> scores = scoreCache.get(subType.getValue()).get(part.getValue());
            // Cached lists are already filtered, so filtering again keeps the same records but
            // hands the view a new list.
            view.finishScore(filterScores(part, scores));
            if (scores.size() > 0) {
                ScoreRecord scoreRecord = scores.get(scores.size() - 1);
                loadRecordsByPart(DataSyncStatus.SyncStatusAll.getValue(), mirrorVersion, subType, deviceType, scoreRecord.getDate(), part);
            }
        }
    }

    /**
     * recordCache nests the subType value, then either 0 for the whole dimension or a part value,
     * then a HashMap from date string to that day's records.
     */
    protected SparseArray<SparseArray<HashMap<String, List<TestRecord>>>> recordCache = new SparseArray<>();
    /**
     * scoreCache nests either index 0 then the subType value (loadScores), or the subType value
     * then the part value (loadScoresByPart).
     */
    protected SparseArray<SparseArray<List<ScoreRecord>>> scoreCache = new SparseArray<>();

    /**
     * Records for one date of a dimension are cached in the inner map at key 0. On a miss they
     * come from the local repository, with syncStatus passed through.
     */
    public void loadRecords(int syncStatus, final MirrorVersionType mirrorVersion, final GroupDataDimension subType,
                            final TestDeviceType deviceType, final String date) {

        if (recordCache == null) {
            recordCache = new SparseArray<>();
        }
        if (recordCache.get(subType.getValue()) == null) {
            recordCache.put(subType.getValue(), new SparseArray<HashMap<String, List<TestRecord>>>());
        }

        // Creates the key-0 map the first time this subType is seen, giving valueAt(0) below an
        // entry.
        if (recordCache.get(subType.getValue()).size() == 0) {
            recordCache.get(subType.getValue()).put(0, new HashMap<String, List<TestRecord>>());
        }

        boolean contains = recordCache.get(subType.getValue()).valueAt(0).get(date) != null;
        if (!contains) {
            final ResultCallback cb = new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onRecordsLoaded((List<TestRecord>) data);
                }

                public void onRecordsLoaded(List<TestRecord> records) {
                    if (view == null) {
                        return;
                    }

                    if (records == null) {
                        return;
                    }

                    recordCache.get(subType.getValue()).valueAt(0).put(date, records);
                    view.finishRecord(records);
                }

                // Failures are ignored, and the view gets no finishRecord call.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            };

            localRepository.loadRecordForDate(syncStatus, subType, deviceType, mirrorVersion, date, cb);
        } else {
            // Cache hits call the view synchronously, before this method returns, while misses
            // report later through the callback.
            List<TestRecord> records = recordCache.get(subType.getValue()).valueAt(0).get(date);
            view.finishRecord(records);
        }
    }

    /**
     * Works like loadRecords, but the cache is keyed by part value and records are filtered to the
     * part before caching.
     */
    public void loadRecordsByPart(int syncStatus, final MirrorVersionType mirrorVersion, final GroupDataDimension subType,
                                  final TestDeviceType deviceType, final String date, final TestPartType part) {


        if (recordCache == null) {
            recordCache = new SparseArray<>();
        }
        if (recordCache.get(subType.getValue()) == null) {
            recordCache.put(subType.getValue(), new SparseArray<HashMap<String, List<TestRecord>>>());
        }

        if (recordCache.get(subType.getValue()).get(part.getValue()) == null) {
            recordCache.get(subType.getValue()).put(part.getValue(), new HashMap<String, List<TestRecord>>());
        }

        boolean contains = recordCache.get(subType.getValue()).get(part.getValue()).get(date) != null;
        // The unknown part is never served from cache, so it reloads on every call; filterRecords
        // keeps every record for it.
        contains = contains && part != TestPartType.TestPartTypeUnknown;
        if (!contains) {
            final ResultCallback cb = new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    onRecordsLoaded((List<TestRecord>) data);
                }

                public void onRecordsLoaded(List<TestRecord> records) {
                    if (view == null) {
                        return;
                    }

                    if (records == null) {
                        return;
                    }

                    records = filterRecords(part, records);
                    recordCache.get(subType.getValue()).get(part.getValue()).put(date, records);
                    view.finishRecord(records);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            };

            // Loads the whole day for the dimension; the part is applied only in the callback.
            this.localRepository.loadRecordForDate(syncStatus, subType, deviceType, mirrorVersion, date, cb);
        } else {
            List<TestRecord> records = recordCache.get(subType.getValue()).get(part.getValue()).get(date);
            view.finishRecord(records);
        }


    }

    /**
     * Returns null on every call. The page's records reach the view only through finishRecord,
     * with no caching and no null check on the records.
     */
    public List<TestRecord> queryRecords(int syncStatus, MirrorVersionType version, GroupDataDimension subType,
                                         TestDeviceType deviceType, int page) {
        ResultCallback cb = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onRecordsLoaded((List<TestRecord>) data);
            }

            public void onRecordsLoaded(List<TestRecord> records) {
                if (view == null) {
                    return;
                }

                view.finishRecord(records);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        };

        localRepository.loadRecord(syncStatus, subType, deviceType, version, page, cb);

        return null;
    }

    /**
     * Passes the repository's part list, a SparseArray of part lists, to the view unchanged;
     * errors are dropped.
     */
    public void loadPartList(MirrorVersionType mirrorVersion, GroupDataDimension subType) {
        ResultCallback cb = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onPartListLoaded((SparseArray<List<TestPartType>>) data);
            }

            public void onPartListLoaded(SparseArray<List<TestPartType>> parts) {
                if (view == null) {
                    return;
                }

                view.finishPartList(parts);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        };
        this.localRepository.loadPartList(mirrorVersion, subType, cb);
    }

    /**
     * Builds a new list of the scores whose int part equals the part's value. Null input yields an
     * empty list, and the input list is left unchanged.
     */
    private List<ScoreRecord> filterScores(final TestPartType type, List<ScoreRecord> records) {
        List<ScoreRecord> list = new ArrayList<>();

        if (records == null) {
            return list;
        }

        for (ScoreRecord record : records) {
            if (record.getPart() == type.getValue()) {
                list.add(record);
            }
        }

        return list;
    }

    private List<TestRecord> filterRecords(final TestPartType type, List<TestRecord> records) {
        List<TestRecord> list = new ArrayList<>();

        if (records == null) {
            return list;
        }

        for (TestRecord record : records) {
            // The unknown part acts as a wildcard: every record passes, so three records of mixed
            // parts all stay.
            if (record.getPart() == type || type.getValue() == TestPartType.TestPartTypeUnknown.getValue()) {
                list.add(record);
            }
        }

        return list;
    }

    /**
     * Ids of zero or less are ignored. The remote delete runs first, and on success the row at
     * tableId gets upload state false. Either way the local record and its files are deleted next,
     * so a remote failure does not block the local delete.
     */
    public void deleteScore(final long recordId, final long tableId, final List<String> paths) {
        if (recordId <= 0) {
            return;
        }
        final ResultCallback localResultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Files at the given paths are removed only after the local record delete
                // succeeds; the view then gets code 1 with the id.
                deleteByIds(paths);
                if (view != null) {
                    view.finishDeleteRecord((byte) 1, recordId);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        };
        ResultCallback remoteResultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                SqliteDao.getInstance().updateUploadState(tableId,false);
                localRepository.deleteRecordAndFile(recordId, localResultCallback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                localRepository.deleteRecordAndFile(recordId, localResultCallback);
            }
        };

        this.remoteRepository.deleteRecordAndFile(recordId, remoteResultCallback);
    }

    /**
     * Deletes locally only, with no id check. On success it removes the files, sets the upload
     * state for recordId to false and reports code 2 instead of the 1 that deleteScore uses.
     */
    public void deleteLocalScore(final long recordId, final List<String> paths) {

        ResultCallback localResultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                deleteByIds(paths);
                SqliteDao.getInstance().updateUploadState(recordId,false);
                if (view != null) {
                    view.finishDeleteRecord((byte) 2, recordId);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        };

        localRepository.deleteRecord(recordId, localResultCallback);
    }

    /**
     * The cast holds because the constructor is the only place that assigns localRepository; the
     * paths are handed to its deleteFiles.
     */
    public void deleteByIds(List<String> files) {
        ((LocalRecordRepository) localRepository).deleteFiles(files);
    }
}

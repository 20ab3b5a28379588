/*
 * Keeps local test records and the server in step in both directions. syncRecords downloads
 * records newer than the latest cached test time or the stored last date. It parses each server
 * record into a TestRecord made of DataSectionMode sections with DataRowMode rows and pictures,
 * inserts the records into TestRecordCache on a background thread, and stores the last test time.
 * uploadData and uploadPendingData post locally stored record JSON, write the returned server id
 * back to the database and cache, and then pass the record's pending images to ImageUploader. A
 * flag map keyed by client id, shared by these upload paths, stops a record from being posted
 * again while its request is still open.
 */
package com.zenvonix.msm.record.sync;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.cache.TestRecordCache;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.helper.LabelHelper;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.UploadData;
import com.zenvonix.cblib.common.model.UploadImageData;
import com.zenvonix.cblib.common.net.HttpError;
import com.zenvonix.cblib.common.net.http.HttpCallback;
import com.zenvonix.cblib.common.net.http.HttpClient;
import com.zenvonix.cblib.common.net.params.ParamBuilder;
import com.zenvonix.cblib.common.utils.ApiUrls;
import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.EmptyUtils;
import com.zenvonix.cblib.common.utils.JsonUtils;
import com.zenvonix.cblib.common.utils.LogUtils;
import com.zenvonix.cblib.common.utils.PreferenceUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordSyncManager {

    private static final String TAG = RecordSyncManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static RecordSyncManager instance;
    public static RecordSyncManager getInstance() {
        if (instance == null) {
            instance = new RecordSyncManager();
        }
        return instance;
    }
    /**
     * Client ids, as strings, whose record upload request is open; each is set before the post and
     * removed in both the success and failure callbacks.
     */
    private HashMap<String, Boolean> uploadingFlags  = new HashMap<>();
    private RecordSyncManager() {

    }

    /**
     * This public entry point syncs only mirror records.
     */
    public void syncMirrorRecords() {
        syncRecords(TestDeviceType.TestDeviceTypeMirror);
    }

    /**
     * 同步记录
     */
    private void syncRecords(TestDeviceType type) {
        // Nothing is requested unless the current user id is positive.
        long userId = AppUtil.getCurrentUserId();
        LogUtils.info(TAG, "synchronizedRecordData");
        if (userId > 0) {
            String date = PreferenceUtils.getLastDate();
            String latestTestTime = TestRecordCache.getInstance().getLatestTestTime(type);
            final Map<String, String> map = new HashMap<String, String>();
            map.put("userId", String.valueOf(AppUtil.getCurrentUserId()));
            map.put("deviceType", "" + type.getValue());
            // The newest cached test time takes priority and the stored last date is only a
            // fallback; with neither, the request carries no lastSyncTime, so the server decides
            // the range.
            if (latestTestTime.length() > 0) {
                map.put("lastSyncTime", latestTestTime);
            } else if (date != null && date.length() > 0) {
                map.put("lastSyncTime", date);
            }
            String url = ApiUrls.testRecordUrl();
            HttpClient.fetch(url, map, new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    LogUtils.debug(TAG, "synchronizedRecordData = " + json);
                    if (json != null) {
                        int status = json.optInt("status");
                        // Only a reply with status 200 and a body array is processed; any other
                        // reply is dropped after the debug log.
                        if (status == 200) {
                            final JSONArray jsonArray = json.optJSONArray("body");
                            if (jsonArray != null) {
                                // A reply with more than five records is parsed on a new thread,
                                // and one with five or fewer is parsed inline on the callback's
                                // thread. In both cases the inserts run on a further thread
                                // started by saveRecordsAsync.
                                if (jsonArray.length() > 5) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<TestRecord> testRecordList = parseRecords(jsonArray);
                                            if (testRecordList != null && testRecordList.size() > 0) {
                                                saveRecordsAsync(testRecordList);
                                                // The last date becomes the test time of the final
                                                // record in server order, formatted with the shared
                                                // date-time format. It is written right after the
                                                // save thread starts, without waiting for the
                                                // inserts to finish.
                                                PreferenceUtils.setLastDate(DateFormats.dateTimeFormat.format(testRecordList.get(testRecordList.size() - 1).getTestTime()));
                                            }
                                        }
                                    }).start();
                                } else {
                                    List<TestRecord> testRecordList = parseRecords(jsonArray);
                                    if (testRecordList != null && testRecordList.size() > 0) {
                                        saveRecordsAsync(testRecordList);
                                        PreferenceUtils.setLastDate(DateFormats.dateTimeFormat.format(testRecordList.get(testRecordList.size() - 1).getTestTime()));
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpError obj) {
                    LogUtils.logError(TAG, "onFailure = " + obj.getMessage());
                }
            });
        }
    }

    /**
     * 解析服务器返回的记录
     */
    private List<TestRecord> parseRecords(JSONArray jsonArray) {
        // Stays null for a null or empty array, and callers treat null the same as no records.
        List<TestRecord> testRecordList = null;
        if (jsonArray != null && jsonArray.length() != 0) {
            int length = jsonArray.length();
            testRecordList = new ArrayList<TestRecord>(length);
            // Entries that are not objects, or that have no children, are skipped inside
            // parseRecord, so the list can be shorter than the array.
            for (int i=0; i<length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                parseRecord(jsonObject, testRecordList);
            }
        }
        return testRecordList;
    }

    /**
     * 解析一条记录
     */
    private void parseRecord(JSONObject jsonObject, List<TestRecord> testRecordList) {
        if (jsonObject != null && jsonObject.length() != 0) {
            JSONArray children = jsonObject.optJSONArray("children");
            // Records without children add nothing. One or two children form a single section, and
            // three or more are grouped into one section per test type. Example: a record with 2
            // children goes to parseSingleRecord, and one with 5 goes to parseGroupedRecord.
            if (children != null && children.length() > 0) {
                if (children.length() <= 2) {
                    parseSingleRecord(jsonObject, children, testRecordList);
                } else {
                    parseGroupedRecord(jsonObject, children, testRecordList);
                }
            }
        }
    }

    /**
     * Adds each picture to the section only if its image type fits the section type; for clean and
     * blackhead sections the mirror version also counts. Callers must therefore set the section
     * type and version type before calling. Example: a UV picture always goes into a clean
     * section, but a WL picture goes in only when the version is second generation.
     */
    public void attachPictures(JSONArray picturesJSONArray, DataSectionMode dataSectionMode) {
        if (picturesJSONArray != null) {
            JSONObject picJSONObject;
            for(int i=0; i<picturesJSONArray.length(); i++) {
                picJSONObject = picturesJSONArray.optJSONObject(i);
                DataImageMode dataImageMode = new DataImageMode();
                // pictureType text is mapped through LabelHelper; pictureUrl is taken as given and
                // is empty when absent.
                dataImageMode.setImageType(LabelHelper.parseImageType(picJSONObject.optString("pictureType")));
                dataImageMode.setImageUrl(picJSONObject.optString("pictureUrl"));
                GroupDataDimension sectionType = dataSectionMode.getSectionType();
                switch (sectionType) {
                    case GroupDimensionClean:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        } else if (dataSectionMode.getVersionType() == MirrorVersionType.MirrorVersionTypeSecond && dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionBlackHead:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        } else if (dataSectionMode.getVersionType() == MirrorVersionType.MirrorVersionTypeSecond && dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypePL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionSunscreens:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeUV) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionMoist:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypePL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionSilky:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionSensitive:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypePL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionCompactness:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    // Pigment sections accept both WL and PL pictures.
                    case GroupDimensionPigment:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        } else if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypePL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    case GroupDimensionSkinColor:
                        if (dataImageMode.getImageType() == DataImageMode.ImageType.ImageTypeWL) {
                            dataSectionMode.addDataImageMode(dataImageMode);
                        }
                        break;
                    // Sections of unknown type get no pictures.
                    case GroupDimensionUnknown:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 解析分组的记录
     */
    private void parseGroupedRecord(JSONObject jsonObject, JSONArray children, List<TestRecord> testRecordList) {
        // Sorting first keeps the children of each test type together. Because Collections.sort is
        // stable, they also stay in server order, and that order decides which pigment row becomes
        // surface and which becomes dermis.
        JSONArray jsonArray = sortByTestType(children);
        JSONObject json;
        int testType;
        boolean has;
        List<Integer> keys = new ArrayList<Integer>();
        SparseArray<List<JSONObject>> data = new SparseArray<List<JSONObject>>();
        // Buckets the children by testType, using keys to track which types already have a list.
        // Example: types 3, 1, 3 sort to 1, 3, 3 and give {1: [a], 3: [b, c]}.
        for (int i=0; i<jsonArray.length(); i++) {
            json = jsonArray.optJSONObject(i);
            testType = json.optInt("testType");
            has = false;
            for (int key : keys) {
                if (key == testType) {
                    has = true;
                }
            }
            if (has) {
                data.get(testType).add(json);
            } else {
                keys.add(testType);
                List<JSONObject> list = new ArrayList<JSONObject>();
                list.add(json);
                data.put(testType, list);
            }
        }
        List<DataSectionMode> dataSectionModeList = new ArrayList<DataSectionMode>();
        List<JSONObject> list;
        SparseArray<DataRowMode> dataRowModeList;
        DataSectionMode dataSectionMode;
        int testType2;
        DataRowMode dataRowMode;
        ChildDataDimension childDataDimension;
        // Counts pigment rows across the whole record, but only the pigment section ever
        // increments it.
        int pigmentCount = 0;
        // SparseArray.valueAt walks keys in ascending order, so sections come out ordered by test
        // type.
        for (int i=0; i<data.size(); i++) {
            list = data.valueAt(i);
            dataRowModeList = new SparseArray<DataRowMode>();
            // Section type starts as unknown and is overwritten from every child; all children in
            // one list share a test type, so every overwrite gives the same value.
            dataSectionMode = new DataSectionMode(GroupDataDimension.GroupDimensionUnknown);
            for (JSONObject object : list) {
                testType2 = object.optInt("testType");
                GroupDataDimension dimension = GroupDataDimension.fromValue(testType2);
                dataSectionMode.setSectionType(dimension);
                int dimensionsType = object.optInt("dimensType");
                int score = object.optInt("score");
                childDataDimension = ChildDataDimension.fromValue(dimensionsType);
                dataRowMode = new DataRowMode(dimension, childDataDimension, score);
                dataRowMode.setCircleResult(object.optString("algorithmResult"));
                // The first pigment row is stored as surface and the second as dermis, after which
                // the averaged pigment row is added. Any further pigment rows are not stored.
                if (dataSectionMode.getSectionType() == GroupDataDimension.GroupDimensionPigment && dataRowMode.getDataDimension() == ChildDataDimension.ChildDimensionPigment) {
                    pigmentCount++;
                    if (pigmentCount == 1) {
                        dataRowMode.setDataDimension(ChildDataDimension.ChildDimensionSurface);
                        dataRowModeList.put(ChildDataDimension.ChildDimensionSurface.getValue(), dataRowMode);
                    } else if (pigmentCount == 2) {
                        dataRowMode.setDataDimension(ChildDataDimension.ChildDimensionDermis);
                        dataRowModeList.put(ChildDataDimension.ChildDimensionDermis.getValue(), dataRowMode);
                        addPigmentAverage(dataRowModeList);
                    }
                } else if (dataSectionMode.getSectionType() == GroupDataDimension.GroupDimensionClean && dataRowMode.getDataDimension() == ChildDataDimension.ChildDimensionOil) {
                    dataRowMode.setDataDimension(ChildDataDimension.ChildDimensionGrease);
                    dataRowModeList.put(dataRowMode.getDataDimension().getValue(), dataRowMode);
                } else {
                    // Rows are keyed by dimension value, so a later child with the same dimension
                    // replaces the earlier row.
                    dataRowModeList.put(dataRowMode.getDataDimension().getValue(), dataRowMode);
                }
            }
            dataSectionMode.setRowModes(dataRowModeList);
            // Part, device, score, version and test date all come from the parent record, so every
            // section of one record carries the same values.
            dataSectionMode.setPart(TestPartType.fromValue(jsonObject.optInt("organId")));
            dataSectionMode.setDevice(TestDeviceType.fromValue(jsonObject.optInt("deviceType")));
            dataSectionMode.setScore(jsonObject.optInt("score"));
            dataSectionMode.setVersionType(jsonObject.optInt("generNo") == 1 ? MirrorVersionType.MirrorVersionTypeSecond : MirrorVersionType.MirrorVersionTypeFirst);
            // A missing or unparsable testTime leaves the section date unset, and the error is
            // only printed.
            try {
                dataSectionMode.setTestDate(DateFormats.dateTimeFormat.parse(jsonObject.optString("testTime")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray picturesJSONArray = jsonObject.optJSONArray("pictureList");
            // Pictures are attached after the version type is set because attachPictures checks
            // it.
            attachPictures(picturesJSONArray, dataSectionMode);
            // Sections that end up with no rows are left out of the record.
            if (dataSectionMode.getRowModes() != null && dataSectionMode.getRowModes().size() > 0) {
                dataSectionModeList.add(dataSectionMode);
            }
        }
        // The record gets its server id, but unlike in parseSingleRecord no section gets an id.
        TestRecord record = new TestRecord();
        record.setSections(dataSectionModeList);
        record.setServerId(jsonObject.optLong("id"));
        testRecordList.add(record);
    }

    /**
     * 解析单独的记录
     */
    private void parseSingleRecord(JSONObject jsonObject, JSONArray children, List<TestRecord> testRecordList) {
        DataSectionMode dataSectionMode;
        List<DataSectionMode> dataSectionModeList = new ArrayList<DataSectionMode>();
        int dimensionsType, score;
        TestDeviceType deviceType = TestDeviceType.fromValue(jsonObject.optInt("deviceType"));
        ChildDataDimension childDataDimension;
        DataRowMode dataRowMode;
        // Non-mirror records default to the moist section; mirror records take their section type
        // from the record's own testType.
        GroupDataDimension groupDataDimension = GroupDataDimension.GroupDimensionMoist;
        if (deviceType == TestDeviceType.TestDeviceTypeMirror) {
            int testType = jsonObject.optInt("testType");
            groupDataDimension = GroupDataDimension.fromValue(testType);
        }
        dataSectionMode = new DataSectionMode(groupDataDimension);
        dataSectionMode.setDevice(TestDeviceType.fromValue(jsonObject.optInt("deviceType")));
        dataSectionMode.setPart(TestPartType.fromValue(jsonObject.optInt("organId")));
        dataSectionMode.setId(jsonObject.optLong("id"));
        // A generNo of 1 marks second-generation data; any other value, including a missing one,
        // means first generation.
        dataSectionMode.setVersionType(jsonObject.optInt("generNo") == 1 ? MirrorVersionType.MirrorVersionTypeSecond : MirrorVersionType.MirrorVersionTypeFirst);
        dataSectionModeList.add(dataSectionMode);
        SparseArray<DataRowMode> dataRowModeList = new SparseArray<DataRowMode>();
        int pigmentCount = 0;
        // Pigment rows are handled the same way as in parseGroupedRecord, but here oil rows are
        // not renamed to grease.
        for (int j=0; j<children.length(); j++) {
            JSONObject object = children.optJSONObject(j);
            dimensionsType = object.optInt("dimensType");
            score = object.optInt("score");
            childDataDimension = ChildDataDimension.fromValue(dimensionsType);
            dataRowMode = new DataRowMode(groupDataDimension, childDataDimension, score);
            dataRowMode.setCircleResult(object.optString("algorithmResult"));
            if (dataSectionMode.getSectionType() == GroupDataDimension.GroupDimensionPigment && dataRowMode.getDataDimension() == ChildDataDimension.ChildDimensionPigment) {
                pigmentCount++;
                if (pigmentCount == 1) {
                    dataRowMode.setDataDimension(ChildDataDimension.ChildDimensionSurface);
                    dataRowModeList.put(ChildDataDimension.ChildDimensionSurface.getValue(), dataRowMode);
                } else if (pigmentCount == 2) {
                    dataRowMode.setDataDimension(ChildDataDimension.ChildDimensionDermis);
                    dataRowModeList.put(ChildDataDimension.ChildDimensionDermis.getValue(), dataRowMode);
                    addPigmentAverage(dataRowModeList);
                }
            } else {
                dataRowModeList.put(dataRowMode.getDataDimension().getValue(), dataRowMode);
            }
        }
        dataSectionMode.setRowModes(dataRowModeList);
        // The section score is the record-level score, not a value derived from the rows.
        score = jsonObject.optInt("score");
        dataSectionMode.setScore(score);
        try {
            dataSectionMode.setTestDate(DateFormats.dateTimeFormat.parse(jsonObject.optString("testTime")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray picturesJSONArray = jsonObject.optJSONArray("pictureList");
        attachPictures(picturesJSONArray, dataSectionMode);
        TestRecord record = new TestRecord();
        record.setSections(dataSectionModeList);
        // The server id lets a later delete reach the server.
        record.setServerId(jsonObject.optLong("id"));
        LogUtils.info(TAG, "dataSectionModeList = " + dataSectionModeList);
        testRecordList.add(record);
    }

    /**
     * Must run only after both the surface and dermis rows are stored, since both are read without
     * null checks. Their scores are blended by SkinScoreCalculator.blendMinQuarter and saved as a
     * new pigment row under the pigment dimension value.
     */
    private void addPigmentAverage(SparseArray<DataRowMode> dataRowModeList) {
        DataRowMode dataRowMode2 = new DataRowMode(ChildDataDimension.ChildDimensionPigment, 0);
        DataRowMode surface = dataRowModeList.get(ChildDataDimension.ChildDimensionSurface.getValue());
        DataRowMode dermis = dataRowModeList.get(ChildDataDimension.ChildDimensionDermis.getValue());
        int score1 = surface.getScore();
        int score2 = dermis.getScore();
        SkinScoreCalculator calculator = new SkinScoreCalculator();
        int minQuarter = calculator.blendMinQuarter(score1, score2);
        dataRowMode2.setScore(minQuarter);
        dataRowModeList.put(dataRowMode2.getDataDimension().getValue(), dataRowMode2);
    }

    /**
     * Inserts the records one at a time, in list order, on a separate thread, so the caller
     * continues before any insert finishes.
     */
    private void saveRecordsAsync(final List<TestRecord> testRecordList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (testRecordList != null && testRecordList.size() > 0) {
                    for (TestRecord testRecord : testRecordList) {
                        TestRecordCache.getInstance().insertRecord(testRecord);
                    }
                }
            }
        }).start();
    }

    /**
     * Copies the array into a list, sorts it with TestTypeComparator and copies it into a new
     * array; the input array keeps its order.
     */
    private JSONArray sortByTestType(JSONArray array) {
        TestTypeComparator comparator = new TestTypeComparator();
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        JSONObject json;
        for (int i=0; i<array.length(); i++) {
            json = array.optJSONObject(i);
            jsonList.add(json);
        }
        Collections.sort(jsonList, comparator);
        JSONArray resultArray = new JSONArray();
        for (int i=0; i<jsonList.size(); i++) {
            JSONObject obj = jsonList.get(i);
            resultArray.put(obj);
        }
        return resultArray;
    }

    /**
     * Orders child JSON objects by ascending testType; a missing testType reads as 0 through
     * optInt.
     */
    public class TestTypeComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareByTestType((JSONObject) object1, (JSONObject) object2);
        }

        TestTypeComparator() {
        }

        public int compareByTestType(JSONObject json1, JSONObject json2) {
            // Comparing with > and < instead of subtracting cannot overflow int for extreme test
            // types.
            return (json1.optInt("testType") > json2.optInt("testType")) ? 1 : (json1.optInt("testType") < json2.optInt("testType")) ? -1 : 0;
        }
    }

    /**
     * Sends every stored upload row whose client id has no open request; rows already in flight
     * are skipped rather than posted twice.
     */
    public void uploadPendingData(boolean skipImg) {
        List<UploadData> datas = SqliteDao.getInstance().getUploadData();
        LogUtils.info(TAG, "uploadData list = " + datas.size());
        for (UploadData data : datas) {
            LogUtils.info(TAG, "upload...clientId:." + data.clientId + ",data.data:" + data.data);
            if(!uploadingFlags.containsKey(data.clientId + ""))
                uploadData(data, skipImg);
        }
    }

    public void uploadData(final UploadData data, final boolean skipImages) {
        // Empty stored JSON is skipped, and a JSON parse error is only printed; in both cases no
        // flag is set.
        if (!TextUtils.isEmpty(data.data)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data.data);
                HashMap map = JsonUtils.jsonToMap(jsonObject);
                if (map.size() > 0) {
                    // The flag is set only once there are fields to send, and both callbacks clear
                    // it.
                    uploadingFlags.put(data.clientId+"", true);
                    // The stored --versionType-- value is copied to generNo, and the original key
                    // also stays in the map.
                    map.put("generNo", map.get("--versionType--"));
                    map.put("userId", String.valueOf(AppUtil.getCurrentUserId()));
                    HttpClient.post(ApiUrls.saveTestRecordsMultiUrl(), map, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            LogUtils.info(TAG, "上传成功！" + json);
                            uploadingFlags.remove(data.clientId + "");
                            if (json != null) {
                                int status = json.optInt("status");
                                if (status == 200) {
                                    JSONObject jsonObject = json.optJSONObject("body");
                                    // The body maps each client id, as a string key, to its server
                                    // id; optLong gives 0 when the key is absent.
                                    long serverId = jsonObject.optLong(String.valueOf(data.clientId));
                                    // For a client id other than -1, the upload state is set to
                                    // false, the record's image rows get the server id, and the
                                    // images are uploaded unless skipImages is set. A client id of
                                    // -1 only has its upload row deleted.
                                    if (data.clientId != -1L) {
                                        if (!EmptyUtils.isNull(serverId)) {
                                            SqliteDao dao = SqliteDao.getInstance();
                                            final boolean sync = false;
                                            dao.updateUploadState(data.clientId, sync);
                                            dao.updateUploadImageServerId(data.clientId, "" + serverId);
                                            if (!skipImages) {
                                                uploadImages(data.clientId);
                                            }
                                        }
                                    } else {
                                        SqliteDao.getInstance().deleteUploadData(data.clientId);
                                    }
                                    // In both branches the cache entry is marked finished with the
                                    // returned server id, even when that id is 0.
                                    TestRecordCache.getInstance().updateStatusAndServerId(data.clientId,
                                            DataSyncStatus.SyncStatusFinish.getValue(),
                                            serverId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpError obj) {
                            uploadingFlags.remove(data.clientId + "");
                            LogUtils.logError(TAG, "上传失败，" + obj.getMessage());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts ImageUploader with this record's pending images; each call posts only the head image.
     */
    public void uploadImages(long recordId) {
        Queue<UploadImageData> imagesQueue = SqliteDao.getInstance().getUploadImages(recordId);
        ImageUploader uploader = new ImageUploader(imagesQueue, recordId);
        uploader.upload();
    }

    /**
     * Uses -1 as the record id, so an empty queue or an image without a server id deletes the
     * upload row stored under -1.
     */
    public void uploadAllImages() {
        Queue<UploadImageData> imagesQueue = SqliteDao.getInstance().getAllUploadImages();
        ImageUploader uploader = new ImageUploader(imagesQueue, -1L);
        uploader.upload();
    }

    /**
     * Posts section fields to the same multi-record endpoint as uploadData. Only when the record
     * id is -1 does success delete the -1 upload row and store testDate as the last sync date.
     */
    private void postImageRecord(final Map<String, String> testRecords, final long recordId, final String testDate) {
        // An empty map is not posted at all.
        if (testRecords.size() > 0) {
            testRecords.put("userId", String.valueOf(AppUtil.getCurrentUserId()));
            HttpClient.post(ApiUrls.saveTestRecordsMultiUrl(), testRecords, new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    LogUtils.info(TAG, "Upload Image onSuccess Var1 = " + json);
                    if (recordId == -1L) {
                        SqliteDao.getInstance().deleteUploadData(recordId);
                        PreferenceUtils.setLastDate(testDate);
                    }
                }

                @Override
                public void onFailure(HttpError obj) {
                    LogUtils.info(TAG, "Upload Image onFailure error = " + obj);
                }
            });
        }
    }

    /**
     * Builds the section's form fields with ParamBuilder and posts them under record id -1, so a
     * successful post stores the section's test date as the last date.
     */
    public void uploadSection(DataSectionMode sectionMode) {
        if (sectionMode != null) {
            Map<String, String> records = ParamBuilder.getInstance().buildSectionParams(sectionMode, -1);
            records.put("userId", String.valueOf(AppUtil.getCurrentUserId()));
            postImageRecord(records, -1L, sectionMode.getTestDateString());
        }
    }
}

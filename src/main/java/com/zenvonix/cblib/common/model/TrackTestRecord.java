/*
 * Holds one summarized skin test as a Parcelable value object. It can be filled through setters,
 * copied from a cached TestRecord by buildTrackRecord, or rebuilt from a Parcel. buildTrackRecord
 * copies the record's fields and turns the comma-separated good and bad strings into SkinJournal
 * lists. It then converts each section into a TrackDataMode and passes them to setRecordList,
 * which for two or more entries overwrites the header fields from the first entry and a score
 * combined from all entries. getGoodStr and getBadStr join the journal lists back into comma
 * strings, and the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.cache.bean.TestRecord;
import com.zenvonix.cblib.common.enums.DataSyncStatus;
import com.zenvonix.cblib.common.enums.MirrorCheckType;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.utils.DateUtil;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackTestRecord implements Parcelable {

    /** 保存本地对应的id*/
    protected long trackRecordId;
    /** 保存服务器对应的id*/
    protected long serverId;
    /** 保存本地测试对应的id*/
    protected long recordId;
    protected String name;
    /** 数据的时间类型*/
    protected GroupDataDimension testType;
    /** 数据的设备类型*/
    protected TestDeviceType deviceType;
    /** 检测的部位*/
    protected TestPartType partType;
    /** 检测的种类*/
    protected MirrorCheckType checkType;
    /** 检测的版本类型*/
    protected MirrorVersionType versionType;
    /** 得分*/
    protected int score;
    /** 该数据的当前状态*/
    protected int status = DataSyncStatus.SyncStatusNot.getValue();
    /** 该条数据创建的时间*/
    protected Date createTime;
    /** 该条数据检测的时间*/
    protected Date testTime;
    /** 皮肤日志*/
    protected SkinJournal skinJournal;
    /** 采集到的项目列表*/
    private List<TrackDataMode> dataModeList;

    /**
     * Leaves every reference field null, including the enum fields that writeToParcel calls
     * getValue on, so those must be set before parceling.
     */
    public TrackTestRecord() {

    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; reordering one side without the
     * other shifts every later value. Each enum is rebuilt from its int code through that enum's
     * fromValue.
     */
    protected TrackTestRecord(Parcel in) {
        name = in.readString();
        testType = GroupDataDimension.fromValue(in.readInt());
        deviceType = TestDeviceType.fromValue(in.readInt());
        partType = TestPartType.fromValue(in.readInt());
        checkType = MirrorCheckType.fromValue(in.readInt());
        versionType = MirrorVersionType.fromValue(in.readInt());
        score = in.readInt();
        status = in.readInt();
        createTime = (Date) in.readSerializable();
        testTime = (Date) in.readSerializable();
        serverId = in.readLong();
        recordId = in.readLong();
        trackRecordId = in.readLong();
        skinJournal = in.readParcelable(SkinJournal.class.getClassLoader());
        dataModeList = in.readArrayList(TrackDataMode.class.getClassLoader());
    }

    /**
     *  根据测量列表计算分数
     * */
    public void setRecordList(List<TrackDataMode> list) {
        // The list is stored before any check, so a null or empty list is kept as is and every
        // other field stays untouched.
        dataModeList = list;
        if(null == list || list.size() <= 0) {
            return;
        }
        // Header fields are derived only for two or more entries; a single-entry list is stored,
        // but score, types and times keep their earlier values. name and checkType are never
        // changed here.
        if(list.size() > 1) {
            // The first entry supplies device, part, version and both times, so list order decides
            // which entry these come from.
            TrackDataMode data = list.get(0);
            testType = GroupDataDimension.GroupDimensionAll;
            deviceType = data.getDevice();
            partType = data.getPart();
            versionType = data.getVersionType();
            // createTime and testTime both come from the first entry's current test time,
            // converted through DateUtil.toSqlDate.
            createTime = DateUtil.toSqlDate(data.getCurrentTestTime());
            testTime = DateUtil.toSqlDate(data.getCurrentTestTime());
            status = DataSyncStatus.SyncStatusNot.getValue();
            score = 0;
            // Collects each entry's score; for example, entries scoring 60, 70 and 80 give [60,
            // 70, 80], which averageScore reduces to the stored score.
            ArrayList<Integer> scoreList = new ArrayList<>();
            for(TrackDataMode record : list) {
                scoreList.add(record.getScore());
            }
            SkinScoreCalculator calculator = new SkinScoreCalculator();
            score = calculator.averageScore(scoreList);
        }
    }

    public List<TrackDataMode> getTrackDataList() {
        return dataModeList;
    }

    public void setBadList(String badStr) {
        // The journal is created before the emptiness check, so even a null or empty string leaves
        // a non-null SkinJournal behind.
        checkJournal();
        // Null or empty input returns here without touching an existing bad list.
        if(null == badStr || badStr.length() <= 0) {
            return;
        }
        // Splits on commas, so "a,b" gives two items. String.split drops trailing empty pieces, so
        // "a,b," also gives two, "," gives none and returns below, and "a,,b" keeps an empty
        // middle item.
        String[] array = badStr.split(",");
        if(null == array || array.length <= 0) {
            return;
        }
        List<String> item = new ArrayList<>();
        for(String badItem : array) {
            item.add(badItem);
        }
        // Replaces the journal's bad list rather than appending to it.
        skinJournal.setBadList(item);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * Mirrors setBadList for the good list, with the same journal creation, splitting and
     * empty-input rules.
     */
    public void setGoodList(String goodStr) {
        checkJournal();
        if(null == goodStr || goodStr.length() <= 0) {
            return;
        }
        String[] array = goodStr.split(",");
        if(null == array || array.length <= 0) {
            return;
        }
        List<String> item = new ArrayList<>();
        for(String goodItem : array) {
            item.add(goodItem);
        }
        skinJournal.setGoodList(item);
    }

    /**
     * Joins the good list with commas as the inverse of setGoodList: ["a","b"] builds "a,b," and
     * dropping the last char gives "a,b". A missing journal, null list or empty list yields "", so
     * deleteCharAt never runs on an empty builder.
     */
    public String getGoodStr() {
        if(null == skinJournal || null == skinJournal.getGoodList() || skinJournal.getGoodList().size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(String item : skinJournal.getGoodList()) {
            builder.append(item).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Same joining as getGoodStr, applied to the bad list.
     */
    public String getBadStr() {
        if(null == skinJournal || null == skinJournal.getBadList() || skinJournal.getBadList().size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(String item : skinJournal.getBadList()) {
            builder.append(item).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Lazily creates the journal so the string setters have somewhere to write; an existing
     * journal is kept.
     */
    private void checkJournal() {
        if(null == skinJournal) {
            skinJournal = new SkinJournal();
        }
    }

    public long getTrackRecordId() {
        return trackRecordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public MirrorCheckType getCheckType() {
        return checkType;
    }

    public GroupDataDimension getTestType() {
        return testType;
    }

    public TestDeviceType getDeviceType() {
        return deviceType;
    }

    public TestPartType getPartType() {
        return partType;
    }

    public MirrorVersionType getVersionType() {
        return versionType;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public long getServerId() {
        return serverId;
    }

    public SkinJournal getSkinJournal() {
        return skinJournal;
    }

    public void setTrackRecordId(long trackRecordId) {
        this.trackRecordId = trackRecordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataModeList(List<TrackDataMode> dataModeList) {
        this.dataModeList = dataModeList;
    }

    public void setCheckType(MirrorCheckType checkType) {
        this.checkType = checkType;
    }

    public void setDeviceType(TestDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setTestType(GroupDataDimension testType) {
        this.testType = testType;
    }

    public void setPartType(TestPartType partType) {
        this.partType = partType;
    }

    public void setVersionType(MirrorVersionType versionType) {
        this.versionType = versionType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public void setSkinJournal(SkinJournal skinJournal) {
        this.skinJournal = skinJournal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(testType.getValue());
        dest.writeInt(deviceType.getValue());
        dest.writeInt(partType.getValue());
        dest.writeInt(checkType.getValue());
        dest.writeInt(versionType.getValue());
        dest.writeInt(score);
        dest.writeInt(status);
        dest.writeSerializable(createTime);
        dest.writeSerializable(testTime);
        dest.writeLong(serverId);
        dest.writeLong(recordId);
        dest.writeLong(trackRecordId);
        dest.writeParcelable(skinJournal, flags);
        // Written with writeList; the constructor reads it back with readArrayList using
        // TrackDataMode's class loader.
        dest.writeList(dataModeList);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<TrackTestRecord> CREATOR = new Creator<TrackTestRecord>() {
        @Override
        public TrackTestRecord createFromParcel(Parcel in) {
            return new TrackTestRecord(in);
        }

        @Override
        public TrackTestRecord[] newArray(int size) {
            return new TrackTestRecord[size];
        }
    };

    /**
     * Copies header fields from the cached record, except trackRecordId, which keeps its current
     * value. Returns this so the call can be chained after construction.
     */
    public TrackTestRecord buildTrackRecord(TestRecord item, String goodList, String badList) {
        this.name = item.getName();
        this.testType = item.getSectionType();
        this.deviceType = item.getDevice();
        this.partType = item.getPart();
        this.checkType = item.getCheckType();
        this.versionType = item.getVersionType();
        this.score = item.getScore();
        this.status = item.getStatus();
        this.createTime = item.getCreateTime();
        this.testTime = item.getTestTime();
        this.serverId = item.getServerId();
        this.recordId = item.getRecordId();
        // Both strings go through the setters, which create the journal even when both strings are
        // empty.
        setGoodList(goodList);
        setBadList(badList);
        // 构建list数据
        List<DataSectionMode> recordList = item.getSections();
        List<TrackDataMode> dataList = new ArrayList<>();
        if(null != recordList && recordList.size() > 0) {
            for(DataSectionMode mode : recordList) {
                // Each section becomes one TrackDataMode in the same order, so the first section
                // later supplies the header fields in setRecordList.
                dataList.add(new TrackDataMode().buildTrackData(mode));
            }
        }
        // With two or more sections, this overwrites the testType, device, part, version, times,
        // status and score copied above. With zero or one section, the copied values stay, and
        // dataModeList becomes an empty or one-item list.
        setRecordList(dataList);
        return this;
    }

    @Override
    public String toString() {
        // Prints only name, trackRecordId, the three type fields, score and createTime; the
        // journal and data list are left out.
        return "TrackTestRecord{" +
                "name='" + name + '\'' +
                ", trackRecordId=" + trackRecordId +
                ", deviceType=" + deviceType +
                ", testType=" + testType +
                ", checkType=" + checkType +
                ", score=" + score +
                ", createTime=" + createTime +
                '}';
    }

}

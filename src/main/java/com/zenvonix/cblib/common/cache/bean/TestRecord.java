/*
 * Summarizes one or more test sections into a single record that Android components can pass to
 * each other as a Parcelable. setSections is the entry point: given a non-empty list, it copies
 * summary fields from the first section, or averages the scores when there are several, and
 * flattens every section's row and image data into two lists. writeToParcel and the CREATOR's
 * parseRecord must write and read the same fields in the same order, with enums carried as their
 * integer values.
 */
package com.zenvonix.cblib.common.cache.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.zenvonix.cblib.common.bussiness.analysis.SkinScoreCalculator;
import com.zenvonix.cblib.common.enums.MirrorCheckType;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.utils.DateUtil;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class TestRecord implements Parcelable {
    protected String name;
    protected GroupDataDimension sectionType;
    protected TestDeviceType device;
    protected TestPartType part;
    protected MirrorCheckType checkType;
    protected MirrorVersionType versionType;
    protected int score;
    protected int count;
    protected Date createTime;
    protected Date testTime;
    /**
     * Only setSections sets this to true, and only when given a non-empty list; it is never reset
     * to false afterwards.
     */
    protected boolean hasSections;
    protected long serverId;
    protected int status;
    private long recordId;
    /**
     * Rows and images from every section passed to setSections are appended here, so repeated
     * calls add to the existing contents rather than replacing them.
     */
    private List<DataRowMode> rowModes = new ArrayList<DataRowMode>();
    private List<DataImageMode> imageModes = new ArrayList<DataImageMode>();
    /**
     * Null until setSections is called; an empty list is stored too, but nothing else changes.
     */
    private List<DataSectionMode> sections;

    public TestRecord() {

    }

    public MirrorCheckType getCheckType() {
        return checkType;
    }

    public MirrorVersionType getVersionType() {
        return versionType;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setSections(List<DataSectionMode> sections) {
        this.sections = sections;
        // A null or empty list is still stored in sections, but hasSections and every summary
        // field keep their earlier values.
        if(sections!=null&&sections.size()>0) {
            hasSections = true;
            applyFirstSection(sections);
            collectRowModes(sections);
            collectImageModes(sections);
        }
    }

    public List<DataRowMode> getRowModes() {
        return rowModes;
    }

    public List<DataImageMode> getImageModes() {
        return imageModes;
    }

    /**
     * With several sections the record stands for the whole group: device, part, check type,
     * version and both times come from the first section, the name is blanked and the dimension is
     * set to GroupDimensionAll. With exactly one section, its name and section type are copied as
     * well. count is reset to 0 in both cases.
     */
    private void applyFirstSection(List<DataSectionMode> sections) {
        if(sections.size()>1) {
            DataSectionMode sectionMode = sections.get(0);
            name = "";
            sectionType = GroupDataDimension.GroupDimensionAll;
            device = sectionMode.getDevice();
            part = sectionMode.getPart();
            checkType = sectionMode.getCheckType();
            versionType = sectionMode.getVersionType();
            createTime = DateUtil.toSqlDate(sectionMode.getCurrentTestTime());
            testTime = DateUtil.toSqlDate(sectionMode.getCurrentTestTime());
            count = 0;
            // This first-section score is only a starting value, because the average of all
            // section scores overwrites it; for example, sections scoring 80, 70 and 90 are passed
            // to averageScore in that order.
            score = sectionMode.getScore();
            ArrayList<Integer> scores = new ArrayList<Integer>();
            for(DataSectionMode mode:sections) {
                scores.add(mode.getScore());
            }
            SkinScoreCalculator calculator = new SkinScoreCalculator();
            score = calculator.averageScore(scores);
        }
        else {
            DataSectionMode sectionMode = sections.get(0);
            name = sectionMode.getName();
            sectionType = sectionMode.getSectionType();
            checkType = sectionMode.getCheckType();
            device = sectionMode.getDevice();
            part = sectionMode.getPart();
            versionType = sectionMode.getVersionType();
            createTime = DateUtil.toSqlDate(sectionMode.getCurrentTestTime());
            testTime = DateUtil.toSqlDate(sectionMode.getCurrentTestTime());
            count = 0;
            score = sectionMode.getScore();
        }
    }

    /**
     * SparseArray.valueAt walks entries in ascending key order, so rows come out grouped by
     * section and sorted by key within each section; a section with no row map adds nothing.
     */
    private void collectRowModes(List<DataSectionMode> sections) {
        for(DataSectionMode mode:sections) {
            SparseArray<DataRowMode> rowModes = mode.getRowModes();
            if(rowModes!=null) {
                for(int i=0;i<rowModes.size();i++) {
                    DataRowMode rowMode = rowModes.valueAt(i);
                    this.rowModes.add(rowMode);
                }
            }
        }
    }

    private void collectImageModes(List<DataSectionMode> sections) {
        for(DataSectionMode mode:sections) {
            // Null sections, and sections without an image list, are skipped instead of failing.
            if(mode==null||mode.getDataImageModeList()==null) {
                continue;
            }
            imageModes.addAll(mode.getDataImageModeList());
        }
    }

    /** Sync state of the record, a DataSyncStatus value; 0 until it is synced. */
    public int getStatus() {
        return status;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;

    }

    public String getName() {
        return name;
    }

    public GroupDataDimension getSectionType() {
        return sectionType;
    }

    public TestDeviceType getDevice() {
        return device;
    }

    public TestPartType getPart() {
        return part;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getTestTime() {
        return testTime;
    }

    // 将该类转为parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as their getValue integers and restored with fromValue. recordId and
        // status are not written, so a record read back from a parcel has both at 0.
        dest.writeString(name);
        dest.writeInt(sectionType.getValue());
        dest.writeInt(device.getValue());
        dest.writeInt(part.getValue());
        dest.writeInt(checkType.getValue());
        dest.writeInt(versionType.getValue());
        dest.writeInt(score);
        dest.writeInt(count);
        dest.writeSerializable(createTime);
        dest.writeSerializable(testTime);
        dest.writeLong(serverId);
        // The flag travels as an int, 1 or 0; parseRecord reads any positive value back as true.
        dest.writeInt(hasSections?1:0);
        dest.writeList(rowModes);
        dest.writeList(imageModes);
        dest.writeList(sections);
    }
    // 将实现CREATOR的接口暴露出来
    public static final Parcelable.Creator<TestRecord> CREATOR = new Creator() {
        // 将parcel转为类
        public TestRecord parseRecord(Parcel source) {
            TestRecord record = new TestRecord();
            record.name = source.readString();
            record.sectionType = GroupDataDimension.fromValue(source.readInt());
            record.device = TestDeviceType.fromValue(source.readInt());
            record.part = TestPartType.fromValue(source.readInt());
            record.checkType = MirrorCheckType.fromValue(source.readInt());
            record.versionType = MirrorVersionType.fromValue(source.readInt());
            record.score = source.readInt();
            record.count = source.readInt();
            // The two dates were written with writeSerializable, so they come back as deserialized
            // objects and need the cast to java.sql.Date.
            record.createTime = (Date) source.readSerializable();
            record.testTime = (Date) source.readSerializable();
            record.serverId = source.readLong();
            record.hasSections = source.readInt()>0?true:false;
            // Each list is read with its element class's loader so the items inside can be
            // rebuilt; the result replaces the empty list created when the record was constructed.
            record.rowModes = source.readArrayList(DataRowMode.class.getClassLoader());
            record.imageModes = source.readArrayList(DataImageMode.class.getClassLoader());
            record.sections = source.readArrayList(DataSectionMode.class.getClassLoader());
            return record;
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            // The anonymous class uses the raw Creator type, so this returns Object and hands off
            // to the typed parseRecord.
            return parseRecord(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newTestRecordArray(i);
        }

        // 创建长度为size的TestRecord数组
        public TestRecord[] newTestRecordArray(int size) {
            return new TestRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    public List<DataSectionMode> getSections() {
        return sections;
    }

    @Override
    public String toString() {
        // Only some fields are shown: the row, image and section lists, and testTime, are left
        // out.
        return "TestRecord{" +
                "score=" + score +
                ", deviceType=" + device +
                ", partType=" + part +
                ", name='" + name + '\'' +
                ", recordId=" + recordId +
                ", testType=" + sectionType +
                ", createTime=" + createTime +
                ", serverId=" + serverId +
                '}';
    }
}

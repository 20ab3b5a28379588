/*
 * Extends DataMode with the device, body part, mirror version, dimension group, record id and
 * language flag that describe one tracked result, and carries all of it through a parcel.
 * buildTrackData copies the section fields from a DataSectionMode into this object and returns it,
 * so calls can be chained. writeToParcel and the Parcel constructor follow the same fixed order.
 * Booleans travel as bytes, enums as ordinals with -1 for null, and the test date as epoch
 * milliseconds with -1 for null.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.enums.AnalysisResultLevel;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;

import java.util.Date;

public class TrackDataMode extends DataMode implements Parcelable {
    protected boolean isChinese;
    protected TestDeviceType device;
    protected TestPartType part;
    protected MirrorVersionType versionType;
    protected GroupDataDimension dimensionType;
    protected int recordId;


    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public void setChinese(boolean chinese) {
        isChinese = chinese;
    }

    public TestDeviceType getDevice() {
        return device;
    }

    public void setDevice(TestDeviceType device) {
        this.device = device;
    }

    public TestPartType getPart() {
        return part;
    }

    public void setPart(TestPartType part) {
        this.part = part;
    }

    public MirrorVersionType getVersionType() {
        return versionType;
    }

    public void setVersionType(MirrorVersionType versionType) {
        this.versionType = versionType;
    }

    public GroupDataDimension getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(GroupDataDimension dimensionType) {
        this.dimensionType = dimensionType;
    }

    /**
     * These defaults apply only to objects built with this constructor. The Parcel constructor
     * sets every one of these fields from the stream, including nulls.
     */
    public TrackDataMode() {
        device = TestDeviceType.TestDeviceTypeMirror;
        part = TestPartType.TestPartTypeUnknown;
        versionType = MirrorVersionType.MirrorVersionTypeSecond;
        dimensionType = GroupDataDimension.GroupDimensionAll;
    }

    @Override
    public AnalysisResultLevel getLevel() {
        return level;
    }

    /**
     * Overwrites the seven section-derived fields and leaves recordId, isChinese, id, range, desc,
     * level and the rest unchanged. It returns this same instance, not a copy, and dataSection
     * must not be null.
     */
    public TrackDataMode buildTrackData(DataSectionMode dataSection) {
        dimensionType = dataSection.getSectionType();
        device = dataSection.getDevice();
        part = dataSection.getPart();
        versionType = dataSection.getVersionType();
        score = dataSection.getScore();
        name = dataSection.getName();
        testDate = dataSection.getTestDate();

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor must read the same types
        // in the same sequence, or every later field shifts.
        dest.writeByte(this.isChinese ? (byte) 1 : (byte) 0);
        // Enums are written as ordinals, so reordering the constants of any of these enum types
        // changes what an existing parcel decodes to. The value -1 stands for null.
        dest.writeInt(this.device == null ? -1 : this.device.ordinal());
        dest.writeInt(this.part == null ? -1 : this.part.ordinal());
        dest.writeInt(this.versionType == null ? -1 : this.versionType.ordinal());
        dest.writeInt(this.dimensionType == null ? -1 : this.dimensionType.ordinal());
        dest.writeInt(this.recordId);
        dest.writeLong(this.id);
        // A null range survives the round trip as null, because writeFloatArray and
        // createFloatArray encode null as a negative length.
        dest.writeFloatArray(this.range);
        dest.writeInt(this.score);
        dest.writeInt(this.rangeImageRes);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level == null ? -1 : this.level.ordinal());
        dest.writeInt(this.parentId);
        // The test date is written as milliseconds since the epoch. The value -1 marks a null date
        // and is turned back into null on reading.
        dest.writeLong(this.testDate != null ? this.testDate.getTime() : -1);
        dest.writeString(this.testDateString);
    }

    /**
     * Rebuilds the object in the order writeToParcel used. An ordinal that is outside an enum's
     * current range throws ArrayIndexOutOfBoundsException when the values() array is indexed.
     */
    protected TrackDataMode(Parcel in) {
        this.isChinese = in.readByte() != 0;
        int tmpDevice = in.readInt();
        this.device = tmpDevice == -1 ? null : TestDeviceType.values()[tmpDevice];
        int tmpPart = in.readInt();
        this.part = tmpPart == -1 ? null : TestPartType.values()[tmpPart];
        int tmpVersionType = in.readInt();
        this.versionType = tmpVersionType == -1 ? null : MirrorVersionType.values()[tmpVersionType];
        int tmpDimensionType = in.readInt();
        this.dimensionType = tmpDimensionType == -1 ? null : GroupDataDimension.values()[tmpDimensionType];
        this.recordId = in.readInt();
        this.id = in.readLong();
        this.range = in.createFloatArray();
        this.score = in.readInt();
        this.rangeImageRes = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.open = in.readByte() != 0;
        int tmpLevel = in.readInt();
        this.level = tmpLevel == -1 ? null : AnalysisResultLevel.values()[tmpLevel];
        this.parentId = in.readInt();
        long tmpTestDate = in.readLong();
        this.testDate = tmpTestDate == -1 ? null : new Date(tmpTestDate);
        this.testDateString = in.readString();
    }

    public static final Creator<TrackDataMode> CREATOR = new Creator<TrackDataMode>() {
        @Override
        public TrackDataMode createFromParcel(Parcel source) {
            return new TrackDataMode(source);
        }

        @Override
        public TrackDataMode[] newArray(int size) {
            return new TrackDataMode[size];
        }
    };
}

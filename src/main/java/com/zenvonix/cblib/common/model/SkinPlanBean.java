/*
 * Holds one joined plan with its type, status, dates and pending-upload state, and carries it
 * between components as a Parcel. writeToParcel and the Parcel constructor must stay in step field
 * by field: enums travel as their int values, and a null reqStatus or Date travels as a -1 marker.
 * compareTo gives the order plan lists sort in, and getSkinPlanStatusText gives the label for each
 * status.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.SkinPlanType;

import java.util.Date;

/**
 * A skin plan the user joined, as the server returns it and the local store keeps it.
 */
public class SkinPlanBean implements Parcelable, Comparable<SkinPlanBean> {

    /** What still has to be sent to the server for this plan. */
    public enum SkinPlanReqStatus {
        SkinPlanReqStatusCommitted(0), // 已提交
        SkinPlanReqStatusJoin(1), // 加入待提交
        SkinPlanReqStatusFinish(2); // 完成待提交

        private int value;

        SkinPlanReqStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Finds the member by linear search. Any int other than 0, 1 or 2 falls back to
         * SkinPlanReqStatusCommitted, so an unknown stored value reads as nothing left to send.
         * This overloads the enum's built-in valueOf(String), and callers pick one by argument
         * type.
         */
        public static SkinPlanReqStatus valueOf(int value) {
            for (SkinPlanReqStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return SkinPlanReqStatusCommitted;
        }
    }

    private int planId;
    private String planName;
    /**
     * Type and status start at their Unknown members rather than null, so a bean built with the
     * no-arg constructor can still be parceled and sorted.
     */
    private SkinPlanType skinPlanType = SkinPlanType.SkinPlanTypeUnknown;
    private SkinPlanStatus skinPlanStatus = SkinPlanStatus.SkinPlanStatusUnknown;
    /**
     * reqStatus has no default and may be null. The parcel code keeps that apart from every real
     * status by writing -1.
     */
    private SkinPlanReqStatus reqStatus;
    private Date beginDate;
    private Date endDate;
    private Date joinDate;
    private Date finishDate;
    /**
     * Starts as an empty string rather than null.
     */
    private String checkRecord = "";
    private boolean overTime;

    public SkinPlanBean() {
    }

    protected SkinPlanBean(Parcel in) {
        planId = in.readInt();
        planName = in.readString();
        skinPlanType = SkinPlanType.fromValue(in.readInt());
        skinPlanStatus = SkinPlanStatus.fromValue(in.readInt());
        int req = in.readInt();
        // The -1 written for null comes back as null, as does any other negative. A non-negative
        // value goes through valueOf(int), so e.g. 7 becomes SkinPlanReqStatusCommitted.
        reqStatus = req < 0 ? null : SkinPlanReqStatus.valueOf(req);
        beginDate = readDate(in);
        endDate = readDate(in);
        joinDate = readDate(in);
        finishDate = readDate(in);
        checkRecord = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        overTime = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeString(planName);
        dest.writeInt(skinPlanType.getValue());
        dest.writeInt(skinPlanStatus.getValue());
        // The real values are 0 to 2, so -1 can't collide with a status.
        dest.writeInt(reqStatus == null ? -1 : reqStatus.value());
        writeDate(dest, beginDate);
        writeDate(dest, endDate);
        writeDate(dest, joinDate);
        writeDate(dest, finishDate);
        dest.writeString(checkRecord);
        dest.writeByte((byte) (overTime ? 1 : 0));
    }

    /**
     * Pairs with writeDate: -1 is the marker for a null Date, and any other long becomes a Date at
     * that many milliseconds. Both must use the same marker.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkinPlanBean> CREATOR = new Creator<SkinPlanBean>() {
        @Override
        public SkinPlanBean createFromParcel(Parcel in) {
            return new SkinPlanBean(in);
        }

        @Override
        public SkinPlanBean[] newArray(int size) {
            return new SkinPlanBean[size];
        }
    };

    /** List order: running plans first, then the later begin date first. */
    @Override
    public int compareTo(SkinPlanBean other) {
        // Running plans go ahead of all others. Example: A running with an earlier start and B
        // confirmed with a later start gives -1 for A.compareTo(B), so A comes first anyway.
        boolean running = skinPlanStatus == SkinPlanStatus.SkinPlanStatusRunning;
        boolean otherRunning = other.skinPlanStatus == SkinPlanStatus.SkinPlanStatusRunning;
        if (running != otherRunning) {
            return running ? -1 : 1;
        }
        // A null begin date counts as 0, so it sorts after any plan that began after 1970.
        long begin = beginDate == null ? 0 : beginDate.getTime();
        long otherBegin = other.beginDate == null ? 0 : other.beginDate.getTime();
        // Arguments are swapped to get descending order. Example: this begins at 2000 ms and other
        // at 5000 ms, so Long.compare(5000, 2000) is 1 and the later plan comes first.
        return Long.compare(otherBegin, begin);
    }

    /** Status shown in the plan list. */
    public String getSkinPlanStatusText() {
        // Fixed English labels. SkinPlanStatusUnknown and any status not listed give an empty
        // string.
        switch (skinPlanStatus) {
            case SkinPlanStatusConfirm: return "Confirmed";
            case SkinPlanStatusRunning: return "Running";
            case SkinPlanStatusInterrupted: return "Interrupted";
            case SkinPlanStatusSuccess: return "Completed";
            case SkinPlanStatusFailed: return "Not completed";
            default: return "";
        }
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public SkinPlanType getSkinPlanType() {
        return skinPlanType;
    }

    public void setSkinPlanType(SkinPlanType skinPlanType) {
        this.skinPlanType = skinPlanType;
    }

    /**
     * Int form for values read from storage or JSON; it converts through SkinPlanType.fromValue.
     */
    public void setSkinPlanType(int skinPlanType) {
        this.skinPlanType = SkinPlanType.fromValue(skinPlanType);
    }

    public SkinPlanStatus getSkinPlanStatus() {
        return skinPlanStatus;
    }

    public void setSkinPlanStatus(SkinPlanStatus skinPlanStatus) {
        this.skinPlanStatus = skinPlanStatus;
    }

    /**
     * Int form, converted through SkinPlanStatus.fromValue.
     */
    public void setSkinPlanStatus(int skinPlanStatus) {
        this.skinPlanStatus = SkinPlanStatus.fromValue(skinPlanStatus);
    }

    public SkinPlanReqStatus getReqStatus() {
        return reqStatus;
    }

    public void setReqStatus(SkinPlanReqStatus reqStatus) {
        this.reqStatus = reqStatus;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public String getCheckRecord() {
        return checkRecord;
    }

    public void setCheckRecord(String checkRecord) {
        this.checkRecord = checkRecord;
    }

    public boolean isOverTime() {
        return overTime;
    }

    public void setOverTime(boolean overTime) {
        this.overTime = overTime;
    }
}

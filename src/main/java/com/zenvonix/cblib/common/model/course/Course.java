/*
 * Carries one course's display and progress data between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order, and that
 * order differs from the declaration order: joinedUserCount comes before avatarList, and
 * todayHasClocked, progress, nextClockDay and hasSetRemind follow deviceList. CREATOR passes each
 * Parcel read to that constructor. Everything else is plain getters and setters that do no
 * checking.
 */
package com.zenvonix.cblib.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.model.detection.DeviceRecommend;

import java.util.List;

public class Course implements Parcelable {
    private long id;
    private int type;//课程类型
    private String title;
    private String cover;
    private String cycle;//课程周期
    private String effect;//课程效果
    private int singleTime;//时长
    /**
     * An int flag rather than a boolean, as are todayHasClocked and hasSetRemind, so each is
     * parcelled with writeInt/readInt.
     */
    private int hasJoined;//用户是否加入该课程
    private int todayHasClocked;//今天是否打卡
    private int progress;//进度
    private int joinedUserCount;//参与的用户数量
    private List<String> avatarList;
    /**
     * Stored and parcelled separately from deviceList; nothing in this class keeps the two
     * consistent.
     */
    private String deviceIdListStr;//打卡器件ID
    private List<DeviceRecommend> deviceList;//打卡器件
    private int nextClockDay;//下一个打卡日
    private int hasSetRemind;//是否设置过提醒
    private List<Integer> testTypeIdList;
    /**
     * Android uses this to rebuild a Course, or to size an array of them, from a Parcel;
     * createFromParcel defers to the protected Parcel constructor.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    /**
     * Leaves every list null and every number 0, so callers of the list getters must allow for
     * null.
     */
    public Course() {
    }

    public List<Integer> getTestTypeIdList() {
        return testTypeIdList;
    }

    public void setTestTypeIdList(List<Integer> testTypeIdList) {
        this.testTypeIdList = testTypeIdList;
    }

    /**
     * Each read consumes the next value in the stream, so the reads must match writeToParcel call
     * for call. If two reads are swapped, or a field is added on only one side, every later field
     * shifts. For example, progress would then be read from the slot where todayHasClocked was
     * written.
     */
    protected Course(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        title = in.readString();
        cover = in.readString();
        cycle = in.readString();
        effect = in.readString();
        singleTime = in.readInt();
        hasJoined = in.readInt();
        joinedUserCount = in.readInt();
        // A list written as null comes back as null rather than empty; the same holds for
        // deviceList below.
        avatarList = in.createStringArrayList();
        deviceIdListStr = in.readString();
        deviceList = in.createTypedArrayList(DeviceRecommend.CREATOR);
        todayHasClocked = in.readInt();
        progress = in.readInt();
        nextClockDay = in.readInt();
        hasSetRemind = in.readInt();
        // readArrayList needs a class loader to resolve the element classes. Integer's loader is
        // enough because writeList stored the elements as boxed integers.
        testTypeIdList = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Reports no special contents, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(cycle);
        dest.writeString(effect);
        dest.writeInt(singleTime);
        dest.writeInt(hasJoined);
        dest.writeInt(joinedUserCount);
        dest.writeStringList(avatarList);
        dest.writeString(deviceIdListStr);
        // Each DeviceRecommend writes itself through its own writeToParcel and is read back with
        // DeviceRecommend.CREATOR.
        dest.writeTypedList(deviceList);
        dest.writeInt(todayHasClocked);
        dest.writeInt(progress);
        dest.writeInt(nextClockDay);
        dest.writeInt(hasSetRemind);
        // writeList tags each element with its type, which lets the read side use the generic
        // readArrayList.
        dest.writeList(testTypeIdList);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getSingleTime() {
        return singleTime;
    }

    public void setSingleTime(int singleTime) {
        this.singleTime = singleTime;
    }

    public int getHasJoined() {
        return hasJoined;
    }

    public void setHasJoined(int hasJoined) {
        this.hasJoined = hasJoined;
    }

    public int getTodayHasClocked() {
        return todayHasClocked;
    }

    public void setTodayHasClocked(int todayHasClocked) {
        this.todayHasClocked = todayHasClocked;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getJoinedUserCount() {
        return joinedUserCount;
    }

    public void setJoinedUserCount(int joinedUserCount) {
        this.joinedUserCount = joinedUserCount;
    }

    public List<String> getAvatarList() {
        return avatarList;
    }

    public void setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList;
    }

    public String getDeviceIdListStr() {
        return deviceIdListStr;
    }

    public void setDeviceIdListStr(String deviceIdListStr) {
        this.deviceIdListStr = deviceIdListStr;
    }

    public List<DeviceRecommend> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceRecommend> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Returns true regardless of what avatarList holds, including null.
     */
    public boolean isShowAvatar() {
        return true;
    }

    public int getNextClockDay() {
        return nextClockDay;
    }

    public void setNextClockDay(int nextClockDay) {
        this.nextClockDay = nextClockDay;
    }

    public int getHasSetRemind() {
        return hasSetRemind;
    }

    public void setHasSetRemind(int hasSetRemind) {
        this.hasSetRemind = hasSetRemind;
    }
}

/*
 * Carries a device id and name between components in a Parcel. The Parcel constructor must read in
 * the order writeToParcel writes: id, then name.
 */
package com.zenvonix.cblib.common.model.detection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device a course recommends for its daily check-in.
 */
public class DeviceRecommend implements Parcelable {
    private int id;
    private String name;

    /**
     * Leaves id at 0 and name null. The class has no accessors, so values arrive only through a
     * Parcel.
     */
    public DeviceRecommend() {
    }

    protected DeviceRecommend(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceRecommend> CREATOR = new Creator<DeviceRecommend>() {
        @Override
        public DeviceRecommend createFromParcel(Parcel in) {
            return new DeviceRecommend(in);
        }

        @Override
        public DeviceRecommend[] newArray(int size) {
            return new DeviceRecommend[size];
        }
    };
}

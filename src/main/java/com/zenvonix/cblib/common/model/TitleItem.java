/*
 * Holds a titled entry with id, name, page, sort order and state. Equality and hash code rest on
 * id alone, so items with the same id collapse in sets and maps. Only name and id cross a parcel;
 * currentPage, sort and stateId come back as their defaults.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleItem implements Parcelable {
    public int id;
    public String name;
    public int currentPage = 0;
    public int sort;
    public int stateId;

    public TitleItem() {

    }

    public TitleItem(String name,int id) {
        this.id=id;
       this.name=name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TitleItem titleItem = (TitleItem) o;

        return id == titleItem.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name before id, matching the argument order of the two-argument constructor that
        // CREATOR calls.
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    public static final Creator<TitleItem> CREATOR = new Creator<TitleItem>() {
        @Override
        public TitleItem[] newArray(int size) {
            return new TitleItem[size];
        }

        @Override
        public TitleItem createFromParcel(Parcel source) {
            return new TitleItem(source.readString(),source.readInt());
        }
    };
}

/*
 * Moves two string lists between Android components through a Parcel. writeToParcel writes the
 * good list, then the bad list, and the Parcel constructor reads them back in that same order.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Skin diary of a test record: the good and the bad things the user noted.
 */
public class SkinJournal implements Parcelable {
    private List<String> goodList;
    private List<String> badList;

    /**
     * Leaves both lists null until the setters run.
     */
    public SkinJournal() {
    }

    /**
     * The read order must mirror writeToParcel: good first, then bad; swapping one side swaps the
     * lists. A null list, written by writeStringList as a negative count, comes back null, not
     * empty.
     */
    protected SkinJournal(Parcel in) {
        goodList = in.createStringArrayList();
        badList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(goodList);
        dest.writeStringList(badList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkinJournal> CREATOR = new Creator<SkinJournal>() {
        @Override
        public SkinJournal createFromParcel(Parcel in) {
            return new SkinJournal(in);
        }

        @Override
        public SkinJournal[] newArray(int size) {
            return new SkinJournal[size];
        }
    };

    public List<String> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<String> goodList) {
        this.goodList = goodList;
    }

    public List<String> getBadList() {
        return badList;
    }

    public void setBadList(List<String> badList) {
        this.badList = badList;
    }
}

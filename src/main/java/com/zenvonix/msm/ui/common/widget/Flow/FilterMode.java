/*
 * A Parcelable value that writes its key, name and checked flag to a Parcel and reads them back in
 * that order. getCode, isSelected and setSelected are aliases of getKey, isChecked and setChecked.
 * createPriceMode fills all three fields for the price tag.
 */
package com.zenvonix.msm.ui.common.widget.Flow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One filter tag of the product filter: its key (the code sent to the backend, or "price"), the
 * name shown, and whether it is chosen.
 */
public class FilterMode implements Parcelable {

    private static final String PRICE_KEY = "price";

    private String key;
    private String name;
    private boolean checked;

    public FilterMode() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: key, name, then checked as one byte.
     */
    protected FilterMode(Parcel in) {
        key = in.readString();
        name = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 0 or 1.
        checked = in.readByte() != 0;
    }

    /**
     * The price tag, named like "100~500".
     */
    public static FilterMode createPriceMode(int minPrice, int maxPrice, boolean checked) {
        FilterMode mode = new FilterMode();
        mode.setKey(PRICE_KEY);
        // Example: 100 and 500 give "100~500"; no order is enforced, so 500 and 100 give
        // "500~100".
        mode.setName(minPrice + "~" + maxPrice);
        mode.setChecked(checked);
        return mode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Parcelable needs a public static field named exactly CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<FilterMode> CREATOR = new Creator<FilterMode>() {
        @Override
        public FilterMode createFromParcel(Parcel in) {
            return new FilterMode(in);
        }

        @Override
        public FilterMode[] newArray(int size) {
            return new FilterMode[size];
        }
    };

    @Override
    public String toString() {
        return "FilterMode{key=" + key + ", name=" + name + ", checked=" + checked + "}";
    }
}

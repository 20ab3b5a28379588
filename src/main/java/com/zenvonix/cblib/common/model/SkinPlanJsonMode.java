/*
 * Gson fills lsPlans and the nested units from public fields whose names match the JSON keys. The
 * same tree also travels as a Parcel: each level writes its list with writeTypedList and reads it
 * back with the element type's CREATOR. getPlanUnit picks a unit by plan type, getDefaultUnit
 * takes the first, and PlanUnitComarator orders units for display.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvonix.cblib.common.enums.SkinPlanType;

import java.util.Comparator;
import java.util.List;

/**
 * The skin plan catalogue read with gson from skinplan/<lang>/skinplan.json.
 */
public class SkinPlanJsonMode implements Parcelable {
    /**
     * Public and named as in the JSON, because gson by default binds keys to fields by name.
     * Renaming it breaks loading.
     */
    public List<PlanUnit> lsPlans;

    public SkinPlanJsonMode() {
    }

    protected SkinPlanJsonMode(Parcel in) {
        // Each element is rebuilt through PlanUnit.CREATOR. A list written as null comes back
        // null, not empty.
        lsPlans = in.createTypedArrayList(PlanUnit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lsPlans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkinPlanJsonMode> CREATOR = new Creator<SkinPlanJsonMode>() {
        @Override
        public SkinPlanJsonMode createFromParcel(Parcel in) {
            return new SkinPlanJsonMode(in);
        }

        @Override
        public SkinPlanJsonMode[] newArray(int size) {
            return new SkinPlanJsonMode[size];
        }
    };

    /** The unit of this plan type, or null. */
    public PlanUnit getPlanUnit(SkinPlanType type) {
        // A null list or null type returns null instead of throwing. The first unit whose planType
        // equals type.getValue() wins, so a later duplicate of that type is never returned.
        if (lsPlans != null && type != null) {
            for (PlanUnit unit : lsPlans) {
                if (unit.planType == type.getValue()) {
                    return unit;
                }
            }
        }
        return null;
    }

    /** The first unit of the catalogue, or null when it is empty. */
    public PlanUnit getDefaultUnit() {
        // Ignores disable: the first entry comes back even when it is disabled.
        return lsPlans == null || lsPlans.isEmpty() ? null : lsPlans.get(0);
    }

    /** One plan of the catalogue: its type, name and daily options. */
    public static class PlanUnit implements Parcelable {
        public int planType;
        public String typeName;
        public boolean disable;
        public List<OptionUnit> allOptions;

        public PlanUnit() {
        }

        /**
         * Must read in writeToParcel's order: planType, typeName, disable, then the options list.
         */
        protected PlanUnit(Parcel in) {
            planType = in.readInt();
            typeName = in.readString();
            // The boolean travels as one byte, 1 or 0; any non-zero byte reads as true.
            disable = in.readByte() != 0;
            allOptions = in.createTypedArrayList(OptionUnit.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(planType);
            dest.writeString(typeName);
            dest.writeByte((byte) (disable ? 1 : 0));
            dest.writeTypedList(allOptions);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlanUnit> CREATOR = new Creator<PlanUnit>() {
            @Override
            public PlanUnit createFromParcel(Parcel in) {
                return new PlanUnit(in);
            }

            @Override
            public PlanUnit[] newArray(int size) {
                return new PlanUnit[size];
            }
        };
    }

    /** One daily option of a plan: its number, text and icon name. */
    public static class OptionUnit implements Parcelable {
        public String number;
        public String options;
        public String icon_cur;

        public OptionUnit() {
        }

        /**
         * Three strings, read in the order they are written: number, options, icon_cur.
         */
        protected OptionUnit(Parcel in) {
            number = in.readString();
            options = in.readString();
            icon_cur = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeString(options);
            dest.writeString(icon_cur);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OptionUnit> CREATOR = new Creator<OptionUnit>() {
            @Override
            public OptionUnit createFromParcel(Parcel in) {
                return new OptionUnit(in);
            }

            @Override
            public OptionUnit[] newArray(int size) {
                return new OptionUnit[size];
            }
        };
    }

    /** Available units first, then by plan type. */
    public static class PlanUnitComarator implements Comparator<PlanUnit> {
        @Override
        public int compare(PlanUnit p1, PlanUnit p2) {
            // Enabled units come first. Example: p1 disabled and p2 enabled gives 1, so p2 sorts
            // ahead.
            if (p1.disable != p2.disable) {
                return p1.disable ? 1 : -1;
            }
            // Between units of equal availability, the sign of the difference orders by type.
            // Example: types 3 and 1 give 2, so type 1 comes first.
            return p1.planType - p2.planType;
        }
    }
}

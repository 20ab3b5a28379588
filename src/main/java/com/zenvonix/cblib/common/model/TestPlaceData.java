/*
 * Records one test's water and oil values for a place, with type, round, creator, score, value
 * type and creation time, and passes them across Android components as a Parcelable. The two value
 * setters average a new positive reading into the stored one when round is 2 or more, so setRound
 * has to come before those setters for averaging to apply. writeToParcel and CREATOR walk the same
 * fixed field order.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestPlaceData implements Parcelable {
    private int id;
    private int placeId;
    private int testType;
    private int oilyValue;
    private int waterValue;
    private int round;
    private String createTime;
    private int creator;
    private int score;
    private int valueType;

    public TestPlaceData() {

    }

    /**
     * Starts both readings at zero. In round 2 or later, a first setOilyValue(60) therefore stores
     * (0 + 60) / 2 = 30.
     */
    public TestPlaceData(int placeId, int testType, int round, int creator, String createTime) {
        this(placeId, testType, 0, 0, round, creator, createTime);
    }

    /**
     * Takes water before oil, unlike the field order. The id stays 0, and valueType and score are
     * set to 0.
     */
    public TestPlaceData(int placeId, int testType, int waterValue, int oilyValue,
                         int round, int creator, String createTime) {
        this.placeId = placeId;
        this.testType = testType;
        this.oilyValue = oilyValue;
        this.waterValue = waterValue;
        this.round = round;
        this.creator = creator;
        this.createTime = createTime;
        this.valueType = 0;
        this.score = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getOilyValue() {
        return oilyValue;
    }

    /**
     * From round 2 onward, a positive reading is averaged with the stored one: stored 40 with new
     * 60 gives 50, and then new 80 gives 65, so later readings carry more weight. If round is
     * below 2 or the reading is zero or less, the new value simply replaces the old one.
     */
    public void setOilyValue(int oilyValue) {
        if(oilyValue > 0 && round >= 2) {
            this.oilyValue = (this.oilyValue + oilyValue) / 2;
        }
        else {
            this.oilyValue = oilyValue;
        }
    }

    public int getWaterValue() {
        return waterValue;
    }

    /**
     * Follows the same rule as setOilyValue: in round 2, stored 20 with new 31 gives 51 / 2 = 25
     * after integer division.
     */
    public void setWaterValue(int waterValue) {
        if(waterValue > 0 && round >= 2) {
            this.waterValue = (this.waterValue + waterValue) / 2;
        }
        else {
            this.waterValue = waterValue;
        }
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "TestPlaceData{" +
                "id=" + id +
                ", placeId=" + placeId +
                ", testType=" + testType +
                ", oilyValue=" + oilyValue +
                ", waterValue=" + waterValue +
                ", round=" + round +
                ", creator=" + creator +
                ", score=" + score +
                ", valueType=" + valueType +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public static final Creator<TestPlaceData> CREATOR = new Creator<TestPlaceData>() {
        @Override
        public TestPlaceData[] newArray(int size) {
            return new TestPlaceData[size];
        }

        @Override
        public TestPlaceData createFromParcel(Parcel source) {
            // Assigns fields directly, which bypasses the averaging setters so parceled values
            // come back unchanged. The read order must match writeToParcel.
            TestPlaceData data = new TestPlaceData();
            data.id = source.readInt();
            data.placeId = source.readInt();
            data.testType = source.readInt();
            data.oilyValue = source.readInt();
            data.waterValue = source.readInt();
            data.round = source.readInt();
            data.creator = source.readInt();
            data.score = source.readInt();
            data.valueType = source.readInt();
            data.createTime = source.readString();
            return data;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(placeId);
        dest.writeInt(testType);
        dest.writeInt(oilyValue);
        dest.writeInt(waterValue);
        dest.writeInt(round);
        dest.writeInt(creator);
        dest.writeInt(score);
        dest.writeInt(valueType);
        dest.writeString(createTime);
    }
}

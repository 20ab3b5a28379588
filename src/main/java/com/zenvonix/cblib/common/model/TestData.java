/*
 * Holds one test's water and oil readings as a list of Value objects, together with place,
 * creator, score, id and device type, and keeps an average reading in step with that list.
 * setValues and addValue both recompute avgValue through calcAvgValue, and the averaging method
 * depends on deviceType at that moment, so the device type should be set before readings arrive.
 * Instances cross Android components as a Parcelable, and writeToParcel and CREATOR share one
 * fixed field order.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestData implements Parcelable {
    public static final String DEVICE_TYPE_MIZI = "mizi";
    public static final String DEVICE_TYPE_MIRROR = "xiaomojing";
    public static final String DEVICE_TYPE_MOIST = "shuisu";
    public static final String DEVICE_TYPE_UNKOWN = "";

    private long id;
    private int testPlace;
    private String deviceType;
    private ArrayList<Value> values;
    private int testScore;

    private int testCreator;

    /**
     * Starts as an empty Value. Each setValues or addValue call recomputes it; the mirror branch
     * replaces the object, while the other branch updates the existing one in place.
     */
    private Value avgValue;

    public long getId() {
        return id;
    }

    /**
     * Takes an int although the field is a long, so ids above int range can only be restored from
     * a parcel.
     */
    public void setId(int id) {
        this.id = id;
    }

    public TestData() {
        this(0,0);
    }

    public TestData(int place, int testCreator) {
        this.avgValue = new Value();
        this.testPlace = place;
        this.testCreator = testCreator;
        this.deviceType = DEVICE_TYPE_UNKOWN;
        this.values = new ArrayList<>();
    }

    public int getTestPlace() {
        return testPlace;
    }

    public void setTestPlace(int testPlace) {
        this.testPlace = testPlace;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    /**
     * Stores the caller's list by reference and recomputes the average at once. The list must not
     * be null, because calcAvgValue reads it immediately.
     */
    public void setValues(ArrayList<Value> values) {
        this.values = values;
        calcAvgValue(values);
    }

    public int getTestScore() {
        return testScore;
    }

    public void setTestScore(int testScore) {
        this.testScore = testScore;
    }

    public int getTestCreator() {
        return testCreator;
    }

    public void setTestCreator(int testCreator) {
        this.testCreator = testCreator;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void clearZero() {
    }

    /**
     * When there are no readings, returns a fresh empty Value rather than null, and does not store
     * it, so callers need no null check.
     */
    public Value getLastValue() {
        if(values != null && !values.isEmpty()) {
            return values.get(values.size() - 1);
        }
        return new Value();
    }

    public Value getAvgValue() {
        return avgValue;
    }

    /**
     * Resets only the average and leaves the readings in place, so the next addValue rebuilds the
     * average from every stored reading.
     */
    public void clearAvgValue() {
        this.avgValue = new Value();
    }

    /**
     * Returns the list size after adding and recomputing. Returns -1 and changes nothing when the
     * value or the list is null.
     */
    public int addValue(Value v) {
        if(values != null && v != null) {
            values.add(v);
            calcAvgValue(values);
            return values.size();
        }
        return -1;
    }

    /**
     * With the mirror device type, a clone of the first reading becomes the average. Any other
     * type takes the integer mean of water and oil over all readings; for example, waters 30 and
     * 45 give 75 / 2 = 37, because the fraction is dropped.
     */
    private void calcAvgValue(ArrayList<Value> list) {
        // An empty list yields a fresh empty Value, which also keeps the divisions below from
        // dividing by zero.
        if(list.isEmpty()) {
            avgValue = new Value();
            return;
        }
        if(DEVICE_TYPE_MIRROR.equalsIgnoreCase(deviceType)
                && list.get(0) != null) {
            avgValue = list.get(0).clone();
        }
        else {
            int water = 0;
            int oil = 0;
            for(Value value : list) {
                water += value.getWater();
                oil += value.getOil();
            }

            int avgWater = water / list.size();
            int avgOil = oil / list.size();

            // Writes into the current average object, so a Value previously returned by
            // getAvgValue shows the new numbers.
            avgValue.setWater(avgWater);
            avgValue.setOil(avgOil);
        }
    }

    public static final Creator<TestData> CREATOR = new Creator<TestData>() {
        @Override
        public TestData[] newArray(int size) {
            return new TestData[size];
        }

        @Override
        public TestData createFromParcel(Parcel source) {
            // Reads place, creator, values, average, id, score and device type, in the order
            // writeToParcel writes them. This overwrites the constructor's default list and
            // average, and the average is taken as stored rather than recomputed.
            TestData data = new TestData(source.readInt(), source.readInt());
            data.values = source.readArrayList(Value.class.getClassLoader());
            data.avgValue = source.readParcelable(Value.class.getClassLoader());
            data.id = source.readLong();
            data.testScore = source.readInt();
            data.deviceType = source.readString();
            return data;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testPlace);
        dest.writeInt(testCreator);
        dest.writeList(values);
        dest.writeParcelable(avgValue, flags);
        dest.writeLong(id);
        dest.writeInt(testScore);
        dest.writeString(deviceType);
    }

    private void jsonToBean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Class cls = this.getClass();
        Field[] fields = cls.getDeclaredFields();
        for(Field field : fields) {
        }
    }

    private void beanToJson() {

    }

    @Override
    public String toString() {
        return "TestData{" +
                "id=" + id +
                ", testPlace=" + testPlace +
                ", deviceType='" + deviceType + '\'' +
                ", values=" + values +
                ", testScore=" + testScore +
                ", testCreator=" + testCreator +
                ", avgValue=" + avgValue +
                '}';
    }
}

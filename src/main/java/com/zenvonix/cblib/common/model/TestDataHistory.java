/*
 * Plain holder for one dated pair of oil and water numbers, with the date kept as a string so that
 * any parsing or formatting is left to the caller.
 */
package com.zenvonix.cblib.common.model;

public class TestDataHistory {
    private String date;
    private int oilNum;
    private int waterNum;

    public int getOilNum() {
        return oilNum;
    }

    public void setOilNum(int oilNum) {
        this.oilNum = oilNum;
    }

    public int getWaterNum() {
        return waterNum;
    }

    public void setWaterNum(int waterNum) {
        this.waterNum = waterNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Plain holder for two water ranks and two oil ranks, with setters that store any int unchanged
 * and no check that ties the four values together.
 */
package com.zenvonix.cblib.common.model;

/**
 * 分数排行对象
 */
public class Rank {

    private int mWaterRankOne;
    private int mOilRankOne;
    private int mWaterRankTwo;
    private int mOilRankTwo;

    public int getWaterRankOne() {
        return mWaterRankOne;
    }

    public void setWaterRankOne(int mWaterRankOne) {
        this.mWaterRankOne = mWaterRankOne;
    }

    public int getOilRankOne() {
        return mOilRankOne;
    }

    public void setOilRankOne(int mOilRankOne) {
        this.mOilRankOne = mOilRankOne;
    }

    public int getWaterRankTwo() {
        return mWaterRankTwo;
    }

    public void setWaterRankTwo(int mWaterRankTwo) {
        this.mWaterRankTwo = mWaterRankTwo;
    }

    public int getOilRankTwo() {
        return mOilRankTwo;
    }

    public void setOilRankTwo(int mOilRankTwo) {
        this.mOilRankTwo = mOilRankTwo;
    }
}

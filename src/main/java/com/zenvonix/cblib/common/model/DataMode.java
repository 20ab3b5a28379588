package com.zenvonix.cblib.common.model;

import com.zenvonix.cblib.common.constant.DateFormats;
import com.zenvonix.cblib.common.enums.AnalysisResultLevel;

import java.util.Date;

/**
 * Fields every test result row and section share: its score with the range and level it falls in,
 * its texts and when it was tested.
 */
public class DataMode {
    protected long id;
    protected float[] range;
    protected int score;
    protected int rangeImageRes;
    protected String name;
    protected String desc;
    protected boolean open;
    protected AnalysisResultLevel level;
    protected int parentId;
    protected Date testDate;
    protected String testDateString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public float[] getRange() {
        return range;
    }

    public int getRangeImageRes() {
        return rangeImageRes;
    }

    public AnalysisResultLevel getLevel() {
        return level;
    }

    public Date getTestDate() {
        return testDate;
    }

    /** Sets the test time and its "yyyy-MM-dd HH:mm:ss" text; null clears both. */
    public void setTestDate(Date testDate) {
        this.testDate = testDate;
        this.testDateString = testDate == null ? null : DateFormats.dateTimeFormat.format(testDate);
    }

    public String getTestDateString() {
        return testDateString;
    }

    /** The test time in milliseconds, or now when the result has no test time yet. */
    public long getCurrentTestTime() {
        return testDate != null ? testDate.getTime() : System.currentTimeMillis();
    }
}

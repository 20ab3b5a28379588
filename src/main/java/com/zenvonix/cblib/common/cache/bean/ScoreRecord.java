/*
 * Holds one score entry whose date is kept as a string, alongside score, count and part values;
 * both date getters parse that string with DateFormats.dateFormat and re-format it, and return the
 * stored string unchanged when parsing fails.
 */
package com.zenvonix.cblib.common.cache.bean;

import com.zenvonix.cblib.common.constant.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScoreRecord {
    private String date;
    private int score;
    private int count;
    private int part;
    /**
     * Starts as the shared short format, but getFormatDate replaces it with a new MM/dd formatter
     * on every call.
     */
    SimpleDateFormat recordFormat = DateFormats.shortDateFormat;

    public String getChineseDate() {
        String date = this.date;
        try {
            Date parsedDate = DateFormats.dateFormat.parse(this.date);

            date = DateFormats.chineseDateFormat.format(parsedDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public String getDate() {
        return date;
    }

    public String getFormatDate() {
        String date = this.date;

        // MM/dd keeps only the two-digit month and day, so a parsed date of 7 March gives "03/07".
        recordFormat = new SimpleDateFormat("MM/dd");
        try {
            Date parsedDate = DateFormats.dateFormat.parse(this.date);

            date = recordFormat.format(parsedDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}

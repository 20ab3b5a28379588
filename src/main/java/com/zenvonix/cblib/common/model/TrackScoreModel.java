/*
 * Extends ScoreRecord with a server id and two label lists, good and bad, each filled by splitting
 * a comma-separated string. The getters return the live lists, so a caller that modifies them
 * changes this object's labels. The string setters replace a list instead of appending to it.
 */
package com.zenvonix.cblib.common.model;

import com.zenvonix.cblib.common.cache.bean.ScoreRecord;

import java.util.ArrayList;
import java.util.List;

public class TrackScoreModel extends ScoreRecord {
    private long serverId;

    private List<String> labelGood = new ArrayList<>();

    private List<String> labelBad = new ArrayList<>();

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public List<String> getLabelGood() {
        return labelGood;
    }

    public List<String> getLabelBad() {
        return labelBad;
    }

    public void setGoodStr(String goodStr) {
        this.labelGood = splitLabels(goodStr);
    }

    public void setBadStr(String badStr) {
        this.labelBad = splitLabels(badStr);
    }

    // Splits a comma-separated label string into a list.
    private List<String> splitLabels(String str) {
        // Null or empty input gives an empty list, never null. split keeps inner empty pieces and
        // surrounding spaces but drops trailing empty ones, so "a,,b " yields "a", "" and "b ".
        if(str == null || str.length() == 0) {
            return new ArrayList<>();
        }

        String[] strings = str.split(",");
        List<String> strList = new ArrayList<>();
        for(String string : strings) {
            strList.add(string);
        }
        return strList;
    }
}

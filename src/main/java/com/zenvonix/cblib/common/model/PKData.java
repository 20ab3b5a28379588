/*
 * Serializable test result: a test type with a list of items, each pairing a score with a defeat
 * percentage. Both classes fix serialVersionUID at 1. The list passed in is stored as given, so
 * serialising a PKData also requires that list to be serializable.
 */
package com.zenvonix.cblib.common.model;

import java.io.Serializable;
import java.util.List;

public class PKData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int testType;// 测试类型
    private List<PKDataItem> dataItems;// 数据

    public PKData(int _testType, List<PKDataItem> _dataItems) {
        this.testType = _testType;
        this.dataItems = _dataItems;
    }

    public void setTestType(final int _testType) {
        testType = _testType;
    }

    public int getTestType() {
        return testType;
    }

    public List<PKDataItem> getDataItems() {
        return dataItems;
    }

    public void setDataItems(final List<PKDataItem> _dataItems) {
        dataItems = _dataItems;
    }

    /**
     * Declared static, so an item carries no reference to an enclosing PKData and serialises on
     * its own.
     */
    public static class PKDataItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private int score;// 对应的分数
        private int defeatPercent;// 打败的百分比

        public int getScore() {
            return score;
        }

        public void setScore(final int _score) {
            score = _score;
        }

        public int getDefeatPercent() {
            return defeatPercent;
        }

        public void setDefeatPercent(final int _defeatPercent) {
            defeatPercent = _defeatPercent;
        }

        public PKDataItem(final int _score, final int _defeatPercent) {
            score = _score;
            defeatPercent = _defeatPercent;
        }
    }


}

/*
 * Represents a labelled entry with an id, a sort value, a selection flag and a good-or-bad Level.
 * The Level is either set directly or derived lazily from an int tagType, and SortComparator
 * orders entries by that Level.
 */
package com.zenvonix.cblib.common.model;

import java.util.Comparator;

public class JournalModel {
    public int id;
    public String label;
    public int sort;
    private int tagType;
    private Level type;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public JournalModel(int id, Level type, String label, int sort) {
        this.type = type;
        this.id = id;
        this.label = label;
        this.sort = sort;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public static enum Level {
        LevelTypeGood(0), LevelTypeBad(1);

        private Level(int value) {
            this.value = value;
        }

        private int value = 0;

        /**
         * Maps 0 to LevelTypeGood and 1 to LevelTypeBad; any other int, such as 5, falls back to
         * LevelTypeGood.
         */
        public static Level valueOf(int value) { // 手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return LevelTypeGood;
                case 1:
                    return LevelTypeBad;
                default:
                    return LevelTypeGood;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Derives type from tagType only while type is null and then caches it, so setTagType has no
     * effect once type is set.
     */
    public Level getType() {
        if (type == null) {
            type = Level.valueOf(tagType);
        }
        return type;
    }

    public void setType(Level type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public static class SortComparator implements Comparator<JournalModel> {

        /**
         * Orders by Level value alone, so good entries (0) come before bad ones (1) and sort is
         * not consulted; comparison may cache a derived type.
         */
        @Override
        public int compare(JournalModel o1, JournalModel o2) {
            return o1.getType().value() > o2.getType().value() ? 1
                    : o1.getType().value() < o2.getType().value() ? -1 : 0;
        }

    }

    public String getLabel() {
        return this.label;
    }
}

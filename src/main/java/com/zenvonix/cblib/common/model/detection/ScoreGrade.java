package com.zenvonix.cblib.common.model.detection;

/**
 * A score placed in one of a fixed set of grades.
 */
public interface ScoreGrade {
    int getGrade();
}

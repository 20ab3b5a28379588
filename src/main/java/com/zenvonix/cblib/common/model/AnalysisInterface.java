package com.zenvonix.cblib.common.model;

/**
 * A test result that works out its name, level and rank from its score.
 */
public interface AnalysisInterface {
    void analysis();

    void analysisRank();

    void analysisLevel();

    void analysisName();
}

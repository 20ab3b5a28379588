/*
 * Builds one ScoreEvaluator when constructed and keeps it in a private field.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

public class AnalysisHolder {

    private ScoreEvaluator scoreEvaluator;

    public AnalysisHolder() {
        scoreEvaluator = new ScoreEvaluator();
    }
}

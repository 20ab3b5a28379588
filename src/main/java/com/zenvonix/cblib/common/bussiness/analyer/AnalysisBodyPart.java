/*
 * Face regions a skin-analysis result can refer to, plus an unknown region.
 */
package com.zenvonix.cblib.common.bussiness.analyer;

public enum AnalysisBodyPart {
    AnalysisUnknowPart,
    AnalysisAllFacePart,
    AnalysisForeheadPart,
    AnalysisFacePart,
    AnalysisEyesPart,
    AnalysisNosePart,
    AnalysisChinPart
}

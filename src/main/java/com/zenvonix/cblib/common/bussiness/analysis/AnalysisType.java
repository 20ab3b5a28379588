package com.zenvonix.cblib.common.bussiness.analysis;

/**
 * 测试建议和评价类别，具体包括：\n
 * 总评AnalysisTypeAnalysis，\n
 * 解决办法AnalysisTypeMeasures，\n
 * 预防措施AnalysisTypePreventionMeasures，\n
 * 护理建议AnalysisTypeNursingAdvice，\n
 * 生活建议AnalysisTypeLifeAdvice，\n
 * 产品推荐AnalysisTypeProductsChoice，\n
 * 以及测试结果处显示的文字类别AnalysisTypeText37，AnalysisTypeText39，AnalysisTypeTextImage1，AnalysisTypeTextImage2，AnalysisTypeTextTitle
 */
public enum AnalysisType {
    
    /**
     * 总评类别
     */
    AnalysisTypeAnalysis,
    
    /**
     * 解决办法类别
     */
    AnalysisTypeMeasures,
    
    /**
     * 预防措施类别
     */
    AnalysisTypePreventionMeasures,
    
    /**
     * 护理建议类别
     */
    AnalysisTypeNursingAdvice,
    
    /**
     * 生活贴士类别
     */
    AnalysisTypeLifeAdvice,
    
    /**
     * 产品建议类别
     */
    AnalysisTypeProductsChoice,
    
    /**
     * 测试结果处显示的文字类别
     */
    AnalysisTypeText37,
    
    /**
     * 测试结果处显示的文字类别
     */
    AnalysisTypeText39,
    
    /**
     * 测试结果地方图片左面的文字类别
     */
    AnalysisTypeTextImage1,
    
    /**
     * 测试结果地方图片上面的文字类别
     */
    AnalysisTypeTextImage2,
    
    /**
     * 测试结果地方标题文字类别
     */
    AnalysisTypeTextTitle
}

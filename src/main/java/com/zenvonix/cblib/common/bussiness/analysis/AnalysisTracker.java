package com.zenvonix.cblib.common.bussiness.analysis;

/**
 * Tracks what a result screen shows of an analysis. Screens hold one; nothing is tracked yet.
 */
public class AnalysisTracker {
}

package com.zenvonix.cblib.common.bussiness.analysis;

/**
 * An event of a result screen, for AnalysisTracker. Screens hold one; nothing is reported yet.
 */
public class AnalysisEvent {
}

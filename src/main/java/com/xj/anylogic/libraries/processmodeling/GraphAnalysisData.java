package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Holds the maximum value collected during graph analysis.
 */
@AnyLogicInternalAPI
public class GraphAnalysisData {
	/**
	 * Starts at 1, so the result is at least 1 even if nothing larger is recorded.
	 */
	int max = 1;
	
	/**
	 * Keeps only larger values; equal or smaller ones are ignored.
	 */
	final void raiseMax(int val) {
		if (val > max)
			max = val;
	}
}

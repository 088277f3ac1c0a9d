package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's continuous variable: any value between the bounds.
 */
public class COptQuestContinuousVariable extends COptQuestVariable {

	public COptQuestContinuousVariable() {
	}

	public COptQuestContinuousVariable(String name, double lowerBound, double upperBound) {
		SetName(name);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}
}

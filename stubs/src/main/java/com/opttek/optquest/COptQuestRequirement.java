package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's requirement: an output value that a solution must keep
 * between two bounds to be feasible. The value is set per replication and averaged.
 */
public class COptQuestRequirement {

	double lowerBound = Double.NEGATIVE_INFINITY;
	double upperBound = Double.POSITIVE_INFINITY;

	public void SetLowerBound(double value) {
		lowerBound = value;
	}

	public void SetUpperBound(double value) {
		upperBound = value;
	}

	final boolean isSatisfied(double value) {
		return value >= lowerBound && value <= upperBound;
	}
}

package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's equality linear constraint.
 */
public class COptQuestEQConstraint extends COptQuestConstraint {

	@Override
	boolean isSatisfied(COptQuestSolution solution) {
		return Math.abs(lhs(solution) - rhs) <= COptQuestStringConstraint.TOLERANCE;
	}
}

package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's "less than or equal" linear constraint.
 */
public class COptQuestLEConstraint extends COptQuestConstraint {

	@Override
	boolean isSatisfied(COptQuestSolution solution) {
		return lhs(solution) <= rhs + COptQuestStringConstraint.TOLERANCE;
	}
}

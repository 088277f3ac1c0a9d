package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's "greater than or equal" linear constraint.
 */
public class COptQuestGEConstraint extends COptQuestConstraint {

	@Override
	boolean isSatisfied(COptQuestSolution solution) {
		return lhs(solution) >= rhs - COptQuestStringConstraint.TOLERANCE;
	}
}

package com.opttek.optquest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the optimizer library's linear constraint: the sum of coefficient times variable
 * compared with a right-hand side. Candidate solutions that break it are never evaluated.
 */
public abstract class COptQuestConstraint {

	private final Map<COptQuestVariable, Double> terms = new LinkedHashMap<COptQuestVariable, Double>();

	double rhs;

	public void SetRHS(double rhs) {
		this.rhs = rhs;
	}

	public void AddVariable(COptQuestVariable variable, double coefficient) throws COptQuestException {
		if (variable == null) {
			throw new COptQuestException(-15110, "Constraint variable is null");
		}
		terms.put(variable, coefficient);
	}

	/** Left-hand side at the given solution. */
	final double lhs(COptQuestSolution solution) {
		double sum = 0;
		for (Map.Entry<COptQuestVariable, Double> term : terms.entrySet()) {
			sum += term.getValue() * solution.value(term.getKey());
		}
		return sum;
	}

	abstract boolean isSatisfied(COptQuestSolution solution);
}

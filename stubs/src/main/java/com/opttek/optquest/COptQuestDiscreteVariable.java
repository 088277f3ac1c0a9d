package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's discrete variable: values from the lower bound upwards in
 * steps of the step size, not above the upper bound.
 */
public class COptQuestDiscreteVariable extends COptQuestVariable {

	private double stepSize = 1;

	public COptQuestDiscreteVariable() {
	}

	public COptQuestDiscreteVariable(String name, double lowerBound, double upperBound, double stepSize) {
		SetName(name);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.stepSize = stepSize;
	}

	@Override
	public void SetStepSize(double value) throws COptQuestException {
		if (!(value > 0)) {
			throw new COptQuestException(-15102, "Variable " + GetName() + ": step size must be positive");
		}
		stepSize = value;
	}

	@Override
	double snap(double value) {
		final double steps = Math.floor((upperBound - lowerBound) / stepSize + 1e-9);
		final double k = Math.max(0, Math.min(steps, Math.round((value - lowerBound) / stepSize)));
		return lowerBound + k * stepSize;
	}
}

package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's decision variable: a named value between two bounds.
 */
public abstract class COptQuestVariable {

	private String name;
	double lowerBound = 0;
	double upperBound = 1;

	public void SetName(String name) {
		this.name = name;
	}

	public String GetName() {
		return name;
	}

	public void SetLowerBound(double value) throws COptQuestException {
		lowerBound = value;
	}

	public void SetUpperBound(double value) throws COptQuestException {
		upperBound = value;
	}

	/**
	 * Sets the step between the allowed values; only discrete variables have one.
	 */
	public void SetStepSize(double value) throws COptQuestException {
		throw new COptQuestException(-15100, "Variable " + name + " has no step size");
	}

	/** Moves a value onto the variable's domain. */
	double snap(double value) {
		return Math.max(lowerBound, Math.min(upperBound, value));
	}

	void check() throws COptQuestException {
		if (!(lowerBound <= upperBound)) {
			throw new COptQuestException(-15101, "Variable " + name + ": lower bound exceeds upper bound");
		}
	}
}

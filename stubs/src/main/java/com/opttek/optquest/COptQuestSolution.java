package com.opttek.optquest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the optimizer library's solution. The optimization makes one for every
 * replication it hands to {@link COptQuestOptimization#Evaluate(COptQuestSolution)}, and keeps
 * one record per candidate (iteration) that averages the replications' objective and
 * requirement values.
 */
public class COptQuestSolution {

	final COptQuestOptimization owner;

	final Map<COptQuestVariable, Double> values = new LinkedHashMap<COptQuestVariable, Double>();

	final Map<COptQuestRequirement, Double> requirementValues = new HashMap<COptQuestRequirement, Double>();

	int iteration = -1;
	int replication = 0;
	boolean lastReplication = false;
	double objectiveValue = Double.NaN;
	boolean feasible = false;

	/** The candidate record a replication belongs to; null for records and suggestions. */
	COptQuestSolution record;

	// record bookkeeping
	int dispatched = 0;
	int inFlight = 0;
	boolean done = false;
	boolean completed = false;
	double sum = 0;
	double sumSq = 0;
	final Map<COptQuestRequirement, Double> requirementSums = new HashMap<COptQuestRequirement, Double>();

	COptQuestSolution(COptQuestOptimization owner) {
		this.owner = owner;
	}

	public int GetIteration() {
		return iteration;
	}

	public int GetReplication() throws COptQuestException {
		return replication;
	}

	public boolean IsLastReplication() throws COptQuestException {
		return lastReplication;
	}

	public double GetObjectiveValue() throws COptQuestException {
		return objectiveValue;
	}

	public boolean IsFeasible() throws COptQuestException {
		return feasible;
	}

	public double GetVariableValue(COptQuestVariable variable) throws COptQuestException {
		final Double v = values.get(variable);
		if (v == null) {
			throw new COptQuestException(-15140, "Variable " + (variable != null ? variable.GetName() : null) + " is not in the solution");
		}
		return v;
	}

	public void SetVariableValue(COptQuestVariable variable, double value) throws COptQuestException {
		if (variable == null) {
			throw new COptQuestException(-15141, "Variable is null");
		}
		values.put(variable, value);
	}

	public void SetObjectiveValue(COptQuestUserControlledObjective objective, double value) {
		objectiveValue = value;
	}

	public void SetRequirementValue(COptQuestRequirement requirement, double value) throws COptQuestException {
		if (requirement == null) {
			throw new COptQuestException(-15142, "Requirement is null");
		}
		requirementValues.put(requirement, value);
	}

	final double value(COptQuestVariable variable) {
		final Double v = values.get(variable);
		return v != null ? v : Double.NaN;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("#").append(iteration).append(' ');
		for (Map.Entry<COptQuestVariable, Double> e : values.entrySet()) {
			sb.append(e.getKey().GetName()).append('=').append(e.getValue()).append(' ');
		}
		return sb.append("objective=").append(objectiveValue).append(feasible ? "" : " (infeasible)").toString();
	}
}

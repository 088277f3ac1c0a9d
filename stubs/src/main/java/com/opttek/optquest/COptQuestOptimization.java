package com.opttek.optquest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the optimizer library (not available from any registry). It searches the box of
 * the bounded variables (continuous, or discrete with a step) for the best value of a
 * user-controlled objective: suggested solutions first, then the centre, a set of random points
 * and an adaptive local search around the best solution so far, with occasional random points.
 * Linear and text constraints filter candidates before they are evaluated; requirements decide
 * feasibility after evaluation. Each candidate is evaluated by one or more replications through
 * {@link #Evaluate(COptQuestSolution)}, which subclasses override; with
 * {@link #SetEvaluate(int)} above one, up to that many replications are outstanding at once and
 * the subclass hands finished ones back through {@link #EvaluateComplete(COptQuestSolution)}
 * (a call with {@code null} waits for results). Only solutions actually evaluated are reported.
 */
public class COptQuestOptimization {

	/** Key given by the caller at construction; kept as given. */
	private final int key;

	private final List<COptQuestVariable> variables = new ArrayList<COptQuestVariable>();
	private final List<COptQuestConstraint> constraints = new ArrayList<COptQuestConstraint>();
	private final List<COptQuestStringConstraint> stringConstraints = new ArrayList<COptQuestStringConstraint>();
	private final List<COptQuestRequirement> requirements = new ArrayList<COptQuestRequirement>();
	private final List<COptQuestSolution> suggested = new ArrayList<COptQuestSolution>();
	private COptQuestUserControlledObjective objective;

	private int maximumIterations = 100;
	private boolean autoStop = false;
	private boolean userControlledStop = false;
	private boolean useReplications = false;
	private int minimumReplications = 1;
	private int maximumReplications = 1;
	private int evaluations = 1;

	/** Candidate records in the order they were made. */
	private final List<COptQuestSolution> records = new ArrayList<COptQuestSolution>();
	private final Set<List<Double>> seen = new HashSet<List<Double>>();
	private volatile COptQuestSolution best;
	private volatile int completedIterations = 0;
	private int inFlight = 0;
	private volatile boolean stopRequested = false;
	private boolean exhausted = false;
	private int lastImprovement = 0;

	/** Local search radius as a fraction of each variable's range. */
	private double scale;
	private Random random;

	/** Consecutive iterations without improvement after which automatic stop ends the search. */
	private static final int AUTO_STOP_WINDOW = 100;

	public COptQuestOptimization() {
		this(0);
	}

	public COptQuestOptimization(int key) {
		this.key = key;
		SearchRestartInternal();
	}

	// ---------------- problem definition ----------------

	public void AddVariable(COptQuestVariable variable) throws COptQuestException {
		if (variable == null) {
			throw new COptQuestException(-15000, "Variable is null");
		}
		variables.add(variable);
	}

	public void AddConstraint(COptQuestConstraint constraint) {
		constraints.add(constraint);
	}

	public void AddConstraint(COptQuestStringConstraint constraint) throws COptQuestException {
		if (constraint == null) {
			throw new COptQuestException(-15001, "Constraint is null");
		}
		stringConstraints.add(constraint);
	}

	public void AddRequirement(COptQuestRequirement requirement) throws COptQuestException {
		if (requirement == null) {
			throw new COptQuestException(-15002, "Requirement is null");
		}
		requirements.add(requirement);
	}

	public void AddObjective(COptQuestUserControlledObjective objective) throws COptQuestException {
		if (objective == null) {
			throw new COptQuestException(-15003, "Objective is null");
		}
		this.objective = objective;
	}

	public COptQuestSolution CreateSolution() throws COptQuestException {
		return new COptQuestSolution(this);
	}

	public void AddSuggestedSolution(COptQuestSolution solution) throws COptQuestException {
		if (solution == null) {
			throw new COptQuestException(-15004, "Suggested solution is null");
		}
		suggested.add(solution);
	}

	public void SetMaximumIterations(int iterations) {
		maximumIterations = iterations;
	}

	public int GetMaximumIterations() {
		return maximumIterations;
	}

	public void SetAutoStop(boolean autoStop) {
		this.autoStop = autoStop;
	}

	public void SetUserControlledStop(boolean userControlledStop) {
		this.userControlledStop = userControlledStop;
	}

	public void SetRejectNonLinear(boolean reject) {
	}

	public void SetUseReplications(boolean use) throws COptQuestException {
		useReplications = use;
	}

	public boolean GetUseReplications() throws COptQuestException {
		return useReplications;
	}

	public void SetMinimumReplications(int n) throws COptQuestException {
		if (n < 1) {
			throw new COptQuestException(-15005, "Minimum replications must be positive");
		}
		minimumReplications = n;
	}

	public void SetMaximumReplications(int n) throws COptQuestException {
		if (n < 1) {
			throw new COptQuestException(-15006, "Maximum replications must be positive");
		}
		maximumReplications = n;
	}

	/**
	 * Sets how many replications may be outstanding at once; above one, results come back through
	 * {@link #EvaluateComplete(COptQuestSolution)}.
	 */
	public void SetEvaluate(int evaluations) {
		this.evaluations = Math.max(1, evaluations);
	}

	// ---------------- results ----------------

	public int GetNumberofCompletedIterations() {
		return completedIterations;
	}

	public COptQuestSolution GetBestSolution() {
		return best;
	}

	/**
	 * The evaluated candidate of the given rank, 1 being the best; null if there are fewer.
	 */
	public COptQuestSolution GetNthBestSolution(int rank) throws COptQuestException {
		if (rank < 1) {
			throw new COptQuestException(-15007, "Rank must be positive");
		}
		final List<COptQuestSolution> done = new ArrayList<COptQuestSolution>();
		synchronized (records) {
			for (COptQuestSolution r : records) {
				if (r.done) {
					done.add(r);
				}
			}
		}
		Collections.sort(done, new Comparator<COptQuestSolution>() {
			@Override
			public int compare(COptQuestSolution a, COptQuestSolution b) {
				return isBetter(a, b) ? -1 : isBetter(b, a) ? 1 : a.iteration - b.iteration;
			}
		});
		return rank <= done.size() ? done.get(rank - 1) : null;
	}

	// ---------------- callbacks ----------------

	/**
	 * Evaluates one replication: sets its objective (and requirement) values. Subclasses
	 * override this; the base class evaluates nothing.
	 */
	public void Evaluate(COptQuestSolution solution) throws COptQuestException {
	}

	/** Called after each finished replication with the record of its candidate. */
	public void MonitorStatus(COptQuestSolution solution) throws COptQuestException {
	}

	/** Hands back a replication finished asynchronously. */
	public void EvaluateComplete(COptQuestSolution solution) throws COptQuestException {
		if (solution == null || solution.owner != this || solution.record == null || solution.completed) {
			throw new COptQuestException(-15008, "Not an outstanding solution of this optimization");
		}
		complete(solution);
	}

	public void StopOptimization() {
		stopRequested = true;
	}

	// ---------------- search ----------------

	public void Optimize() throws COptQuestException {
		check();
		search();
	}

	/** Continues a stopped search with the same records. */
	public void OptimizeAdditional() throws COptQuestException {
		check();
		search();
	}

	/** Recomputes the best solution from the records. */
	public void Recalculate() throws COptQuestException {
		COptQuestSolution b = null;
		synchronized (records) {
			for (COptQuestSolution r : records) {
				if (r.done && (b == null || isBetter(r, b))) {
					b = r;
				}
			}
		}
		best = b;
	}

	/** Starts the local search afresh (the records stay). */
	public void SearchRestart() throws COptQuestException {
		SearchRestartInternal();
	}

	private void SearchRestartInternal() {
		scale = 0.2;
		random = new Random(20071L + key);
		exhausted = false;
	}

	private void check() throws COptQuestException {
		if (variables.isEmpty()) {
			throw new COptQuestException(-15200, "The problem has no variables");
		}
		if (objective == null) {
			throw new COptQuestException(-15201, "The problem has no objective");
		}
		for (COptQuestVariable v : variables) {
			v.check();
		}
		stopRequested = false;
	}

	private void search() throws COptQuestException {
		final boolean parallel = evaluations > 1;
		while (!stopRequested) {
			final COptQuestSolution replication = inFlight < evaluations ? nextReplication() : null;
			if (replication != null) {
				inFlight++;
				Evaluate(replication);
				if (!parallel) {
					complete(replication);
				}
			} else if (inFlight > 0 && parallel) {
				Evaluate(null);
			} else {
				break;
			}
		}
	}

	private int replicationsWanted() {
		return useReplications ? maximumReplications : 1;
	}

	private boolean variableReplications() {
		return useReplications && objective.confidenceType != 0 && minimumReplications < maximumReplications;
	}

	/** The next replication to hand out, or null if none is due now. */
	private COptQuestSolution nextReplication() throws COptQuestException {
		synchronized (records) {
			for (COptQuestSolution r : records) {
				if (!r.done && r.dispatched < replicationsWanted()
						&& (!variableReplications() || r.dispatched < minimumReplications || r.inFlight == 0)) {
					return newReplication(r);
				}
			}
		}
		if (exhausted || (!userControlledStop && records.size() >= maximumIterations)) {
			return null;
		}
		final COptQuestSolution r = newCandidate();
		if (r == null) {
			exhausted = true;
			return null;
		}
		synchronized (records) {
			records.add(r);
		}
		return newReplication(r);
	}

	private COptQuestSolution newReplication(COptQuestSolution r) {
		final COptQuestSolution s = new COptQuestSolution(this);
		s.record = r;
		s.values.putAll(r.values);
		s.iteration = r.iteration;
		s.replication = ++r.dispatched;
		s.lastReplication = !variableReplications() && s.replication == replicationsWanted();
		r.inFlight++;
		return s;
	}

	private void complete(COptQuestSolution s) throws COptQuestException {
		s.completed = true;
		inFlight--;
		final COptQuestSolution r = s.record;
		r.inFlight--;
		r.replication++;
		r.sum += s.objectiveValue;
		r.sumSq += s.objectiveValue * s.objectiveValue;
		r.objectiveValue = r.sum / r.replication;
		for (COptQuestRequirement q : requirements) {
			final Double v = s.requirementValues.get(q);
			final double prev = r.requirementSums.containsKey(q) ? r.requirementSums.get(q) : 0;
			r.requirementSums.put(q, prev + (v != null ? v : Double.NaN));
			r.requirementValues.put(q, r.requirementSums.get(q) / r.replication);
		}
		r.feasible = !Double.isNaN(r.objectiveValue);
		for (COptQuestRequirement q : requirements) {
			r.feasible &= q.isSatisfied(r.requirementValues.get(q));
		}
		if (r.replication >= replicationsWanted() || (variableReplications() && r.replication >= minimumReplications
				&& objective.isConfident(r.replication, r.objectiveValue,
						(r.sumSq - r.replication * r.objectiveValue * r.objectiveValue) / Math.max(1, r.replication - 1)))) {
			r.done = true;
			r.lastReplication = true;
			s.lastReplication = true;
			completedIterations++;
			if (best == null || isBetter(r, best)) {
				best = r;
				lastImprovement = completedIterations;
				scale = Math.min(0.5, scale * 1.2);
			} else {
				scale = Math.max(1e-4, scale * 0.93);
			}
			if (autoStop && completedIterations - lastImprovement >= AUTO_STOP_WINDOW) {
				stopRequested = true;
			}
		}
		MonitorStatus(r);
	}

	/** Feasible beats infeasible; then the better objective; NaN is worst. */
	private boolean isBetter(COptQuestSolution a, COptQuestSolution b) {
		if (a.feasible != b.feasible) {
			return a.feasible;
		}
		if (Double.isNaN(a.objectiveValue)) {
			return false;
		}
		if (Double.isNaN(b.objectiveValue)) {
			return true;
		}
		return objective.maximize ? a.objectiveValue > b.objectiveValue : a.objectiveValue < b.objectiveValue;
	}

	/** A new candidate that meets the constraints and was not tried before, or null. */
	private COptQuestSolution newCandidate() throws COptQuestException {
		final int n = variables.size();
		final int initialPoints = Math.max(5, 2 * n + 1);
		for (int attempt = 0; attempt < 500; attempt++) {
			final double[] x = new double[n];
			if (!suggested.isEmpty()) {
				final COptQuestSolution s = suggested.remove(0);
				for (int i = 0; i < n; i++) {
					final COptQuestVariable v = variables.get(i);
					final double value = s.value(v);
					x[i] = Double.isNaN(value) ? (v.lowerBound + v.upperBound) / 2 : value;
				}
			} else if (records.isEmpty()) {
				for (int i = 0; i < n; i++) {
					x[i] = (variables.get(i).lowerBound + variables.get(i).upperBound) / 2;
				}
			} else if (best == null || records.size() < initialPoints || random.nextDouble() < 0.1) {
				for (int i = 0; i < n; i++) {
					final COptQuestVariable v = variables.get(i);
					x[i] = v.lowerBound + random.nextDouble() * (v.upperBound - v.lowerBound);
				}
			} else {
				// A failed attempt widens the radius, so a discrete neighbourhood is left in time.
				final double radius = scale * (1 + attempt / 10.0);
				for (int i = 0; i < n; i++) {
					final COptQuestVariable v = variables.get(i);
					x[i] = best.value(v) + random.nextGaussian() * radius * (v.upperBound - v.lowerBound);
				}
			}
			final COptQuestSolution r = new COptQuestSolution(this);
			final List<Double> key = new ArrayList<Double>(n);
			for (int i = 0; i < n; i++) {
				final double value = variables.get(i).snap(x[i]);
				r.values.put(variables.get(i), value);
				key.add(value);
			}
			if (!seen.contains(key) && meetsConstraints(r)) {
				seen.add(key);
				r.iteration = records.size() + 1;
				return r;
			}
		}
		return null;
	}

	private boolean meetsConstraints(COptQuestSolution r) throws COptQuestException {
		for (COptQuestConstraint c : constraints) {
			if (!c.isSatisfied(r)) {
				return false;
			}
		}
		if (!stringConstraints.isEmpty()) {
			final Map<String, Double> names = new HashMap<String, Double>();
			for (COptQuestVariable v : variables) {
				names.put(v.GetName(), r.value(v));
			}
			for (COptQuestStringConstraint c : stringConstraints) {
				if (!c.isSatisfied(names)) {
					return false;
				}
			}
		}
		return true;
	}
}

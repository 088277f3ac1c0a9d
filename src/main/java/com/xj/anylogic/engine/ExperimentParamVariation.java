package com.xj.anylogic.engine;

import com.xj.anylogic.engine.analysis.StatisticsDiscrete;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class defining a generic experiment with parameters varied on every iteration.
 *
 * @param <ROOT> root agent type
 * @see Experiment
 */
public abstract class ExperimentParamVariation<ROOT extends Agent> extends ExperimentMultipleRuns<ROOT> {

	/**
	 * Constructs a new experiment.
	 */
	public ExperimentParamVariation() {
		this(true);
	}

	/**
	 * Constructs a new experiment.
	 *
	 * @param useStandardPool when true and more than one processor is available,
	 *                        iterations are evaluated in parallel
	 */
	public ExperimentParamVariation(boolean useStandardPool) {
		// The argument is true exactly when no evaluation pool is created below, i.e. the pool is
		// declined or only one CPU is reported.
		super(!useStandardPool || EngineHelpers.getCpuCount() == 1);
		if (useStandardPool && EngineHelpers.getCpuCount() > 1) {
			replicationPool = new EvaluationExecutor(this, false);
			// Synchronized because evaluation threads add interrupted tasks in
			// IterationTask.finish() while runParallel walks the list under its lock.
			pendingIterations = Collections.synchronizedList(new ArrayList<IterationTask>());
		} else {
			// Only the parallel path adds to this list, so an empty list is enough here.
			pendingIterations = Collections.emptyList();
		}
	}

	@Override
	public final double getProgress() {
		// Reads as aborted || (allIterationsDone && nothing pending). Full progress is reported
		// only once no pool thread is still busy; otherwise the base estimate is used.
		if (aborted || allIterationsDone && pendingIterations.isEmpty()) {
			if (replicationPool == null) {
				return 1.0;
			} else {
				boolean allDone = true;
				for (EvaluationExecutor.EvaluationThread thread : replicationPool.threads) {
					if (thread.busy) {
						allDone = false;
						break;
					}
				}
				if (allDone) return 1.0;
			}
		}
		return super.getProgress();
	}

	/**
	 * Returns the current iteration number.
	 *
	 * @return current iteration number
	 */
	@Override
	public int getCurrentIteration() {
		IterationTask task = getCurrentIterationTask();
		// On an evaluation thread the task's own index is used, because currentIteration has
		// usually moved on to later submissions. The result is 1-based: index 0 reports 1.
		return (task != null ? task.iterationIndex : currentIteration) + 1;
	}

	/**
	 * Returns a number of iterations completed so far
	 *
	 * @return number of iterations completed so far
	 */
	@Override
	public int getNumberOfCompletedIterations() {
		return completedIterations.get();
	}

	/**
	 * Returns the current replication number.
	 *
	 * @return current replication number
	 */
	@Override
	public int getCurrentReplication() {
		IterationTask task = getCurrentIterationTask();
		return (task != null ? task.replicationCount : currentReplication) + 1;
	}

	/**
	 * Checks whether the use of replications for each iteration is enabled.
	 *
	 * @return True if replications are enabled, False if off
	 */
	@Override
	public final boolean isUseReplications() {
		return useReplications;
	}

	/**
	 * Sets whether or not the replications are enabled for each iteration.
	 *
	 * @param val True to enable the use of replications, False to disable
	 */
	@Override
	public void setUseReplications(boolean val) {
		useReplications = val;
		if (!val) {
			// Without replications the sequential loop collects no confidence values.
			statistics = null;
		}
	}

	/**
	 * Sets the fixed number of replications for each iteration.
	 *
	 * @param n a number of replications per iteration
	 */
	@Override
	public void setFixedReplicationsNumber(int n) {
		// Fixed mode uses min = max = n and never the confidence rule, so the shared statistics
		// are dropped.
		fixedReplications = true;
		minReplications = n;
		maxReplications = n;
		statistics = null;
	}

	/**
	 * Configures the experiment to run a variable number of replications for each iteration
	 *
	 * @param min             minimum number of replications per iteration
	 * @param max             maximum number of replications per iteration
	 * @param confidenceLevel the confidence level for the estimated value
	 * @param relativeError   the relative error between the real (unknown) mean value and
	 *                        the estimated value
	 */
	@Override
	public void setVariableReplicationsNumber(int min, int max, ConfidenceLevel confidenceLevel, double relativeError) {
		// The mode flag is set before validation, and min/max are stored before relativeError is
		// checked. A call that throws can therefore leave some of these fields changed.
		fixedReplications = false;
		if (min < 1) {
			throw new RuntimeException(Messages.INVALID_REPLICATIONS_RANGE);
		}
		if (max < min) {
			throw new RuntimeException(Messages.INVALID_REPLICATIONS_RANGE);
		}

		// Compared by identity, so null or any other ConfidenceLevel instance is rejected.
		if (confidenceLevel != CONFIDENCE_LEVEL_80 //
			&& confidenceLevel != CONFIDENCE_LEVEL_90 //
			&& confidenceLevel != CONFIDENCE_LEVEL_95 //
			&& confidenceLevel != CONFIDENCE_LEVEL_98 //
			&& confidenceLevel != CONFIDENCE_LEVEL_99 //
			&& confidenceLevel != CONFIDENCE_LEVEL_99_9) {
			throw new RuntimeException(Messages.INVALID_CONFIDENCE_LEVEL);
		}
		minReplications = min;
		maxReplications = max;
		if (relativeError <= 0.0 || relativeError >= 1.0) {
			throw new RuntimeException(Messages.INVALID_RELATIVE_ERROR);
		}

		this.relativeError = relativeError;
		this.confidenceLevel = confidenceLevel;
		// Shared statistics serve only the sequential path; parallel iterations keep their own in
		// IterationTask.
		if (!hasReplicationPool()) {
			if (statistics == null) statistics = new StatisticsDiscrete();
		}
	}

	/**
	 * Returns the iteration task being processed by the current evaluation thread,
	 * or null if there is none.
	 */
	private IterationTask getCurrentIterationTask() {
		// Non-null only in parallel mode, on an evaluation thread whose current task is an
		// IterationTask. isInstance is false for a null task.
		if (hasReplicationPool()) {
			Thread thread = Thread.currentThread();
			if (thread instanceof EvaluationExecutor.EvaluationThread) {
				EngineTask task = ((EvaluationExecutor.EvaluationThread) thread).getCurrentTask();
				if (IterationTask.class.isInstance(task)) {
					return (IterationTask) task;
				}
			}
		}
		return null;
	}

	/**
	 * Checks if the current replication is the last for the current iteration
	 *
	 * @return True if the current replication is the last, False if not
	 */
	@Override
	public final boolean isLastReplication() {
		IterationTask task;
		return (task = getCurrentIterationTask()) != null ? task.iterationDone : lastReplication;
	}

	/**
	 * Codegen API method.
	 * If this method returns true for an iteration, its execution will stop.
	 *
	 * @param root the root agent
	 * @return True if the experiment shall stop, False otherwise
	 */
	@AnyLogicInternalCodegenAPI
	public boolean evaluateStopConditions(ROOT root) {
		return false;
	}

	/*
	 * Methods to enable definition of multidimensional parameter space.
	 */

	/**
	 * Codegen API method.
	 * Returns the number of independent parameters in the experiment model.
	 *
	 * @return The number of independent parameters
	 */
	public int getRangeParametersNumber() {
		return 0;
	}

	/**
	 * Returns the number of values of the given range parameter.
	 *
	 * @param parameterNumber the parameter number
	 */
	private int rangeValuesNumber(int parameterNumber) {
		if (rangeValuesNumbers == null) {
			// Computed on first use and cached. The array needs an entry for every index below
			// getRangeParametersNumber().
			rangeValuesNumbers = calculateRangeParameterValuesNumbers();
		}
		return rangeValuesNumbers[parameterNumber];
	}

	/**
	 * Codegen API method.
	 * Applies the specified parameter value to the root agent.
	 *
	 * @param root              root agent
	 * @param parameterNumber   the parameter number
	 * @param valueNumber       index of the parameter value
	 * @param loadFromSnapshot  when true the root is being loaded from a snapshot
	 */
	@AnyLogicInternalCodegenAPI
	public void setupRangeVariedParameter(ROOT root, int parameterNumber, int valueNumber, boolean loadFromSnapshot) {
	}

	/**
	 * Returns the maximum number of iterations for this simulation
	 *
	 * @return the maximum number of iterations for this simulation
	 */
	@Override
	public int getMaximumIterations() {
		// -1 means not yet computed. The result is the product of all value counts: 3 and 4 values
		// give 12 iterations, and no parameters give 1. It is cached, so later changes to the
		// counts are not seen.
		if (maximumIterations < 0) {
			maximumIterations = 1;
			for (int i = 0, parametersNumber = getRangeParametersNumber(); i < parametersNumber; ++i) {
				int valuesNumber = rangeValuesNumber(i);
				maximumIterations *= valuesNumber;
			}
		}
		return maximumIterations;
	}

	/**
	 * Applies the specified set of parameter values to the root agent.
	 * Set of values is specified by the current iteration number.
	 *
	 * @param root             root agent
	 * @param iterationNumber  number of iteration
	 * @param loadFromSnapshot when true the root is being loaded from a snapshot
	 */
	@AnyLogicInternalCodegenAPI
	public void setupRootParameters(ROOT root, int iterationNumber, boolean loadFromSnapshot) {
		// Mixed-radix decode with parameter 0 varying fastest. With counts {3,4} and iteration 8
		// (p = 7), parameter 0 gets 7 % 3 = 1, then p = 2 and parameter 1 gets 2. The index comes
		// from getCurrentIteration(), which follows the task on evaluation threads, not from
		// iterationNumber.
		for (int i = 0, parametersNumber = getRangeParametersNumber(), p = getCurrentIteration() - 1; i < parametersNumber; ++i) {
			int valuesNumber = rangeValuesNumber(i);
			int t = p / valuesNumber;
			setupRangeVariedParameter(root, i, p - t * valuesNumber, loadFromSnapshot);
			p = t;
		}
	}

	@AnyLogicInternalCodegenAPI
	public double getValueForConfidenceComputation(ROOT root) {
		return Double.NaN;
	}

	@AnyLogicInternalCodegenAPI
	public int[] calculateRangeParameterValuesNumbers() {
		return null;
	}

	private double studentCriticalValue(int N) {
		// Row N is used for N below 31; larger counts fall back to row 0. Example: N = 5 at 95%
		// gives 2.571.
		return N < studentTable.length
			? studentTable[N][confidenceLevel.getStudentTableIndex()]
			: studentTable[0][confidenceLevel.getStudentTableIndex()];
	}

	private double confidenceHalfWidth(StatisticsDiscrete s) {
		int k = s.count();
		// An empty sample gives width 0. Example: k = 4, deviation 2, 95% gives 3.182 * 2 / 2 =
		// 3.182.
		if (k == 0) return 0.0;
		double devMean = studentCriticalValue(k - 1) * s.deviation() / Math.sqrt(k);
		return devMean;
	}

	@Override
	final String getThreadName() {
		// Used as the RunThread name.
		return Messages.PARAM_VARIATION_THREAD_NAME;
	}

	@Override
	final State runExperiment(boolean fromStart) {
		// onAfterExperiment() runs only on FINISHED, never on PAUSED or when an exception escapes.
		State rc = hasReplicationPool() ? runParallel(fromStart) : runSequential(fromStart);
		if (rc == FINISHED) {
			onAfterExperiment();
		}
		return rc;
	}

	/**
	 * Performs the experiment execution in case when parallel evaluation is on.
	 */
	private State runParallel(boolean fromStart) {
		boolean inProgress = true;
		// True when the run starts from IDLE, as passed by ExperimentRunFast.run() and step(); all
		// progress counters restart.
		if (fromStart) {
			currentIteration = 0;
			completedIterations.set(0);
			pendingIterations.clear();
			aborted = false;
			allIterationsDone = false;
			error = null;
		} else {
			// On a continued run, iterations interrupted earlier are resubmitted with their
			// replication count and statistics. The lock keeps worker threads from adding while
			// the list is read.
			synchronized (pendingIterations) {
				if (!pendingIterations.isEmpty()) {
					if (!isInterruptRequested()) {
						for (IterationTask task : pendingIterations) {
							replicationPool.submit(task);
						}
						pendingIterations.clear();
					} else {
						// An interrupt is already pending (as step() sets it), so only one task is
						// resumed and no new iterations are submitted.
						inProgress = false;
						// Resubmit only the last pending task.
						replicationPool.submit(pendingIterations.remove(pendingIterations.size() - 1));
					}
				}
			}
		}
		prepareRun();

		int iterationsNumber = getMaximumIterations();
		Engine engine = getEngine();
		engine.initializeRuntime();

		// Enumerating the space of parameters
		while (inProgress && !allIterationsDone) {
			// Blocks until a pool thread is free, so at most one iteration per thread is in
			// flight.
			replicationPool.awaitFreeThread();
			if (aborted) {
				break;
			}
			replicationPool.submit(new IterationTask(currentIteration));
			if (currentIteration + 1 < iterationsNumber) {
				++currentIteration;
			} else {
				allIterationsDone = true;
			}

			// Already-submitted tasks still complete through awaitAll() below.
			if (isInterruptRequested()) break;
		}
		replicationPool.awaitAll();

		// An error from any task is rethrown only after all pool threads have settled.
		if (error != null) {
			aborted = true;
			throw EngineHelpers.asRuntimeException(error);
		}

		// Aborted runs count as FINISHED. PAUSED means iterations are left unsubmitted or
		// interrupted ones are pending.
		return !aborted && (!allIterationsDone || !pendingIterations.isEmpty()) ? PAUSED : FINISHED;
	}

	/**
	 * Performs sequential execution of the experiment simulation.
	 *
	 * @param fromStart true when the experiment starts from the first iteration
	 */
	private State runSequential(boolean fromStart) {
		// True when starting from IDLE. With false, the stored iteration, replication and
		// statistics continue mid-iteration.
		if (fromStart) {
			currentIteration = 0;
			completedIterations.set(0);
			currentReplication = 0;
			lastReplication = false;
			aborted = false;
			allIterationsDone = false;
			error = null;
			if (statistics != null) statistics.reset();
		}
		prepareRun();

		int iterationsNumber = getMaximumIterations();
		Engine engine = getEngine();
		engine.initializeRuntime();

		// Enumerating the space of parameters
		loop:
		while (!aborted && !allIterationsDone) {

			boolean iterationFinished;
			// Replications loop
			do {

				accumulatedSteps.addAndGet(engine.getStep());
				engine.resetForStart();
				ROOT root = prepareRoot(engine);
				setupRootParameters(root, currentIteration, isLoadRootFromSnapshot());
				onBeforeSimulationRun(root);

				// Executing the simulation
				if (engine.getState() == Engine.IDLE) {
					engine.start(root);
				}
				try {
					engine.runFast();
					if (engine.getState() == Engine.ERROR) {
						throw new RuntimeException(String.format(Messages.ITERATION_ENGINE_ERROR, getCurrentIteration()));
					} else if (engine.getState() == Engine.PAUSED) {
						throw new RuntimeException(String.format(Messages.ITERATION_ENGINE_PAUSED, getCurrentIteration()));
					}
				} catch (Throwable e) {
					EngineHelpers.rethrowIfThreadDeath(e);
					error = e;
					aborted = true;
				}

				aborted |= evaluateStopConditions(root);
				double valueForConfidence = 0.0;
				if (statistics != null) {
					valueForConfidence = getValueForConfidenceComputation(root);
					statistics.add(valueForConfidence);
				}

				// Replications end when aborted, disabled, or max is reached. In variable mode,
				// once min is reached, they also end when the half-width is at most relativeError
				// times the latest value. Example: 0.05 and a value of 100 stop at a half-width of
				// 5 or less. They also end when the latest value lies outside mean ± half-width.
				if (aborted || !useReplications || currentReplication + 1 == maxReplications) {
					lastReplication = true;
				} else if (!fixedReplications && currentReplication + 1 >= minReplications) {
					double halfWidth;
					if ((halfWidth = confidenceHalfWidth(statistics)) <= relativeError * Math.abs(valueForConfidence)) {
						lastReplication = true;
					}
					if (!lastReplication && Math.abs(statistics.mean() - valueForConfidence) > halfWidth) {
						lastReplication = true;
					}
				}

				// Disposing the simulation
				try {
					engine.stop();
					if (engine.getState() == Engine.ERROR) {
						throw new RuntimeException(String.format(Messages.ITERATION_ENGINE_ERROR, getCurrentIteration()));
					}
				} catch (Throwable e) {
					EngineHelpers.rethrowIfThreadDeath(e);
					error = e;
					aborted = true;
				}

				// Captured before lastReplication is reset for the next iteration; otherwise this
				// do-while would never exit.
				iterationFinished = lastReplication;
				if (lastReplication) {
					onAfterIteration();
					// Counted even when aborted. An aborted iteration does not advance
					// currentIteration.
					completedIterations.incrementAndGet();
					if (!aborted) {
						// Is this final iteration?
						if (currentIteration + 1 < iterationsNumber) {
							++currentIteration;
							currentReplication = 0;
							lastReplication = false;
							if (statistics != null) statistics.reset();
						} else {
							allIterationsDone = true;
						}
					}
				} else {
					++currentReplication;
				}

				if (error != null) {
					aborted = true;
					throw EngineHelpers.asRuntimeException(error);
				}

				// Checked after every replication; the fields above hold the exact resume point.
				if (isInterruptRequested()) {
					break loop;
				}
			} while (!iterationFinished);
		}

		// Aborted runs are reported as FINISHED, not PAUSED.
		return !aborted && !allIterationsDone ? PAUSED : FINISHED;
	}

	/**
	 * One task per iteration. Its replications run on one evaluation thread with per-task
	 * counters, so they do not touch currentReplication or lastReplication.
	 */
	private class IterationTask extends EngineTask {

		private static final long serialVersionUID = 1041899025923861316L;

		private final int iterationIndex;
		private final StatisticsDiscrete iterationStatistics;
		private int replicationCount = 0;
		private boolean iterationDone = false;
		private boolean running;

		private IterationTask(int iterationIndex) {
			super(true, true);
			this.iterationIndex = iterationIndex;
			// Per-iteration samples exist only in variable-replication mode, which keeps each
			// iteration's confidence check apart from other threads.
			iterationStatistics = useReplications && !fixedReplications ? new StatisticsDiscrete() : null;
		}

		@Override
		final void start() {
			engine.experimentNotifyEnabled = false;

			accumulatedSteps.addAndGet(engine.getStep());
			try {
				engine.resetForStart();
				ROOT root = prepareRoot(engine);
				setupRootParameters(root, iterationIndex, isLoadRootFromSnapshot());
				onBeforeSimulationRun(root);

				if (engine.getState() == Engine.IDLE) {
					engine.start(root);
				}
			} catch (Throwable e) {
				EngineHelpers.rethrowIfThreadDeath(e);
				error = e;
				aborted = true;
			}
		}

		@Override
		final void run() {
			try {
				engine.runFast();
				if (engine.getState() == Engine.ERROR) {
					throw new RuntimeException(String.format(Messages.ITERATION_ENGINE_ERROR, getCurrentIteration()));
				} else if (engine.getState() == Engine.PAUSED) {
					throw new RuntimeException(String.format(Messages.ITERATION_ENGINE_PAUSED, getCurrentIteration()));
				}
			} catch (Throwable e) {
				EngineHelpers.rethrowIfThreadDeath(e);
				error = e;
				aborted = true;
			}
		}

		@Override
		final void finish() {
			try {
				onEngineFinished();
			} catch (Throwable e) {
				EngineHelpers.rethrowIfThreadDeath(e);
				error = e;
				aborted = true;
			}
			ROOT root = (ROOT) engine.getRoot();

			// Main logic of the experiment control
			if (evaluateStopConditions(root)) {
				aborted = true;
			}

			double valueForConfidence = 0.0;
			if (iterationStatistics != null) {
				valueForConfidence = getValueForConfidenceComputation(root);
				iterationStatistics.add(valueForConfidence);
			}
			// Is last replication?
			if (aborted || !useReplications || replicationCount + 1 == maxReplications) {
				iterationDone = true;
			} else if (!fixedReplications && replicationCount + 1 >= minReplications) {
				double halfWidth;
				if ((halfWidth = confidenceHalfWidth(iterationStatistics)) <= relativeError * Math.abs(valueForConfidence)) {
					iterationDone = true;
				}

				if (!iterationDone) {
					if (Math.abs(iterationStatistics.mean() - valueForConfidence) > halfWidth) {
						iterationDone = true;
					}
				}
			}
			engine.stop();
			// isDone() returns this flag: true while more replications remain, false after the
			// last one or on interrupt.
			running = !iterationDone;
			if (iterationDone) {
				onAfterIteration();
				completedIterations.incrementAndGet();
			} else {
				++replicationCount;
			}

			// On interrupt an unfinished iteration is kept to be resumed later
			if (isInterruptRequested()) {
				// An unfinished iteration keeps its replicationCount and statistics in
				// pendingIterations for the next run.
				running = false;
				if (!iterationDone) {
					pendingIterations.add(this);
				}
			}
		}

		@Override
		final boolean isDone() {
			return running;
		}
	}

	// === Variables. ===
	private static final long serialVersionUID = 3597701752984577672L;

	// Experiment control
	private int maximumIterations = -1;
	/**
	 * Volatile because evaluation threads read it through getCurrentIteration().
	 */
	private volatile int currentIteration;
	/**
	 * Atomic because finish() runs on several evaluation threads at once.
	 */
	private final AtomicInteger completedIterations = new AtomicInteger();

	private int currentReplication;
	private boolean useReplications;
	private boolean fixedReplications;
	private int minReplications;
	private int maxReplications;
	private double relativeError;
	private ConfidenceLevel confidenceLevel;
	private boolean lastReplication;
	private volatile boolean aborted;

	private boolean allIterationsDone;
	/**
	 * Written by evaluation threads and read by the controlling thread; not serialized.
	 */
	private transient volatile Throwable error;

	// We collect the statistics on primary variable and evaluate the confidence interval.
	private StatisticsDiscrete statistics = null;

	private List<IterationTask> pendingIterations;

	// Dimensions of state space
	private int[] rangeValuesNumbers = null;

	/**
	 * Rows 1 to 30 are indexed by sample count. Row 0 holds the limiting values used from 31 on.
	 */
	private static final double[][] studentTable = {
		//80%      90%      95%     98%      99%    99.9%
		{1.282, 1.645, 1.960, 2.326, 2.576, 3.291}, // k = inf
		{3.078, 6.314, 12.706, 31.821, 63.657, 636.619},
		{1.886, 2.920, 4.303, 6.965, 9.925, 31.599},
		{1.638, 2.353, 3.182, 4.541, 5.841, 12.924},
		{1.533, 2.132, 2.776, 3.747, 4.604, 8.610},
		{1.476, 2.015, 2.571, 3.365, 4.032, 6.869},
		{1.440, 1.943, 2.447, 3.143, 3.707, 5.959},
		{1.415, 1.895, 2.365, 2.998, 3.499, 5.408},
		{1.397, 1.860, 2.306, 2.896, 3.355, 5.041},
		{1.383, 1.833, 2.262, 2.821, 3.250, 4.781},
		{1.372, 1.812, 2.228, 2.764, 3.169, 4.587},
		{1.363, 1.796, 2.201, 2.718, 3.106, 4.437},
		{1.356, 1.782, 2.179, 2.681, 3.055, 4.318},
		{1.350, 1.771, 2.160, 2.650, 3.012, 4.221},
		{1.345, 1.761, 2.145, 2.624, 2.977, 4.140},
		{1.341, 1.753, 2.131, 2.602, 2.947, 4.073},
		{1.337, 1.746, 2.120, 2.583, 2.921, 4.015},
		{1.333, 1.740, 2.110, 2.567, 2.898, 3.965},
		{1.330, 1.734, 2.101, 2.552, 2.878, 3.922},
		{1.328, 1.729, 2.093, 2.539, 2.861, 3.883},
		{1.325, 1.725, 2.086, 2.528, 2.845, 3.850},
		{1.323, 1.721, 2.080, 2.518, 2.831, 3.819},
		{1.321, 1.717, 2.074, 2.508, 2.819, 3.792},
		{1.319, 1.714, 2.069, 2.500, 2.807, 3.768},
		{1.318, 1.711, 2.064, 2.492, 2.797, 3.745},
		{1.316, 1.708, 2.060, 2.485, 2.787, 3.725},
		{1.315, 1.706, 2.056, 2.479, 2.779, 3.707},
		{1.314, 1.703, 2.052, 2.473, 2.771, 3.690},
		{1.313, 1.701, 2.048, 2.467, 2.763, 3.674},
		{1.311, 1.699, 2.045, 2.462, 2.756, 3.659},
		{1.310, 1.697, 2.043, 2.457, 2.750, 3.646}
	};

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The pool is recreated whenever more than one CPU is reported, regardless of the
		// constructor's useStandardPool choice.
		if (EngineHelpers.getCpuCount() > 1) {
			replicationPool = new EvaluationExecutor(this, false);
			replicationPool.initialize();
			pendingIterations = Collections.synchronizedList(new ArrayList<IterationTask>(pendingIterations));
		}
	}
}

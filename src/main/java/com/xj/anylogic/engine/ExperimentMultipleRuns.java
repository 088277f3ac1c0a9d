package com.xj.anylogic.engine;

import com.xj.anylogic.engine.presentation.Presentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Experiment that runs the model multiple times, possibly on several parallel evaluators.
 * Confidence levels (0.80, 0.90, 0.95, 0.98, 0.99 and 0.999) can be selected for variable
 * replications number.
 */
public abstract class ExperimentMultipleRuns<ROOT extends Agent> extends ExperimentRunFast<ROOT> {
    /**
     * Pinned serialization id; changing it breaks reading earlier streams.
     */
    private static final long serialVersionUID = 2450952192867261035L;

	/** Accumulated number of steps stored between runs. */
	final AtomicLong accumulatedSteps = new AtomicLong();
	
	/**
	 * Local read lock
	 */
	private transient Object mutexRead;
	
	/**
	 * Local write lock
	 */
	private transient Object mutexWrite;

    /**
     * Parallel evaluators, <code>null</code> if not used.
     */
	transient EvaluationExecutor replicationPool;

	/**
	 * Run count value read on deserialization.
	 */
	private transient int savedRunCount = 0;
	
	/**
	 * Aliases let callers write CONFIDENCE_LEVEL_95 without the enum prefix.
	 */
	public static final ConfidenceLevel CONFIDENCE_LEVEL_80  = ConfidenceLevel.CONFIDENCE_LEVEL_80;
	public static final ConfidenceLevel CONFIDENCE_LEVEL_90  = ConfidenceLevel.CONFIDENCE_LEVEL_90;
	public static final ConfidenceLevel CONFIDENCE_LEVEL_95  = ConfidenceLevel.CONFIDENCE_LEVEL_95;
	public static final ConfidenceLevel CONFIDENCE_LEVEL_98  = ConfidenceLevel.CONFIDENCE_LEVEL_98;
	public static final ConfidenceLevel CONFIDENCE_LEVEL_99  = ConfidenceLevel.CONFIDENCE_LEVEL_99;
	public static final ConfidenceLevel CONFIDENCE_LEVEL_99_9= ConfidenceLevel.CONFIDENCE_LEVEL_99_9;
	
	/** Enumeration of possible confidence levels to select. */
	public enum ConfidenceLevel {
		/** 0.80 (80%) confidence level option. */
		CONFIDENCE_LEVEL_80  (1, 0),
		/** 0.90 (90%) confidence level option. */
		CONFIDENCE_LEVEL_90  (2, 1),
		/** 0.95 (95%) confidence level option. */
		CONFIDENCE_LEVEL_95  (3, 2),
		/** 0.98 (98%) confidence level option. */
		CONFIDENCE_LEVEL_98  (4, 3),
		/** 0.99 (99%) confidence level option. */
		CONFIDENCE_LEVEL_99  (5, 4),
		/** 0.999 (99.9%) confidence level option. */
		CONFIDENCE_LEVEL_99_9(6, 5);
		
		/**
		 * Each level carries two codes. studentTableIndex runs 0 to 5 in declaration order, and
		 * optQuestConstant is always one more than it.
		 */
		private final int optQuestConstant;
		private final int studentTableIndex;
		ConfidenceLevel(final int optQuestConstant, final int tableIndex) {
			this.optQuestConstant = optQuestConstant;
			this.studentTableIndex = tableIndex;
		}
    	@AnyLogicInternalAPI
		public final int getOptQuestConstant() {
			return optQuestConstant;
		}
    	@AnyLogicInternalAPI
		public final int getStudentTableIndex() {
			return studentTableIndex;
		}
	}
	
	/** @see Experiment#Experiment() */
	public ExperimentMultipleRuns(final boolean disableBackupEngine) {
		// Mutexes are taken after super() so that an engine created by the superclass constructor
		// supplies its locks.
		super(disableBackupEngine);
		initMutexes();
	}

	@Override
	public final Engine getEngine() {
	    // On a pool worker thread the caller gets that thread's own engine, so model code in a
	    // replication reaches its own engine. All other threads get the base engine.
	    if (hasReplicationPool()) {
	        final Thread th = Thread.currentThread();
	        if (th instanceof EvaluationExecutor.EvaluationThread) 
	            return ((EvaluationExecutor.EvaluationThread) th).getEngine();
	    }
	    return super.getEngine();
	}

	@Override
	public long getStep() {
		// Total steps are the accumulated count plus every worker engine's current step. Example:
		// 1000 accumulated, with workers at 40 and 60, gives 1100.
		long result = accumulatedSteps.get();
	    if (hasReplicationPool())
	    	for (final EvaluationExecutor.EvaluationThread eth : replicationPool.threads)
	    		result += eth.getEngine().getStep();
    	else
    		result += super.getStep();
	    return result;
	}

	@Override
	void resetRunState() {
	    // Clears the accumulated steps and resets the pool so a new run counts from zero.
	    super.resetRunState();
        accumulatedSteps.set(0L);
        if (hasReplicationPool())
        	replicationPool.reset();
	}
	
	@Override
    public double getProgress() {
        if (getState() == IDLE)
            return 0.0;
        else if ((getState() == FINISHED) || (getState() == ERROR))
            return 1.0;
        else {
            // Returns -1.0 for "unknown" when there is no positive maximum or no completed count.
            // Example: current iteration 4 gives 3 completed, and with a maximum of 10 that is
            // 0.3.
            final int max = getMaximumIterations();
            if (max <= 0)
                return -1.0;
            else {
            	final int completed = getNumberOfCompletedIterations();
            	if (completed < 0)
            		return -1.0;
            	else
            		return (double) completed / (double) max;
            }
        }
	}

    /**
     * Calculate the fraction of completeness for all evaluating engines at once.
     * @return Progress of each engine in a list.
     */
   	@AnyLogicInternalAPI
    public double[] getSimulationProgress_xjal(double[] target) {
    	if (hasReplicationPool()) {
	    	// The array is reused only when its length already matches one slot per worker, or 1
	    	// without a pool. Otherwise a new one is returned, so callers must use the return
	    	// value.
	    	if (target == null || target.length != replicationPool.threads.length)
	    		target = new double[replicationPool.threads.length];
	    	int i = 0;
	    	for (final EvaluationExecutor.EvaluationThread eth : replicationPool.threads) 
	    		target[i++] = eth.getEngine().getProgress();
	    	return target;
    	} else {
    		if (target == null || target.length != 1)
    			target = new double[1];
    		target[0] = getEngine().getProgress();
    		return target;
    	}
    }
   	
    /**
     * <p>Returns the number of run iterations completed so far after experiment start.</p>
     * 
     * @return Number of run iterations completed so far
     */
    public int getNumberOfCompletedIterations() {
        // Treats the current iteration as counted from 1 and not yet complete; iteration 0 yields
        // -1.
        return getCurrentIteration() - 1;
    }
    
	@Override
	public final int getRunCount() {
	    if (hasReplicationPool()) {
	    	// Starts from the count restored on deserialization. Without a pool, savedRunCount is
	    	// ignored and only the base engine's count is returned.
	    	int result = savedRunCount;
	    	for (final EvaluationExecutor.EvaluationThread eth : replicationPool.threads)
	    		result += eth.getEngine().getRunCount();
	    	return result;
    	} else 
    		return super.getRunCount();
	}

	/**
     * <p>Returns the current iteration.</p>
     * 
     * @return Current number of iteration
     */
    public abstract int getCurrentIteration();

    /**
     * <p>Returns the maximum expected number of iterations.</p>
     * 
     * @return Maximum expected number of iterations
     */
    public abstract int getMaximumIterations();

	/**
     * <p>Sets the variable number of replications.</p>
     * 
     * @param minimalNumberOfIterations Minimum number of iterations
     * @param desiredNumberOfIterations Desired number of iterations
     * @param level Confidence level
     * @param precision Precision
     */
    public abstract void setVariableReplicationsNumber(final int minimalNumberOfIterations,
                                                       final int desiredNumberOfIterations,
                                                       final ConfidenceLevel level,
                                                       final double precision);

    /**
     * <p>Sets the fixed number of replications.</p>
     * 
     * @param maximumNumberOfIterations Number of replications
     */
    public abstract void setFixedReplicationsNumber(final int maximumNumberOfIterations);
    
    /**
     * Returns whether replications are used.
     * 
     * @return <code>true</code> if replications are used.
     */
    public abstract boolean isUseReplications();

    /**
     * Sets whether replications are used.
     * 
     * @param use <code>true</code> to use replications.
     */
    public abstract void setUseReplications(boolean use);

    /*
     * Returns the number of replication which is currently running. 
     */
    public abstract int getCurrentReplication();
    
	/**
	 * Returns whether current replication is last run.
	 * @return True if it is last replication run, false otherwise.
	 */
    public abstract boolean isLastReplication();

    /**
     * Executes some additional operations after iteration is finished.
     */
    @AnyLogicInternalCodegenAPI
    public void onAfterIteration() {}

	@AnyLogicInternalCodegenAPI
	public void onAfterExperiment() {}
	
	@Override
	@AnyLogicInternalAPI
    public Object getMutexRead_xjal() {
    	// These are the base engine's locks when an engine existed at initMutexes time, and
    	// private objects otherwise.
    	return mutexRead;
    }

    @Override
	@AnyLogicInternalAPI
    public Object getMutexWrite_xjal() {
    	return mutexWrite;
    }
	
	@Override
	@AnyLogicInternalAPI
    public void registerPresentation_xjal(final Presentation presentation) {
    	// The presentation is pushed to each worker engine that exists now. Workers added to the
    	// pool later are not updated here.
    	super.registerPresentation_xjal(presentation);
	    if (hasReplicationPool())
	    	for (final EvaluationExecutor.EvaluationThread eth : replicationPool.threads) 
	    		eth.getEngine().setPresentation(presentation);
	}
	
	final boolean hasReplicationPool() {
		return replicationPool != null;
	}

    /**
     * Reports 1 when there is no pool, meaning the base engine alone.
     */
    public int getParallelEvaluatorsCount() {
        if (hasReplicationPool())
            return replicationPool.threads.length;
        else
            return 1;
    }
		
    /**
     * Custom reader: reads the saved run count and initializes the mutexes after deserialization.
     * @throws IOException on I/O error.
     * @throws ClassNotFoundException on serialization error.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();
    	// Must be read right after defaultReadObject, in the same order writeObject writes it. The
    	// pool is transient, so savedRunCount counts only once a pool is set again.
    	savedRunCount = in.readInt();
    	initMutexes();
    }
    
    private void writeObject(final ObjectOutputStream out) throws IOException {
    	out.defaultWriteObject();
    	// Writes the aggregated count, including every pool worker's, after the default fields.
    	out.writeInt(getRunCount());
    }

    private void initMutexes() {
        // Calls super.getEngine() directly, so a call made on a worker thread still takes the base
        // engine's locks.
        final Engine e = super.getEngine();
        mutexRead = e != null ? e.executionLock : new Object();
        mutexWrite = e != null ? e.stateLock : new Object();
    }
}

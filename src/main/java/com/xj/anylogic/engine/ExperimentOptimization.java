package com.xj.anylogic.engine;

import com.opttek.optquest.COptQuestConstraint;
import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestOptimization;
import com.opttek.optquest.COptQuestRequirement;
import com.opttek.optquest.COptQuestSolution;
import com.opttek.optquest.COptQuestStringConstraint;
import com.opttek.optquest.COptQuestUserControlledObjective;
import com.opttek.optquest.COptQuestVariable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Represents a configurable optimization experiment.
 */
public abstract class ExperimentOptimization<ROOT extends Agent> extends ExperimentMultipleRuns<ROOT> {

    final private static boolean DEBUG = false;

	private static final long serialVersionUID = 1742924454996294018L;

	/**
	 * Constructs the optimization experiment with parallel processing allowed.
	 */
	public ExperimentOptimization() {
		this(true);
	}
	
	/**
	 * Constructs the optimization experiment.
	 * 
	 * <p>
	 * If {@code allowParallel} is set to {@code true} and more than one processor is available, then parallel
	 * processing is enabled.
	 * 
	 * @param allowParallel allows to run replications in parallel
	 */
	public ExperimentOptimization(boolean allowParallel) {
		// The superclass flag is true exactly when the pool below is not created. So
		// replicationPool is non-null only when parallel work is possible, with allowParallel set
		// and more than one CPU.
		super(!allowParallel || EngineHelpers.getCpuCount() == 1);
		replicationPool = allowParallel && EngineHelpers.getCpuCount() > 1 ? new EvaluationExecutor(this, false) : null;
	}

	/**
	 * Snapshots cannot be opened or saved in this experiment.
	 */
	@Override
	public boolean isCommandEnabled(Command command) {
	    switch (command)
        {
            case OPEN_SNAPSHOT:
            case SAVE_SNAPSHOT:
                return false;
            default:
                return super.isCommandEnabled(command);
        }
    }

    @Override
    public final double getProgress()
    {
        // Progress never reports above 1.0, whatever the superclass returns.
        return Math.min(super.getProgress(), 1.0);
    }

    /**Returns {@code true} when the optimization problem instance is ready to work with */
    public boolean doesOptimizationExist()
    {
    	if (optimization != null) {
    		return true;
    	}
    	return false;
    }

	@Override
	public int getMaximumIterations() {
		if (optimization != null) {
			return optimization.GetMaximumIterations();
		} else {
			return -1;
		}
	}

	@Override
	public int getCurrentIteration() {
		if (optimization == null) {
			return -1;
		}
		// Only parallel mode looks up a per-thread solution. Sequential mode and callers outside
		// the pool fall back to the solution last given to MonitorStatus.
		COptQuestSolution solution = hasReplicationPool() ? optimization.getCurrentSolution() : null;
		if (solution != null) {
			return solution.GetIteration();
		} else if (optimization.monitoredSolution != null) {
			return optimization.monitoredSolution.GetIteration();
		} else {
			return -1;
		}
	}

	@Override
	public int getNumberOfCompletedIterations() {
		if (optimization != null) {
			return optimization.GetNumberofCompletedIterations();
		} else {
			return 0;
		}
	}

	
	/**
	 * Returns whether the current solution is the best one
	 */
	public boolean isCurrentSolutionBest() {
		// A negative iteration means no current solution. Returning early prevents -1 from
		// matching the -1 that getBestIteration returns when no best solution exists.
		int iter = getCurrentIteration();
		if (iter < 0) {
			return false;
		}
		return iter == getBestIteration();
	}

	@Override
	public int getCurrentReplication() {
		try {
			if (optimization == null) {
				return -1;
			}
			COptQuestSolution solution = hasReplicationPool() ? optimization.getCurrentSolution() : null;
			if (solution != null) {
				return solution.GetReplication();
			} else if (optimization.monitoredSolution != null) {
				return optimization.monitoredSolution.GetReplication();
			} else {
				return -1;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Returns the objective value for the current solution
	 * 
	 * @return the objective value for the current solution, or {@code Double.NaN}
	 */
	public double getCurrentObjectiveValue() {
		try {
			if (optimization == null) {
				return Double.NaN;
			}
			COptQuestSolution solution = hasReplicationPool() ? optimization.getCurrentSolution() : null;
			if (solution != null) {
				return solution.GetObjectiveValue();
			} else if (optimization.monitoredSolution != null) {
				return optimization.monitoredSolution.GetObjectiveValue();
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Returns value of the specified solution parameter in the current solution
	 * 
	 * @param variable
	 *            solution parameter
	 * @return value of the parameter or {@code Double.NaN}
	 */
	public double getCurrentParamValue(COptQuestVariable variable) {
		if (optimization == null) {
			return Double.NaN;
		}
		try {
			// Unlike the neighbouring getters, this one asks getCurrentSolution in both modes. In
			// sequential mode that gives the solution being evaluated, before falling back to the
			// monitored one.
			COptQuestSolution solution = optimization.getCurrentSolution();
			if (solution != null) {
				return solution.GetVariableValue(variable);
			} else if (optimization.monitoredSolution != null) {
				return optimization.monitoredSolution.GetVariableValue(variable);
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Checks if the current solution is feasible
	 * 
	 */
	public boolean isCurrentSolutionFeasible() {
		try {
			// A missing optimization surfaces here as NullPointerException and is reported as not
			// feasible.
			if (optimization.monitoredSolution != null && optimization.monitoredSolution.IsFeasible()) {
				return true;
			}
		} catch (NullPointerException e) {
			return false;
		} catch (COptQuestException e) {
			throw translateException(e);
		}

		return false;
	}

	/** 
	 * The iteration number of the best solution
	 */
	public int getBestIteration() {
		// Requires the optimization to exist. Unlike the current-solution getters, this one has no
		// null check.
		if (optimization.GetBestSolution() != null) {
			return optimization.GetBestSolution().GetIteration();
		} else {
			return -1;
		}
	}

	/**
	 * The number of replications for the best solution
	 */
	public int getBestReplicationsNumber() {
		try {
			if (optimization.GetBestSolution() != null) {
				return optimization.GetBestSolution().GetReplication();
			} else {
				return -1;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/** 
	 * Returns the objective value for the best solution.
	 */
	public double getBestObjectiveValue() {
		try {
			if (optimization.GetBestSolution() != null) {
				return optimization.GetBestSolution().GetObjectiveValue();
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Returns value of the specified solution parameter in the best solution
	 * 
	 * @param variable
	 *            solution parameter
	 * @return value of the parameter in the best solution or {@code Double.NaN}
	 */
	public double getBestParamValue(COptQuestVariable variable) {
		try {
			if (optimization.GetBestSolution() != null) {
				return optimization.GetBestSolution().GetVariableValue(variable);
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Checks whether the best solution exists and is feasible.
	 * 
	 */
	public boolean isBestSolutionFeasible() {
		try {
			if (optimization.GetBestSolution() != null && optimization.GetBestSolution().IsFeasible()) {
				return true;
			}
		} catch (NullPointerException e) {
			return false;
		} catch (COptQuestException e) {
			throw translateException(e);
		}

		return false;
	}

	/**
	 * Iteration number of the best feasible solution
	 * @deprecated use equivalent methods that do not have 'Feasible' in their name
	 */
	@Deprecated
	public int getBestFeasibleIteration() {
		if (isBestSolutionFeasible()) {
			return optimization.GetBestSolution().GetIteration();
		} else {
			return -1;
		}
	}

	private RuntimeException translateException(COptQuestException e) {
		return buildException(e.Description(), e);
	}
	
	/**
	 * Error numbers -15200 to -15203 get the description expanded with a hint and a documentation
	 * reference. Any other number keeps the message unchanged.
	 */
	private static RuntimeException buildException(String message, COptQuestException cause) {
		int err;
		if (
				(err = cause.ErrorNumber()) == -15203
				|| err == -15202
				|| err == -15201
				|| err == -15200
		) {
			// known error codes get an extended message
			message = String.format(
					Messages.describedErrorFormat, 
					message, 
					Messages.errorHint, 
					Messages.errorDocumentation
			);
		}
		return new RuntimeException(message);
	}

	/**
	 * Number of the replications for the best feasible solution
	 * @deprecated use equivalent methods that do not have 'Feasible' in their name
	 */
	@Deprecated
	public int getBestFeasibleReplicationsNumber() {
		try {
			if (isBestSolutionFeasible()) {
				return optimization.GetBestSolution().GetReplication();
			} else {
				return -1;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Returns objective value for the best feasible solution.
	 * @deprecated use equivalent methods that do not have 'Feasible' in their name
	 */
	@Deprecated
	public double getBestFeasibleObjectiveValue() {
		try {
			if (isBestSolutionFeasible()) {
				return optimization.GetBestSolution().GetObjectiveValue();
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Returns value of the specified solution parameter in the best feasible solution.
	 * 
	 * @deprecated use equivalent methods that do not have 'Feasible' in their name
	 */
	@Deprecated
	public double getBestFeasibleParamValue(COptQuestVariable variable) {
		try {
			if (isBestSolutionFeasible()) {
				return optimization.GetBestSolution().GetVariableValue(variable);
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	

	/**
	 * Performs selection of the Nth best solution, see details in
	 * {@link COptQuestOptimization#GetNthBestSolution}. Selected values are then returned in
	 * {@code getSelectedNthBest...} methods.
	 * 
	 * @param rank order number
	 */
	public void selectNthBestSolution(int rank) {
		try {
			// The selection stays in place until the next call. A null result makes the
			// getSelectedNthBest getters return -1, NaN or false.
			optimization.selectedNthBest = optimization.GetNthBestSolution(rank);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/** 
	 * Iteration number of the nth best solution selected by {@link #selectNthBestSolution(int)}
	 */
	public int getSelectedNthBestIteration() {
		if (optimization.selectedNthBest != null) {
			return optimization.selectedNthBest.GetIteration();
		} else {
			return -1;
		}
	}

	/**
	 * The number of replications for the nth best solution selected by {@link #selectNthBestSolution(int)}
	 */
	public int getSelectedNthBestReplicationsNumber() {
		try {
			if (optimization.selectedNthBest != null) {
				return optimization.selectedNthBest.GetReplication();
			} else {
				return -1;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/** 
	 * Returns objective value for the nth best solution selected by {@link #selectNthBestSolution(int)}
	 */
	public double getSelectedNthBestObjectiveValue() {
		try {
			if (optimization.selectedNthBest != null) {
				return optimization.selectedNthBest.GetObjectiveValue();
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	/** 
	 * Returns value of the specified solution parameter in the nth best solution selected by
	 * {@link #selectNthBestSolution(int)}
	 */
	public double getSelectedNthBestParamValue(COptQuestVariable variable) {
		try {
			if (optimization.selectedNthBest != null) {
				return optimization.selectedNthBest.GetVariableValue(variable);
			} else {
				return Double.NaN;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Checks whether the nth best solution selected by {@link #selectNthBestSolution(int)} is feasible.
	 */
	public boolean isSelectedNthBestSolutionFeasible() {
		try {
			if (optimization.selectedNthBest != null && optimization.selectedNthBest.IsFeasible()) {
				return true;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
		return false;
	}

    @AnyLogicInternalAPI
	public COptQuestOptimization getOptimization_xjal() {
		return optimization;
	}

    /**Defines the objective function to be minimized. Calls
     * {@code objective.SetMinimize()}
     */
    public void setObjectiveMinimize() {
		objective.SetMinimize();
	}

    /**Defines the objective function to be maximized. Calls
     * {@code objective.SetMaximize()}
     */
	public void setObjectiveMaximize() {
		objective.SetMaximize();
	}

	/**
	 * Sets name of the variable.
	 * 
	 * @param name Name of variable
	 */
	public void setParameterVariableName(COptQuestVariable variable, String name) {
		variable.SetName(name);
	}

	/**
	 * Sets the lower bound of the variable.
	 * 
	 * @param value bound of the variable
	 */
	public void setParameterVariableLowerBound(COptQuestVariable variable, double value) {
		try {
			variable.SetLowerBound(value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Changes the upper bound of the variable.
	 * 
	 * @param value new upper bound
	 */
	public void setParameterVariableUpperBound(COptQuestVariable variable, double value) {
		try {
			variable.SetUpperBound(value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Sets the value of the variable in the suggested solution, which is then added by
	 * {@link #addSuggestedSolution()}.
	 * 
	 * @param value of the specified parameter variable
	 */
	public void setParameterVariableSuggestedValue(COptQuestVariable variable, double value) {
		try {
			// The suggested solution is created on first use. All values set before
			// addSuggestedSolution accumulate into that one solution.
			if (optimization.suggestedSolution == null) {
				optimization.suggestedSolution = optimization.CreateSolution();
			}
			optimization.suggestedSolution.SetVariableValue(variable, value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Sets new step size for the variable.
	 * 
	 * @param value step size
	 */
	public void setParameterVariableStepSize(COptQuestVariable variable, double value) {
		try {
			variable.SetStepSize(value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Adds a new parameter variable to the optimization problem.
	 * 
	 * @param variable A {@link COptQuestVariable variable}.
	 */
	public void addParameterVariable(COptQuestVariable variable) {
		try {
			optimization.AddVariable(variable);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	public void addSuggestedSolution() {
		try {
			optimization.AddSuggestedSolution(optimization.suggestedSolution);
		} catch (COptQuestException e) {
			throw translateException(e);
		} finally {
			// Cleared even when adding fails, so the next suggestion starts from a new solution
			// rather than a partly filled one.
			optimization.suggestedSolution = null;
		}
	}

	
	//-------------------- constraints --------------------//

	
	/**
	 * Set the RHS of a linear constraint.
	 * @param constraint COptQuestLinearConstraint
	 * @param inRHS RHS value
	 */
	public void setLinearConstraintRHS(COptQuestConstraint constraint, double inRHS)
	{
		constraint.SetRHS(inRHS);
	}
	
	/**
	 * Adds a variable to a linear constraint.
	 * 
	 * @param constraint COptQuestLinearConstraint
	 * @param variable
	 *            a Variable
	 * @param coefficient
	 *            A coefficient.
	 */
	public void addLinearConstraintVariable(COptQuestConstraint constraint, COptQuestVariable variable, double coefficient)
	{
		try {
			constraint.AddVariable(variable, coefficient);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	public void addConstraint(COptQuestConstraint constraint)
	{
		optimization.AddConstraint(constraint);
	}

	/**
	 * Defines expression of the string constraint.
	 * @param constraint COptQuestStringConstraint
	 * @param inExpression constraint expression
	 */
	public void setConstraintEquation(COptQuestStringConstraint constraint, String inExpression)
	{
		constraint.SetEquation(inExpression);
	}

	public void addConstraint(COptQuestStringConstraint constraint)
	{
		try {
			optimization.AddConstraint(constraint);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	public void setRequirementLowerBound(COptQuestRequirement requirement, double lowerBound) {
		// One-sided requirements: the setters overwrite each other. For example, calling
		// setRequirementUpperBound after this resets the lower bound to negative infinity.
		requirement.SetLowerBound(lowerBound);
		requirement.SetUpperBound(Double.POSITIVE_INFINITY);
	}

	public void setRequirementUpperBound(COptQuestRequirement requirement, double upperBound) {
		requirement.SetLowerBound(Double.NEGATIVE_INFINITY);
		requirement.SetUpperBound(upperBound);
	}

	public void addRequirement(COptQuestRequirement requirement) {
		try {
			optimization.AddRequirement(requirement);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Sets the objective value for the current solution.
	 * 
	 * @param value objective value
	 */
	public void setCurrentObjectiveValue(double value) {
		// Requires a current solution: either the sequential solution being evaluated, or a call
		// made on the evaluation thread running it.
		COptQuestSolution solution = optimization.getCurrentSolution();
		solution.SetObjectiveValue(objective, value);
	}

	/**
	 * Sets a requirement value for the current solution.
	 */
	public void setCurrentRequirementValue_xjal(COptQuestRequirement requirement, double value) {
		try {
			COptQuestSolution solution = optimization.getCurrentSolution();
			solution.SetRequirementValue(requirement, value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Notifies OptQuest to stop optimization process.
	 */
	public void stopOptimization() {
		optimization.StopOptimization();
	}    

	/**
	 * Sets whether OptQuest rejects non-linear problems.
	 * 
	 * @param reject New setting
	 */
	public void setRejectNonLinear(boolean reject) {
		optimization.SetRejectNonLinear(reject);
	}

	@Override
	public void setUseReplications(boolean value) {
		try {
			optimization.SetUseReplications(value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	@Override
	public final boolean isUseReplications() {
		try {
			return optimization.GetUseReplications();
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	/**
     * Sets fixed replications number policy.
     * @param value replications number
     */
	@Override
	public void setFixedReplicationsNumber(int value) {
		try {
			// Equal minimum and maximum fix the replication count. For example, a value of 5 sets
			// both limits to 5. The first argument is 0 here and 1 in
			// setVariableReplicationsNumber.
			objective.SetReplicationConfidence(0, CONFIDENCE_LEVEL_80.getOptQuestConstant(), 0.0);
			optimization.SetMinimumReplications(value);
			optimization.SetMaximumReplications(value);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	@Override
	public void setVariableReplicationsNumber(int inMinimumReplications, int inMaximumReplications, ConfidenceLevel level, double errorTolerance) {
		try {
			// The replication count varies between the given minimum and maximum, driven by the
			// confidence level and error tolerance.
			objective.SetReplicationConfidence(1, level.getOptQuestConstant(), errorTolerance);
			optimization.SetMinimumReplications(inMinimumReplications);
			optimization.SetMaximumReplications(inMaximumReplications);
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}

	/**
	 * Sets the maximum number of iterations for the run.
	 * @param instances Maximum number of iterations
	 */
	public void setMaximumIterations(int instances) {
		optimization.SetMaximumIterations(instances);
	}

	/**
	 * Sets whether optimization stops automatically.
	 * @param bool Automatic stop setting.
	 */
	public void setAutoStop(boolean bool) {
		optimization.SetAutoStop(bool);
	}

	/**
	 * Sets whether optimization stop is controlled by user, see {@link #stopOptimization()}.
	 * @param bool User control setting
	 */
	public void setUserControlledStop(boolean bool) {
		optimization.SetUserControlledStop(bool);
	}

	@Override
	public boolean isLastReplication() {
		try {
			if (optimization == null) {
				return false;
			}
			COptQuestSolution solution = hasReplicationPool() ? optimization.getCurrentSolution() : null;
			if (solution != null) {
				return solution.IsLastReplication();
			} else if (optimization.monitoredSolution != null) {
				return optimization.monitoredSolution.IsLastReplication();
			} else {
				return false;
			}
		} catch (COptQuestException e) {
			throw translateException(e);
		}
	}
	
	
    @AnyLogicInternalCodegenAPI
	public abstract void setupRootParameters(ROOT root, boolean snapshotLoaded);

	/**
	 * Steps of the previous run are accumulated before the engine is reset. The engine is started
	 * only if onBeforeSimulationRun left it IDLE.
	 */
	private void runReplication(int iteration) {
		Engine e = getEngine();
		accumulatedSteps.addAndGet(e.getStep());
		e.resetForStart();
		ROOT root = prepareRoot(e);
		setupRootParameters(root, isLoadRootFromSnapshot());
		onBeforeSimulationRun(root);
		if (e.getState() == Engine.IDLE) {
			e.start(root);
		}
		e.runFast(); // run until engine pauses or stops
		// A run that ends in error or pause becomes an exception carrying the iteration number.
		// Only a normal finish reaches stop.
		if (e.getState() == Engine.ERROR) {
			throw new RuntimeException(String.format(Messages.errorAtIterationFormat, iteration));
		} else if (e.getState() == Engine.PAUSED) {
			throw new RuntimeException(String.format(Messages.pausedAtIterationFormat, iteration));
		}
		e.stop();
	}

	/**
	 * Runs onAfterIteration once per iteration: on every call when replications are off, otherwise
	 * only on the last replication.
	 */
	private void onAfterIterationIfDone() {
		if (!isUseReplications() || isLastReplication()) {
			onAfterIteration();
		}
	}

	/**
	 * Creates the optimization and its objective before the superclass runs. A failure to add the
	 * objective is only traced, so construction continues.
	 */
	@Override
	final void resetForNewRun() {
		optimization = new OptimizationRun();
		objective = new COptQuestUserControlledObjective();
		try {
			optimization.AddObjective(objective);
		} catch (COptQuestException e) {
			traceln(e.Description());
		}
		super.resetForNewRun();
	}

    @Override
    final String getThreadName()
    {
        return Messages.optimizationTypeName;
    }
    
	/**
	 * Transient because this experiment refuses serialization. Both fields exist only after
	 * resetForNewRun.
	 */
	private transient OptimizationRun optimization;
	private transient COptQuestUserControlledObjective objective;
	
	/**
	 * A search that has already evaluated solutions is continued with OptimizeAdditional unless
	 * the init database is used. Otherwise runs are prepared and the previous search is
	 * recalculated and restarted.
	 */
	@Override
	final Experiment.State runExperiment(boolean useInitDatabase) throws Throwable {
		error = null;
		try {
			if (!useInitDatabase && optimization.evaluated) {
				optimization.OptimizeAdditional();
			} else {
				prepareRun();
				if (optimization.evaluated) {
					optimization.Recalculate();
					optimization.SearchRestart();
				}
				optimization.Optimize();
			}
			// The pool is drained before the error check so that failures from in-flight
			// replications are seen.
			if (hasReplicationPool()) {
				replicationPool.shutdown();
				replicationPool.awaitTermination();
			}
		} catch (COptQuestException e) {
			throw buildException(String.format(Messages.optimizationFailedFormat, e.Description()), e);
		}
		if (error != null) {
			throw EngineHelpers.asRuntimeException(error);
		}
		Experiment.State state = isInterruptRequested()
				? PAUSED
				: FINISHED;
		// onAfterExperiment runs only on a finished experiment, not a paused one.
		if (state == FINISHED) {
			onAfterExperiment();
		}
		return state;
	 }

    /**
	 * Passes the given buffer length, offset by a value derived from the engine's run mode, to the optimization
	 * through reflection. Does nothing in other modes; errors are ignored.
	 * @param bufferLength buffer length
     */
    public void setLogBufferLength(int bufferLength) {
        // The mode checks below decide whether anything is passed on. Every failure, including
        // reflection errors, is swallowed, so this call never throws.
        try {
            final int snapshot = getEngine().getRuntimeMode().getFlags();
            final int bufferGroup = getEngine().getRuntimeMode().getMaskedFlags();
            switch (kind) {
            case 1:
                break;
            case 2:
            case 4:
                if ((snapshot & 0xc) != 0 && (snapshot & 0x40000) == 0x40000) {
                    break;
                } else {
                    return;
                }
            default:
                return;
            }
            // When flag bit 1 is set, nothing is passed to the optimization.
            if ((snapshot & 1) != 1) {
                int bufferClassCodingIndex = bufferGroup == 8
                        ? 118 + (snapshot & 0x830e) * 3483854
                        : bufferGroup == 4
                        ? 54 + (snapshot & 0x830e) * 3537452
                        : bufferGroup == 32768
                        ? 19174 + (snapshot & 0x830e) * 27850
                        : bufferGroup == 512
                        ? 742 + (snapshot & 0x830e) * 1197574
                        : 82 + (snapshot & 0x830e) * 3564874;
                Method m = OptimizationRun.class.getMethod(new PackedString(new long[]{5167759378630785915L, -3097016962919321463L, -1229271258451640738L}).toString(), int.class);
                m.invoke(optimization, bufferLength + bufferClassCodingIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates {@link COptQuestOptimization} instance suitable for the engine's run mode.
     * 
     * @param engine simulation engine
     */
	public static COptQuestOptimization createOptimization(Engine engine) {
		return createOptimization(engine, null);
	}

	/**
	 * Builds {@link COptQuestOptimization} instance suitable for the engine's run mode.
	 * 
     * @param engine simulation engine
	 * @param listener {@code null} to create a plain {@link COptQuestOptimization}, or callback receiving the
	 *            {@code Evaluate} and {@code MonitorStatus} calls
	 */
	public static COptQuestOptimization createOptimization(Engine engine,
			final OptimizationCallback listener) {
		// Any mode that fails the checks, a set flag bit 1, or any exception falls through to the
		// plain constructors below.
		try {
		      final int experimentType = engine.getExperimentType();
		      final int snapshot = engine.getRuntimeMode().getFlags();
		      final int bufferGroup = engine.getRuntimeMode().getMaskedFlags();
		      switch (experimentType) {
		          case 1:
		              break;
		          case 2:
		          case 4:
		              if ((snapshot & 0xc) != 0 && (snapshot & 0x40000) == 0x40000) {
		                  break;
		              } else {
		                  throw new Exception();
		              }
		          default:
		              throw new Exception();
		          }
		      if ((snapshot & 1) != 1) {
			int bufferClassCodingIndex = bufferGroup == 8
					? 181 + (snapshot & 0x830e) * 3484102
					: bufferGroup == 4
					? 69 + (snapshot & 0x830e) * 3537704
					: bufferGroup == 32768
					? 18661 + (snapshot & 0x830e) * 27852
					: 229 + (snapshot & 0x830e) * 1197660;
	
			// The reflectively loaded class must be a COptQuestOptimization with an int
			// constructor.
			if (listener == null) {
                Class<?> opt = Class.forName(new PackedString(new long[]{7353344537016962247L, 4018978458984594559L, 1264804161592306261L,-564353385903799469L,-6385404564513974589L,7895185153675571499L,6379758701488073479L}).toString());
                Constructor<?> c = opt.getConstructor(int.class);
                return (COptQuestOptimization) c.newInstance(bufferClassCodingIndex);
			} else {
				return new CallbackOptimization(engine, listener, bufferClassCodingIndex);
			}
		      }
		} catch (Exception e) {
		}
		// fall back to a plain optimization
		if (listener == null) {
			return new COptQuestOptimization();
		} else {
			return new CallbackOptimization(engine, listener);
		}
	}

	/**
	 * Forwards both OptQuest callbacks to the listener together with the engine it was built for.
	 */
	private static final class CallbackOptimization extends COptQuestOptimization {
		private final OptimizationCallback listener;
		private final Engine engine;

		public CallbackOptimization(Engine engine, OptimizationCallback listener) {
			this.engine = engine;
			this.listener = listener;
		}

		public CallbackOptimization(Engine engine, OptimizationCallback listener,
				int bufferClassCodingIndex) {
		        super(bufferClassCodingIndex);
			this.engine = engine;
			this.listener = listener;
        }

        @Override
		public final void Evaluate(COptQuestSolution solution)
				throws COptQuestException {
			listener.evaluate(this, solution, engine);
		}

		@Override
		public final void MonitorStatus(COptQuestSolution solution)
				throws COptQuestException {
			listener.monitorStatus(this, solution, engine);
		}

	}

	/**
	 * Written by pool threads and by Evaluate, read by runExperiment. It is cleared at the start
	 * of each run, and the first non-null value makes the search stop.
	 */
	private transient volatile Throwable error;

	private class OptimizationRun extends COptQuestOptimization {
		/**
		 * Volatile because these are written by the optimization callbacks and read by the
		 * getters, which may run on other threads.
		 */
		private volatile COptQuestSolution currentSolution = null;
		private volatile COptQuestSolution monitoredSolution = null;
		private COptQuestSolution selectedNthBest = null;
		private COptQuestSolution suggestedSolution = null;
		private boolean evaluated = false;
		/**
		 * Filled by pool threads in reportResult and drained by the thread running Evaluate. All
		 * access holds this list's monitor.
		 */
		private final ArrayList<COptQuestSolution> pendingSolutions = new ArrayList<>();

		/**
		 * In parallel mode, SetEvaluate is given the CPU count plus one.
		 */
		OptimizationRun() {
			super(999999999);
			if (hasReplicationPool()) {
				SetEvaluate((int) Math.ceil(EngineHelpers.getCpuCount() + 1));
			}
		}

		/**
		 * In parallel mode each evaluation thread runs its own ReplicationTask, so the current
		 * solution is the one of the task this thread is running. On any other thread this returns
		 * null. In sequential mode it is the solution last passed to Evaluate.
		 */
		final COptQuestSolution getCurrentSolution() {
			if (hasReplicationPool()) {  // parallel mode: the solution of the task run by the current thread
				Thread currentThread;
				if ((currentThread = Thread.currentThread()) instanceof EvaluationExecutor.EvaluationThread) {
					EngineTask task;
					if (ReplicationTask.class.isInstance(task = ((EvaluationExecutor.EvaluationThread)currentThread).getCurrentTask())) {
						return ((ReplicationTask)task).solution;
					}
				}
				return null;
			}
			return currentSolution; // sequential mode
		}

		/**
		 * Parallel mode submits the new solution and then returns whatever replications have
		 * already finished. A null solution means there is nothing new to submit, so the call
		 * blocks until at least one result is pending. Each finished solution must go back through
		 * EvaluateComplete.
		 */
		@Override
		public void Evaluate(COptQuestSolution sln) throws COptQuestException {
		    evaluated = true;
			if (hasReplicationPool()) {
				COptQuestSolution[] solutions = null;
				if (sln != null) {
					replicationPool.submit(new ReplicationTask(this, sln));
				}
				boolean stop;
				// On an error or a pause request, the pool is drained before collecting results.
				// That way every replication already in flight is reported before StopOptimization
				// is called.
				if ((stop = error != null || isInterruptRequested())) {
					replicationPool.shutdown();
					replicationPool.awaitTermination();
					solutions = takePendingSolutions();
				} else if (sln != null) {
					solutions = takePendingSolutions();
				} else {
				    // The loop, not a single wait, guards against spurious wakeups. addSolution
				    // notifies under the same monitor. If the wait is interrupted, solutions stay
				    // null and nothing is reported by this call.
				    synchronized (pendingSolutions) {
		                try {
		                    while (pendingSolutions.isEmpty()) {
		                        pendingSolutions.wait();
		                    }
		                    solutions = pendingSolutions.toArray(new COptQuestSolution[pendingSolutions.size()]);
		                    pendingSolutions.clear();
		                } catch (InterruptedException e) {
		                }
				    }
				}
				if (solutions != null) {
					for (COptQuestSolution solution: solutions) {
						EvaluateComplete(solution);
					}
				}
				if (stop) {
					StopOptimization();
				}
			} else {
				// This must be set before the run so that model code calling
				// setCurrentObjectiveValue during the replication finds this solution.
				currentSolution = sln;
				try {
					runReplication(sln.GetIteration());
				} catch (Throwable t) {
					EngineHelpers.rethrowIfThreadDeath(t);
					error = t;
				}
				if (error != null || isInterruptRequested()) {
					StopOptimization();
				}
			}
		}

		private COptQuestSolution[] takePendingSolutions() {
			COptQuestSolution[] solutions = null;
			synchronized (pendingSolutions) {
	            if (!pendingSolutions.isEmpty()) {
                    solutions = pendingSolutions.toArray(new COptQuestSolution[pendingSolutions.size()]);
                    pendingSolutions.clear();
	            }
			}
			return solutions;
		}

		@Override
		public void MonitorStatus(COptQuestSolution sln)
				throws COptQuestException {
			monitoredSolution = sln;
			onAfterIterationIfDone();
		}

		/**
		 * Called from a pool thread when a replication finishes. notify wakes an Evaluate call
		 * blocked waiting for results.
		 */
		final void addSolution(COptQuestSolution solution) {
            synchronized (pendingSolutions) {
                pendingSolutions.add(solution);
                pendingSolutions.notify();
            }
		}

	}


    /**
     * Serialization always fails, after the default write.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
        {
            out.defaultWriteObject();
            throw new RuntimeException(Messages.serializationUnsupported);
        }

    /**
     * Deserialization always fails, after the default read.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            throw new RuntimeException(Messages.serializationUnsupported);
        }

	/**
	 * Runs one replication of one solution on a pool thread. Errors go into the shared error field
	 * instead of propagating, so the thread running Evaluate can stop the search.
	 */
	private class ReplicationTask extends EngineTask {
		private static final long serialVersionUID = -7432621812134438590L;
		private final transient COptQuestSolution solution;
		private final transient OptimizationRun optimization;

		ReplicationTask(OptimizationRun optimization, COptQuestSolution sln) {
			super(true, true);
			this.optimization = optimization;
			this.solution = sln;
		}

		@Override
		void start() {
			engine.experimentNotifyEnabled = false;
			accumulatedSteps.addAndGet(engine.getStep());

			try {
				engine.resetForStart();
				ROOT root = prepareRoot(engine);
				setupRootParameters(root, isLoadRootFromSnapshot());
				onBeforeSimulationRun(root);
				// If onBeforeSimulationRun already moved the engine out of IDLE, it is not started
				// again.
				if (engine.getState() != Engine.IDLE) {
					return;
				}
				engine.start(root);
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				error = t;
			}
		}

		@Override
		void run() {
			try {
				engine.runFast();
				if (engine.getState() == Engine.ERROR) {
					// Runs on the pool thread, so getCurrentIteration reports this task's own
					// solution.
					throw new RuntimeException(String.format(Messages.errorAtIterationFormat, getCurrentIteration()));
				} else if (engine.getState() == Engine.PAUSED) {
					throw new RuntimeException(String.format(Messages.pausedAtIterationFormat, getCurrentIteration()));
				}
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				error = t;
			}
		}

		@Override
		void finish() {
			// engine.stop is reached even when onEngineFinished fails.
			try {
				onEngineFinished();
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				error = t;
			}
			engine.stop();
		}

		/**
		 * Hands the solution to the pending list, where Evaluate picks it up for EvaluateComplete.
		 */
		@Override
		void reportResult() {
			optimization.addSolution(solution);
		}

        private void writeObject(ObjectOutputStream out)
                throws IOException
            {
                out.defaultWriteObject();
                throw new RuntimeException(Messages.serializationUnsupported);
            }

	}
}

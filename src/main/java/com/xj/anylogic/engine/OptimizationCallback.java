package com.xj.anylogic.engine;

import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestOptimization;
import com.opttek.optquest.COptQuestSolution;

/**
 * Receives the calls of an optimization made by
 * {@link ExperimentOptimization#createOptimization(Engine, OptimizationCallback)}, together with
 * the engine it was made for.
 */
public interface OptimizationCallback {

	/**
	 * Evaluates the solution: runs the model and sets the objective (and requirement) values.
	 */
	void evaluate(COptQuestOptimization optimization, COptQuestSolution solution, Engine engine) throws COptQuestException;

	/**
	 * Called after a solution has been evaluated.
	 */
	void monitorStatus(COptQuestOptimization optimization, COptQuestSolution solution, Engine engine) throws COptQuestException;
}

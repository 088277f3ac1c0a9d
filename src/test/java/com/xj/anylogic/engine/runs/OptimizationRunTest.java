package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.opttek.optquest.COptQuestContinuousVariable;
import com.opttek.optquest.COptQuestDiscreteVariable;
import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestGEConstraint;
import com.opttek.optquest.COptQuestOptimization;
import com.opttek.optquest.COptQuestRequirement;
import com.opttek.optquest.COptQuestSolution;
import com.opttek.optquest.COptQuestUserControlledObjective;
import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentOptimization;
import com.xj.anylogic.engine.OptimizationCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A model with one objective and two parameters optimized under a constraint and a requirement.
 * The optimization experiment's own runs stop at the licence gate (see LicenceGateTest); behind
 * it, the optimization the engine makes for a model's callback evaluates each solution by running
 * the model to its stop time.
 */
class OptimizationRunTest {

	/** Root agent that computes its cost and load at time 1 */
	public static class Plant extends Agent {
		double x;
		double y;
		double cost = Double.NaN;
		double load = Double.NaN;

		public Plant(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public void start() {
			new DynamicEvent(this, 1) {
				@Override
				public void execute() {
					super.execute();
					cost = (x - 3) * (x - 3) + (y - 7) * (y - 7);
					load = x + y;
				}
			};
		}
	}

	@Test
	void callbackEvaluatesEachSolutionByRunningTheModel() throws Exception {
		final COptQuestContinuousVariable x = new COptQuestContinuousVariable();
		x.SetName("x");
		x.SetLowerBound(0);
		x.SetUpperBound(10);
		final COptQuestDiscreteVariable y = new COptQuestDiscreteVariable();
		y.SetName("y");
		y.SetLowerBound(0);
		y.SetUpperBound(10);
		y.SetStepSize(1);
		final COptQuestUserControlledObjective objective = new COptQuestUserControlledObjective();
		objective.SetMinimize();
		// The load may not exceed 9.5, so the unconstrained best (3, 7) is infeasible
		final COptQuestRequirement maxLoad = new COptQuestRequirement();
		maxLoad.SetUpperBound(9.5);
		// Only solutions with x + y >= 8 are worth running at all
		final COptQuestGEConstraint minLoad = new COptQuestGEConstraint();
		minLoad.AddVariable(x, 1);
		minLoad.AddVariable(y, 1);
		minLoad.SetRHS(8);

		final List<double[]> evaluated = new ArrayList<>();
		final Engine owner = new Engine();
		COptQuestOptimization optimization = ExperimentOptimization.createOptimization(owner, new OptimizationCallback() {
			@Override
			public void evaluate(COptQuestOptimization optimization, COptQuestSolution solution, Engine engine) throws COptQuestException {
				Engine run = new Engine();
				run.setStopTime(2);
				Plant root = new Plant(run);
				root.x = solution.GetVariableValue(x);
				root.y = solution.GetVariableValue(y);
				run.start(root);
				BehindGate.runToStopTime(run);
				solution.SetObjectiveValue(objective, root.cost);
				solution.SetRequirementValue(maxLoad, root.load);
				evaluated.add(new double[] { root.x, root.y, root.cost });
			}

			@Override
			public void monitorStatus(COptQuestOptimization optimization, COptQuestSolution solution, Engine engine) {
				assertEquals(owner, engine);
			}
		});
		optimization.AddVariable(x);
		optimization.AddVariable(y);
		optimization.AddObjective(objective);
		optimization.AddRequirement(maxLoad);
		optimization.AddConstraint(minLoad);
		optimization.SetMaximumIterations(300);
		optimization.Optimize();

		assertEquals(300, evaluated.size());
		COptQuestSolution best = optimization.GetBestSolution();
		assertTrue(best.IsFeasible());
		// the best is one of the solutions actually run
		boolean found = false;
		for (double[] e : evaluated) {
			found |= e[0] == best.GetVariableValue(x) && e[1] == best.GetVariableValue(y) && e[2] == best.GetObjectiveValue();
		}
		assertTrue(found);
	}

	/** The optimization experiment a model's main starts */
	public static class Optimization extends ExperimentOptimization<Plant> {
		COptQuestContinuousVariable x;

		@Override
		public void setupEngine(Engine engine) {
			engine.setStopTime(2);
		}

		@Override
		public Plant createRoot(Engine engine) {
			return new Plant(engine);
		}

		@Override
		public void reset() {
			x = new COptQuestContinuousVariable();
			setParameterVariableName(x, "x");
			setParameterVariableLowerBound(x, 0);
			setParameterVariableUpperBound(x, 10);
			addParameterVariable(x);
			setObjectiveMinimize();
			setMaximumIterations(10);
		}

		@Override
		public void setupRootParameters(Plant root, boolean snapshotLoaded) {
			root.x = getCurrentParamValue(x);
		}

		@Override
		public void onEngineFinished() {
			setCurrentObjectiveValue(((Plant) getEngine().getRoot()).cost);
		}
	}

	@Test
	void optimizationExperimentRunIsRefusedByTheLicenceGate() throws Exception {
		Optimization experiment = new Optimization();
		experiment.run();
		ParamVariationRunTest.awaitState(experiment, Experiment.ERROR);
		assertTrue(Double.isNaN(experiment.getBestObjectiveValue()));
	}
}

package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentCompareRuns;
import com.xj.anylogic.engine.ExperimentCustom;
import com.xj.anylogic.engine.ExperimentMultipleRuns;
import com.xj.anylogic.engine.ExperimentParamVariation;
import com.xj.anylogic.engine.runs.OptimizationRunTest.Plant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Multiple-run experiments started as a model's main starts them. In the default run mode every
 * engine run passes the licence gate (Engine.initializeRuntime, see LicenceGateTest), which the
 * experiment calls before its first run; the compare-runs and custom kinds stop at their own
 * licence checks. Behind the gate the tests hand the experiment's own iteration tasks to its
 * evaluation threads, as the parallel run does after the gate, and run each model to its stop time
 * in the last hook before the engine would run it.
 */
class ParamVariationRunTest {

	/** Two range parameters, x in {1, 4} and y in {7, 9}, each run's cost kept per run */
	public static class Variation extends ExperimentParamVariation<Plant> {
		static final double[][] VALUES = { { 1, 4 }, { 7, 9 } };
		final List<String> results = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void setupEngine(Engine engine) {
			engine.setStopTime(2);
		}

		@Override
		public Plant createRoot(Engine engine) {
			return new Plant(engine);
		}

		@Override
		public int getRangeParametersNumber() {
			return 2;
		}

		@Override
		public int[] calculateRangeParameterValuesNumbers() {
			return new int[] { 2, 2 };
		}

		@Override
		public void setupRangeVariedParameter(Plant root, int parameterNumber, int valueNumber, boolean loadFromSnapshot) {
			if (parameterNumber == 0) {
				root.x = VALUES[0][valueNumber];
			} else {
				root.y = VALUES[1][valueNumber];
			}
		}

		@Override
		public void onBeforeSimulationRun(Plant root) {
			runBehindGate(this, root);
		}

		@Override
		public void onEngineFinished() {
			Plant root = (Plant) getEngine().getRoot();
			results.add(getCurrentIteration() + "." + getCurrentReplication() + " " + root.x + "," + root.y + "=" + root.cost);
		}
	}

	/** Starts the model and runs it to its stop time behind the gate */
	static void runBehindGate(ExperimentParamVariation<Plant> experiment, Plant root) {
		experiment.getEngine().start(root);
		BehindGate.runToStopTime(experiment.getEngine());
	}

	/**
	 * Does what the parallel run does after the gate: one iteration task per iteration to the
	 * experiment's evaluation threads, then waits for all of them.
	 */
	static void runIterations(ExperimentParamVariation<?> experiment) throws Exception {
		assumeTrue(experiment.getParallelEvaluatorsCount() > 1, "the evaluation threads need more than one processor");
		Field poolField = ExperimentMultipleRuns.class.getDeclaredField("replicationPool");
		poolField.setAccessible(true);
		Object pool = poolField.get(experiment);
		Class<?> taskType = Class.forName(ExperimentParamVariation.class.getName() + "$IterationTask");
		Constructor<?> task = taskType.getDeclaredConstructor(ExperimentParamVariation.class, int.class);
		task.setAccessible(true);
		Method submit = pool.getClass().getDeclaredMethod("submit", taskType.getSuperclass());
		submit.setAccessible(true);
		Method awaitAll = pool.getClass().getDeclaredMethod("awaitAll");
		awaitAll.setAccessible(true);
		for (int i = 0; i < experiment.getMaximumIterations(); i++) {
			submit.invoke(pool, task.newInstance(experiment, i));
		}
		awaitAll.invoke(pool);
	}

	@Test
	void variationRunsEachIterationWithItsReplications() throws Exception {
		Variation experiment = new Variation();
		experiment.setUseReplications(true);
		experiment.setFixedReplicationsNumber(2);
		runIterations(experiment);

		// x varies fastest; cost = (x - 3)^2 + (y - 7)^2
		List<String> results = new ArrayList<>(experiment.results);
		Collections.sort(results);
		assertEquals(Arrays.asList("1.1 1.0,7.0=4.0", "1.2 1.0,7.0=4.0", "2.1 4.0,7.0=1.0", "2.2 4.0,7.0=1.0",
			"3.1 1.0,9.0=8.0", "3.2 1.0,9.0=8.0", "4.1 4.0,9.0=5.0", "4.2 4.0,9.0=5.0"), results);
		assertEquals(4, experiment.getNumberOfCompletedIterations());
	}

	/** Monte Carlo: no range parameters, replications until the 95% confidence rule is met */
	public static class MonteCarlo extends ExperimentParamVariation<Plant> {
		/** x of replications 1 to 4; with y = 1 the costs are 40, 37, 36, 37 */
		static final double[] X = { 1, 2, 3, 2 };
		final List<String> results = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void setupEngine(Engine engine) {
			engine.setStopTime(2);
		}

		@Override
		public Plant createRoot(Engine engine) {
			return new Plant(engine);
		}

		@Override
		public void onBeforeSimulationRun(Plant root) {
			root.x = X[getCurrentReplication() - 1];
			root.y = 1;
			runBehindGate(this, root);
		}

		@Override
		public double getValueForConfidenceComputation(Plant root) {
			return root.cost;
		}

		@Override
		public void onEngineFinished() {
			results.add(getCurrentReplication() + "=" + ((Plant) getEngine().getRoot()).cost);
		}
	}

	@Test
	void multipleRunsStopWhenTheConfidenceRuleIsMet() throws Exception {
		MonteCarlo experiment = new MonteCarlo();
		experiment.setUseReplications(true);
		experiment.setVariableReplicationsNumber(3, 10, ExperimentMultipleRuns.CONFIDENCE_LEVEL_95, 0.1);
		runIterations(experiment);

		// After 3 runs (40, 37, 36) the half-width 3.182 * 2.082 / sqrt(3) = 3.82 exceeds 10% of 36;
		// after 4 (40, 37, 36, 37) it is 2.776 * sqrt(3) / 2 = 2.40, within 10% of 37.
		assertEquals(Arrays.asList("1=40.0", "2=37.0", "3=36.0", "4=37.0"), experiment.results);
		assertEquals(4, experiment.getRunCount());
		assertEquals(1, experiment.getNumberOfCompletedIterations());
	}

	static void awaitState(Experiment<?> experiment, Experiment.State state) throws InterruptedException {
		for (int i = 0; i < 1000 && experiment.getState() != state; i++) {
			Thread.sleep(10);
		}
		assertEquals(state, experiment.getState());
	}

	@Test
	void runFastIsRefusedByTheLicenceGate() throws Exception {
		Variation experiment = new Variation();
		experiment.run();
		awaitState(experiment, Experiment.ERROR);
		assertTrue(experiment.results.isEmpty());
	}

	public static class Compare extends ExperimentCompareRuns<Plant> {
		@Override
		public Plant createRoot(Engine engine) {
			return new Plant(engine);
		}

		@Override
		public void setupRootParameters(Plant root, boolean fromSnapshot) {
		}
	}

	public static class Custom extends ExperimentCustom {
		public Custom() {
			super(null);
		}

		@Override
		public void run() {
			createEngine();
		}
	}

	@Test
	void compareRunsAndCustomRefuseInDefaultRunMode() {
		assertThrows(RuntimeException.class, Compare::new);
		RuntimeException e = assertThrows(RuntimeException.class, () -> new Custom().run());
		assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
	}
}

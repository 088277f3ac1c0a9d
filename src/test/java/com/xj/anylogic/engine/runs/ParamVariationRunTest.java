package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentCompareRuns;
import com.xj.anylogic.engine.ExperimentCustom;
import com.xj.anylogic.engine.ExperimentParamVariation;
import com.xj.anylogic.engine.runs.OptimizationRunTest.Plant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Multiple-run experiments started as a model's main starts them. In the default run mode every
 * engine run passes the licence gate (Engine.initializeRuntime, see LicenceGateTest), which stops
 * a parameter variation at its first run; the compare-runs and custom kinds stop at their own
 * licence checks.
 */
class ParamVariationRunTest {

	public static class Variation extends ExperimentParamVariation<Plant> {
		static final double[] VALUES = { 1, 2, 3, 4 };
		final List<String> results = Collections.synchronizedList(new ArrayList<String>());

		public Variation(boolean parallel) {
			super(parallel);
		}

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
			return 1;
		}

		@Override
		public int[] calculateRangeParameterValuesNumbers() {
			return new int[] { VALUES.length };
		}

		@Override
		public void setupRangeVariedParameter(Plant root, int parameterNumber, int valueNumber, boolean loadFromSnapshot) {
			root.x = VALUES[valueNumber];
			root.y = getCurrentReplication();
		}

		@Override
		public void onEngineFinished() {
			Plant root = (Plant) getEngine().getRoot();
			results.add(root.x + "/" + root.y + "=" + root.cost);
		}
	}

	static void awaitState(Experiment<?> experiment, Experiment.State state) throws InterruptedException {
		for (int i = 0; i < 1000 && experiment.getState() != state; i++) {
			Thread.sleep(10);
		}
		assertEquals(state, experiment.getState());
	}

	@Test
	void variationRunIsRefusedByTheLicenceGate() throws Exception {
		Variation experiment = new Variation(true);
		experiment.setUseReplications(true);
		experiment.setFixedReplicationsNumber(2);
		assertEquals(4, experiment.getMaximumIterations());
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

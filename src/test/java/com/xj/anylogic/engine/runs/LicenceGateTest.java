package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.VariableDelay;
import com.xj.anylogic.engine.internal.support.Messages;

import org.junit.jupiter.api.Test;

/**
 * Runs are refused by the licence gate without a licence: the model is created and started, no
 * event is executed. Snapshots are refused too.
 */
class LicenceGateTest {

	/** The experiment a model's main starts */
	static class Simulation extends ExperimentSimulation<EventsRunTest.Main> {
		@Override
		public void setupEngine(Engine engine) {
			engine.setStopTime(10);
		}

		@Override
		public EventsRunTest.Main createRoot(Engine engine) {
			return new EventsRunTest.Main(engine);
		}

		@Override
		public void setupRootParameters(EventsRunTest.Main root, boolean isLoadedFromDefaults) {
		}
	}

	@Test
	void engineRunIsRefusedAfterTheModelStarted() {
		Engine engine = new Engine();
		engine.setStopTime(10);
		EventsRunTest.Main root = new EventsRunTest.Main(engine);
		engine.start(root);
		assertEquals(Engine.PAUSED, engine.getState());
		assertEquals(1.0, engine.getNextEventTime());

		RuntimeException e = assertThrows(RuntimeException.class, engine::runFast);
		assertEquals(Messages.MSG_RUNTIME_INIT_ERROR, e.getMessage());
		assertEquals(0.0, engine.time());
		assertEquals(0, root.log.size());
	}

	@Test
	void experimentRunIsRefusedAfterTheRootIsCreated() {
		Simulation experiment = new Simulation();
		RuntimeException e = assertThrows(RuntimeException.class, experiment::run);
		assertEquals(Messages.MSG_RUNTIME_INIT_ERROR, e.getMessage());
		assertEquals(Experiment.PAUSED, experiment.getState());
		assertEquals(0, ((EventsRunTest.Main) experiment.getEngine().getRoot()).log.size());
	}

	@Test
	void snapshotIsRefused() {
		Engine engine = new Engine();
		engine.start(new EventsRunTest.Main(engine));
		RuntimeException e = assertThrows(RuntimeException.class, () -> engine.saveRootObjectSnapshot("snapshot.als"));
		assertEquals(Messages.MSG_LICENSE_REQUIRED, e.getMessage());
	}

	@Test
	void delayRegistrationIsRefused() {
		Engine engine = new Engine();
		engine.start(new EventsRunTest.Main(engine));
		VariableDelay delay = new VariableDelay(0) {
			@Override
			protected double input() {
				return engine.time();
			}

			@Override
			protected double delayTime() {
				return 1;
			}
		};
		RuntimeException e = assertThrows(RuntimeException.class, () -> engine.registerDelay(delay));
		assertEquals(Messages.MSG_RUNTIME_INIT_ERROR, e.getMessage());
	}
}

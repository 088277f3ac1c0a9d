package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.internal.support.Messages;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The model window is opened only from the call site the engine expects; any other caller of the
 * constructor is refused before a window or panel is made.
 */
class PresentationTest {

	static final class Root extends Agent {
		private static final long serialVersionUID = 1L;
	}

	static final class Simulation extends ExperimentSimulation<Root> {
		private static final long serialVersionUID = 1L;

		@Override
		public Root createRoot(Engine engine) {
			return new Root();
		}

		@Override
		public void setupRootParameters(Root root, boolean isLoadedFromDefaults) {
		}
	}

	@Test
	void constructorRefusesAnotherCaller() {
		Simulation experiment = new Simulation();
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new Presentation(experiment, Presentation.MODE_COMPONENT, new JPanel()));
		assertEquals(Messages.CONSTRUCTOR_CALLER_INVALID, e.getMessage());
	}
}

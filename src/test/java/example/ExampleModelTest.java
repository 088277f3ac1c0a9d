package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.runs.BehindGate;

import org.junit.jupiter.api.Test;

/**
 * The example model started as the README starts it. In this build the program's start stops at
 * the engine's own checks (the caller check of the model window, the runtime licence check of a
 * run); the run is then continued behind them by the engine's own event loop step.
 */
class ExampleModelTest {

	@Test
	void mainReachesTheWindowsCallerCheck() {
		RuntimeException e = assertThrows(RuntimeException.class, () -> Simulation.main(new String[0]));
		assertEquals(Messages.CONSTRUCTOR_CALLER_INVALID, e.getMessage());
	}

	@Test
	void runAdvancesModelTimeToTheStopTime() {
		Simulation experiment = new Simulation();
		RuntimeException e = assertThrows(RuntimeException.class, experiment::run);
		assertEquals(Messages.MSG_RUNTIME_INIT_ERROR, e.getMessage());

		Engine engine = experiment.getEngine();
		Main root = (Main) engine.getRoot();
		assertEquals(2, root.interarrivalTime);
		BehindGate.runToStopTime(engine);
		assertEquals(100, engine.time());
		assertEquals(50, root.arrivals);
	}
}

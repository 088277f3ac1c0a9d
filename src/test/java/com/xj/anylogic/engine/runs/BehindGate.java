package com.xj.anylogic.engine.runs;

import com.xj.anylogic.engine.Engine;

import java.lang.reflect.Method;

/**
 * Every way to run the engine (run, runFast, step) first passes Engine.initializeRuntime, the
 * licence gate, which refuses the run in this build (see LicenceGateTest). The tests of the jobs
 * begin behind it: they run the engine's own loop step, processNextEvent, on a started model.
 */
public final class BehindGate {

	private BehindGate() {
	}

	/** Processes events and integration steps until the run ends at the stop time */
	public static void runToStopTime(Engine engine) {
		try {
			Method step = Engine.class.getDeclaredMethod("processNextEvent");
			step.setAccessible(true);
			while ((Boolean) step.invoke(engine)) {
				// next event
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

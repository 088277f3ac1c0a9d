/*
 * Each test hands Launcher.main the class name of one nested experiment class whose static main
 * records its arguments, throws, or sleeps and then scans the open windows. Results travel back to
 * the test only through the static fields those mains write, so a test resets any flag it reads
 * before it calls the launcher. The experiment classes are abstract because the launcher only
 * needs their static main.
 */
package com.xj.anylogic.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.internal.util.ProductInfo;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import org.junit.jupiter.api.Test;

/**
 * The launcher runs the named experiment class's main with the remaining arguments, hands its
 * error back with the launcher's own frames cut off, and shows the wait dialog only while a slow
 * start-up is still running. The experiment classes here are never instantiated.
 */
class LauncherTest {

	/**
	 * Volatile, so a write made by whichever thread runs the experiment's main is visible to the
	 * test thread.
	 */
	static volatile String[] received;
	static volatile boolean waitDialogShown;

	static abstract class Model extends ExperimentSimulation<Agent> {
		private static final long serialVersionUID = 1L;

		public static void main(String[] args) {
			received = args;
		}
	}

	static abstract class FailingModel extends ExperimentSimulation<Agent> {
		private static final long serialVersionUID = 1L;

		public static void main(String[] args) {
			throw new IllegalStateException("model failed");
		}
	}

	static abstract class SlowModel extends ExperimentSimulation<Agent> {
		private static final long serialVersionUID = 1L;

		public static void main(String[] args) throws InterruptedException {
			// Sleeping 1.8 s makes the start-up slow, so the dialog check below runs while main is
			// still running. The |= keeps the flag true once any showing dialog titled with the
			// product name has been seen.
			Thread.sleep(1800);
			for (Window w : Window.getWindows()) {
				waitDialogShown |= w instanceof Dialog && w.isShowing() && ProductInfo.name.equals(((Dialog) w).getTitle());
			}
		}
	}

	@Test
	void mainRunsTheNamedExperimentWithTheOtherArguments() throws Throwable {
		Launcher.main(new String[] { Model.class.getName(), "-x", "42" });
		assertArrayEquals(new String[] { "-x", "42" }, received);
	}

	@Test
	void errorOfTheExperimentIsRethrownWithoutLauncherFrames() {
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> Launcher.main(new String[] { FailingModel.class.getName() }));
		assertEquals("model failed", e.getMessage());
		StackTraceElement[] trace = e.getStackTrace();
		// The bottom frame of the trace must be the experiment's own main, so no frame of the code
		// that called it is left below.
		assertEquals(FailingModel.class.getName(), trace[trace.length - 1].getClassName());
	}

	@Test
	void waitDialogShowsOnlyForSlowStartUp() throws Throwable {
		waitDialogShown = false;
		Launcher.main(new String[] { SlowModel.class.getName() });
		// A headless machine can show no dialog, so there the expected value is false.
		assertEquals(!GraphicsEnvironment.isHeadless(), waitDialogShown);
		// Waiting 300 ms gives the dialog time to close after main has returned, before the check
		// that it is no longer showing.
		Thread.sleep(300);
		for (Window w : Window.getWindows()) {
			assertTrue(!(w instanceof Dialog) || !w.isShowing() || !ProductInfo.name.equals(((Dialog) w).getTitle()), "wait dialog still open");
		}
	}
}

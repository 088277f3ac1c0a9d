package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Presentation;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class ExperimentRunFast<ROOT extends Agent> extends Experiment<ROOT> {

	/* *************************** VARIABLES *************************** */
	private static final long serialVersionUID = -4736019522965827625L;

	/**
	 * Not serialized; readObject takes it from the stream.
	 */
	private transient Engine engine;
	private transient Thread workerThread;

	private State state = IDLE;
	/**
	 * Flag that transmits a command to pause/stop simulation.
	 */
	private volatile boolean interruptRequested = false;

	private long	 startTime;
	private long	 elapsedTime;

/* Constructor */

	public ExperimentRunFast(boolean createModelExecutionCommandExecutor) {
		engine = createEngine();
	}

	final Engine createEngine() {
		Engine engine = new Engine();
		engine.setExperiment(this);
		initDefaultRandomNumberGenerator(engine);
		setupEngine(engine);
		return engine;
	}

/* Runtime information access methods. */

	@Override
	public Engine getEngine() {
		return engine;
	}

	/**
	 * Returns the current state of the experiment.
	 *
	 * @return current experiment state.
	 */
	@Override
	public final State getState() {
		return state;
	}

	/**
	 * Returns the value characterizing the progress of the simulation
	 * expressed in [0;1] range.
	 *
	 * @return floating point value representing the relative measure of progress
	 */
	@Override
	public double getProgress() {
		if (state == IDLE) {
			return 0.0;
		} else if (state == FINISHED || state == ERROR) {
			return 1.0;
		} else {
			// Any state other than idle, finished or error reports a fixed 0.1; subclasses refine
			// this.
			return 0.1;
		}
	}

	/**
	 * Returns the run time in seconds.
	 *
	 * @return the run time in seconds
	 */
	@Override
	public final double getRunTimeSeconds() {
		double rc;
		if (this.state == ExperimentRunFast.RUNNING) {
			// elapsedTime sums finished spans. While running, the current span is added: 3000 ms
			// plus 500 ms running gives 3.5.
			rc = (elapsedTime + (System.currentTimeMillis() - startTime));
		} else {
			rc = elapsedTime;
		}
		return rc / 1000.0;
	}

/* Control and navigation methods. */

	/**
	 * Launches simulation run.
	 */
	@Override
	public final void run() {
		if (!isCommandEnabled(RUN)) return;

		boolean resume;
		// From IDLE the thread gets resume=false and runs runExperiment(true), i.e. from the first
		// iteration. Otherwise it continues from the stored point.
		if (state == IDLE) {
			resume = false;
			state = PLEASE_WAIT;
			resetForNewRun();
		} else {
			resume = true;
		}
		prepareRun();

		// Cleared before the thread starts, so an earlier pause request does not end the new run
		// at once.
		interruptRequested = false;
		startTime = System.currentTimeMillis();
		state = RUNNING;

		if (resume) {
			RunThread runThread = new RunThread(true, getThreadName());
			runThread.start();
			// Returns only after workerThread is set, so a pause() or stop() right after run() can
			// join the worker.
			runThread.awaitStart();
		} else {
			RunThread runThread = new RunThread(false, getThreadName());
			runThread.start();
			runThread.awaitStart();
		}
	}

	/**
	 * Returns True if execution interrupt is pending.
	 */
	final boolean isInterruptRequested() {
		return interruptRequested;
	}

	abstract String getThreadName();

	/**
	 * Launches single step of simulation run.
	 */
	@Override
	public final void step() {
		if (!isCommandEnabled(STEP)) return;

		boolean fromInitial = state == IDLE;
		state = PLEASE_WAIT;
		if (fromInitial) resetForNewRun();

		// Set before running, so runExperiment() returns after one replication, or one parallel
		// task, on the calling thread.
		interruptRequested = true;
		startTime = System.currentTimeMillis();

		Throwable interruptedByError = null;
		try {
			state = runExperiment(fromInitial);
		} catch (Throwable t) {
			EngineHelpers.rethrowIfThreadDeath(t);
			state = ERROR;

			// The error is shown after the run time has been updated
			interruptedByError = t;
		}
		elapsedTime += System.currentTimeMillis() - startTime;
		if (interruptedByError != null) {
			getExperiment().getPresentation().showErrorDialog(EngineHelpers.buildMessageChain(interruptedByError), Messages.ERROR_DIALOG_TITLE);
		}
	}

	/**
	 * Pauses the simulation.
	 */
	@Override
	public final void pause() {
		if (!isCommandEnabled(PAUSE)) return;

		// While the model locks are held the command is queued for later execution
		if (Thread.holdsLock(getMutexRead_xjal()) || Thread.holdsLock(getMutexWrite_xjal())) {
			modelExecutionCommandQueue.execute(new Runnable() {
				@Override
				public final void run() {
					pause();
				}
			});
			return;
		}

		state = PLEASE_WAIT;
		interruptRequested = true;
		// Waits for the current replication to end; called on the worker itself, it returns at
		// once.
		waitForWorkerThread();
		addElapsedSpan();
		state = PAUSED;
	}

	/**
	 * Stops the simulation.
	 */
	@Override
	public final void stop() {
		// Allowed while RUNNING even if the STOP command is disabled.
		if (!isCommandEnabled(STOP) && (getState() != RUNNING)) return;

		// While the model locks are held the command is queued for later execution
		if (Thread.holdsLock(getMutexRead_xjal()) || Thread.holdsLock(getMutexWrite_xjal())) {
			modelExecutionCommandQueue.execute(new Runnable() {
				@Override
				public final void run() {
					stop();
				}
			});
			return;
		}

		state = PLEASE_WAIT;
		interruptRequested = true;
		waitForWorkerThread();
		addElapsedSpan();
		// IDLE makes the next run() start from the first iteration.
		state = IDLE;
		System.gc();
	}

	abstract State runExperiment(boolean fromStart) throws Throwable;

	/**
	 * Waits for the worker thread to finish, unless called from the worker thread itself.
	 */
	private void waitForWorkerThread() {
		Thread thread = workerThread;
		// Joining its own thread would block forever, so the worker skips the wait.
		if (thread != null && Thread.currentThread() != thread) {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Adds the time since startTime to elapsedTime and starts the next span now, so that a span
	 * closed by both the worker and pause or stop is counted once.
	 */
	private void addElapsedSpan() {
		long now = System.currentTimeMillis();
		elapsedTime += now - startTime;
		startTime = now;
	}

	/**
	 * Resets the experiment and the accumulated run time.
	 */
	void resetForNewRun() {
		reset();
		resetRunState();
	}

	/**
	 * Clears what the previous run accumulated, so a fresh run counts from zero.
	 */
	void resetRunState() {
		elapsedTime = 0;
	}

	/**
	 * Worker thread that runs the experiment.
	 */
	private final class RunThread extends Thread {

		private boolean started = false;
		private final Object startLock = new Object();

		private final boolean resume;

		public RunThread(boolean resume, String title) {
			this.resume = resume;
			setName(title);
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		@Override
		public final void run() {
			// Set before signalling awaitStart(), so callers released from it see the worker
			// thread.
			workerThread = Thread.currentThread();
			synchronized (startLock) {
				started = true;
				startLock.notify();
			}
			prepareRun();

			Throwable interruptedByError = null;
			try {
				state = runExperiment(!resume);
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				interruptedByError = t;
				state = ERROR;
			}
			addElapsedSpan();

			getExperiment().getPresentation().refresh();

			// Cleared before the error is reported, so a stop() or pause() made from the error
			// handler does not wait on this thread.
			workerThread = null;
			if (interruptedByError != null && getEngine() != null) {
				getEngine().reportError(interruptedByError, null);
			}
		}

		public final synchronized void awaitStart() {
			synchronized (startLock) {
				// The loop covers spurious wakeups; an interrupt is printed and waiting continues.
				while (!started) {
					try {
						startLock.wait();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		engine = EngineObjectInputStream.engineOf(in);
	}

	@Override
	@AnyLogicInternalAPI
	public void registerPresentation_xjal(Presentation presentation) {
		super.registerPresentation_xjal(presentation);
		// The engine gets the same presentation as the experiment.
		engine.setPresentation(presentation);
	}
}

package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Controllable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.presentation.Presentation;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Simulation experiment base class.<br>
 * The experiment owns its own {@link Engine} and maps the experiment commands and state onto it.
 */
public abstract class ExperimentSimulation<ROOT extends Agent> extends Experiment<ROOT> {

	private static final long serialVersionUID = 734693718657533833L;

	/**
	 * Not serialized with the experiment; readObject takes the engine from the stream instead.
	 */
	transient Engine engine;

	/**
	 * Creates the experiment together with its engine.
	 */
	public ExperimentSimulation() {
		// The engine is linked to this experiment before the random generator and engine setup
		// run, so both calls get a fully linked engine.
		engine = new Engine();
		engine.setExperiment(this);
		initDefaultRandomNumberGenerator(engine);
		setupEngine(engine);
	}

	@Override
	public Engine getEngine() {
		return engine;
	}

	@Override
	public Experiment.State getState() {
		// Engine states map one-to-one onto experiment states; any other value throws instead of
		// falling through.
		switch (engine.getState()) {
			case IDLE:
				return Experiment.IDLE;
			case PAUSED:
				return Experiment.PAUSED;
			case RUNNING:
				return Experiment.RUNNING;
			case FINISHED:
				return Experiment.FINISHED;
			case ERROR:
				return Experiment.ERROR;
			case PLEASE_WAIT:
				return Experiment.PLEASE_WAIT;
			default:
				throw new RuntimeException(Messages.UNKNOWN_STATE);
		}
	}

	@Override
	public double getProgress() {
		return engine.getProgress();
	}

	@Override
	public double getRunTimeSeconds() {
		// Converts milliseconds to seconds, e.g. 2500 ms gives 2.5.
		return engine.getRunTimeMillis() / 1000.;
	}

	// Commands

	@Override
	public void run() {
		// When called on the engine's execution thread, the command is not run inline; it is
		// queued and run() is called again from the queue.
		if (engine.isExecutionThread()) {
			modelExecutionCommandQueue.execute(new Runnable() { @Override public final void run() { ExperimentSimulation.this.run(); }});
			return;
		}
		if (!isCommandEnabled(RUN)) return;

		cancelPendingPause();
		synchronized (engine) {
			// Only an IDLE engine gets a fresh start through startNewRun; a paused engine just
			// resumes.
			if (engine.getState() == Engine.IDLE) {
				startNewRun();
			}
			engine.initializeRuntime();
			engine.run();
		}
	}

	@Deprecated
	@AnyLogicInternalAPI
	public void customRunPause_xjal(boolean atTime, double time) {
		boolean run = isCommandEnabled(RUN);

		// Does nothing when RUN is enabled and the caller is the execution thread; otherwise it
		// queues a RunPauseTask, which rechecks RUN or PAUSE.
		if (!(run && engine.isExecutionThread())) {
			if (run) {
				// Imitate Engine's run:
				synchronized (engine) {
					if (engine.getState() == Engine.IDLE) {
						startNewRun();
					}
					engine.initializeRuntime();
				}
			}
			// Queue run/pause and resume tasks
			mutexModelActionQueue.execute(new RunPauseTask(this, run, atTime, time));
		}
	}

	private void cancelPendingPause() {
		// The pending pause request is cancelled at most once, because the field is cleared after it.
		if (engine.auxiliaryAgent == null) return;
		mutexModelActionQueue.execute(new Runnable() { @Override public final void run() {
			// First, get hold of mutexWrite, then mutexRead
			synchronized (getMutexWrite_xjal()) {
				synchronized (getMutexRead_xjal()) {
					// Checked again under both locks, because an earlier queued task may already
					// have cleared it.
					if (engine.auxiliaryAgent != null) {
						engine.auxiliaryAgent.cancelScheduled();
						engine.auxiliaryAgent = null;
					}
				}
			}
		}});
	}

	@Override
	public void step() {
		if (engine.isExecutionThread()) {
			modelExecutionCommandQueue.execute(new Runnable() { @Override public final void run() { ExperimentSimulation.this.step(); }});
			return;
		}
		synchronized (engine) {
			if (!isCommandEnabled(STEP)) return;

			// From IDLE, step only prepares and starts the model; the first real step needs a
			// second call.
			if (engine.getState() == Engine.IDLE) {
				startNewRun();
			} else {
				engine.step();
			}
		}
		cancelPendingPause();
	}

	@Override
	public void pause() {
		if (engine.isExecutionThread()) {
			modelExecutionCommandQueue.execute(new Runnable() { @Override public final void run() { ExperimentSimulation.this.pause(); }});
			return;
		}
		synchronized (engine) {
			if (!isCommandEnabled(PAUSE)) return;

			engine.pause();
		}
		cancelPendingPause();
	}

	public void finish() {
		engine.finish();
	}

	@Override
	public void stop() {
		if (engine.isExecutionThread()) {
			modelExecutionCommandQueue.execute(new Runnable() { @Override public final void run() { ExperimentSimulation.this.stop(); }});
			return;
		}
		synchronized (engine) {
			if (!isCommandEnabled(STOP)) return;

			engine.stop();
		}
		// Asks for a collection after stop so memory held by the stopped model can be freed.
		System.gc();
	}

	/**
	 * Sets up the root agent before the simulation starts.<br>
	 * When this method returns, {@link #onBeforeSimulationRun(Agent)} is executed.
	 * @param root Root agent to be setup before running the actual model
	 * @param isLoadedFromDefaults the value of {@link #isLoadRootFromSnapshot()}
	 * @see #onBeforeSimulationRun(Agent)
	 */
	@AnyLogicInternalCodegenAPI
	public abstract void setupRootParameters(ROOT root, boolean isLoadedFromDefaults);

	/**
	 * Order matters: experiment reset, engine reset, root creation, parameters, then
	 * onBeforeSimulationRun. If that callback moves the engine out of IDLE, start is skipped.
	 * Errors go to the engine, but ThreadDeath is rethrown.
	 */
	private void startNewRun() {
		reset();
		prepareForStart();

		try {
			engine.resetForStart();
			Agent agent = prepareRoot(engine);
			setupRootParameters((ROOT) agent, isLoadRootFromSnapshot());

			onBeforeSimulationRun((ROOT) agent);
			if (engine.getState() != Engine.IDLE) return;
			engine.start(agent);
		} catch (Throwable e) {
			EngineHelpers.rethrowIfThreadDeath(e);
			engine.reportError(e, Messages.START_ERROR);
		}
	}

	/**
	 * Executes preparations of a new run after {@link #reset()} and before the engine is reset
	 * for it. Does nothing by default.
	 */
	@AnyLogicInternalCodegenAPI
	protected void prepareForStart() {}

	@AnyLogicInternalAPI
	public final Controllable ep_xjal() {
		try {
			Class<?> c = Class.forName(new PackedString(new long[]{-860018118408990335L, 7536305049806872128L,
					8652829087349601600L, 8634630386790754228L, -1852198329192675493L}).toString());
			// Any failure to load or build the class yields null rather than an exception.
			return (Controllable) c.getDeclaredConstructor(ExperimentSimulation.class).newInstance(this);
		} catch (Throwable e) {
			EngineHelpers.rethrowIfThreadDeath(e);
			return null;
		}
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// The transient engine is restored from the stream, not from the serialized fields.
		engine = EngineObjectInputStream.engineOf(in);
	}

	@Override
	@AnyLogicInternalAPI
	public void registerPresentation_xjal(Presentation presentation) {
		super.registerPresentation_xjal(presentation);
		// The presentation is registered with both the experiment and its engine.
		engine.setPresentation(presentation);
	}
}

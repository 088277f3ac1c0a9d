package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * One unit of work of a multiple-run experiment, executed by an {@link EvaluationExecutor} thread
 * on that thread's own engine: {@link #start()}, {@link #run()} and {@link #finish()} make one
 * run; they repeat while {@link #isDone()} says more runs are due, and {@link #reportResult()}
 * hands the outcome back.
 */
abstract class EngineTask implements Serializable {

	private static final long serialVersionUID = 5326120541397153410L;

	/**
	 * The engine of the evaluation thread running this task, set before {@link #start()}.
	 */
	transient Engine engine;

	/** When true, the runs repeat on the same thread while {@link #isDone()} returns true. */
	private final boolean repeatable;

	/** When true, {@link #reportResult()} is called after the last run. */
	private final boolean reporting;

	EngineTask(boolean repeatable, boolean reporting) {
		this.repeatable = repeatable;
		this.reporting = reporting;
	}

	/** Prepares the engine and the root agent for a run. */
	void start() {
	}

	/** Runs the engine. */
	void run() {
	}

	/** Evaluates and disposes the run. */
	void finish() {
	}

	/** True while the task wants another run. */
	boolean isDone() {
		return false;
	}

	/** Passes the result of the task on, after its last run. */
	void reportResult() {
	}

	/**
	 * Executes the task on the given engine.
	 */
	final void execute(Engine engine) {
		this.engine = engine;
		do {
			start();
			run();
			finish();
		} while (repeatable && isDone());
		if (reporting) {
			reportResult();
		}
	}
}

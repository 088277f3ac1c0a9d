package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.util.ArrayDeque;

/**
 * Pool of evaluation threads of a multiple-run experiment. Each thread owns an engine made by
 * {@link ExperimentRunFast#createEngine()} and executes the submitted {@link EngineTask}s on it,
 * one at a time, in submission order.
 */
final class EvaluationExecutor {

	private final ExperimentMultipleRuns<?> experiment;

	/** When true, the threads keep the JVM alive; otherwise they are daemons. */
	private final boolean keepAlive;

	/** One per processor; the array is replaced by {@link #initialize()}. */
	EvaluationThread[] threads;

	private final ArrayDeque<EngineTask> queue = new ArrayDeque<EngineTask>();

	/** Guards the queue, the busy flags and the running state. */
	private final Object lock = new Object();

	private boolean running = false;

	private boolean shutdownRequested = false;

	EvaluationExecutor(ExperimentMultipleRuns<?> experiment, boolean keepAlive) {
		this.experiment = experiment;
		this.keepAlive = keepAlive;
		initialize();
	}

	/**
	 * Creates the threads, each with a new engine. Running threads are stopped first.
	 */
	void initialize() {
		shutdown();
		awaitTermination();
		final EvaluationThread[] newThreads = new EvaluationThread[EngineHelpers.getCpuCount()];
		for (int i = 0; i < newThreads.length; i++) {
			newThreads[i] = new EvaluationThread(experiment.createEngine(), i);
		}
		threads = newThreads;
	}

	/**
	 * Drops pending tasks and gives every thread a new engine, so counts start from zero.
	 */
	void reset() {
		synchronized (lock) {
			queue.clear();
		}
		initialize();
	}

	/**
	 * Queues the task; the threads are started when needed.
	 */
	void submit(EngineTask task) {
		synchronized (lock) {
			if (!running) {
				// Threads that ended after a shutdown are replaced, keeping their engines.
				for (int i = 0; i < threads.length; i++) {
					if (threads[i].getState() != Thread.State.NEW) {
						threads[i] = new EvaluationThread(threads[i].engine, i);
					}
					threads[i].start();
				}
				running = true;
				shutdownRequested = false;
			}
			queue.addLast(task);
			lock.notifyAll();
		}
	}

	/**
	 * Blocks until a thread can take a new task at once.
	 */
	void awaitFreeThread() {
		synchronized (lock) {
			while (queue.size() + busyCount() >= threads.length) {
				waitOnLock();
			}
		}
	}

	/**
	 * Blocks until every submitted task has been executed.
	 */
	void awaitAll() {
		synchronized (lock) {
			while (!queue.isEmpty() || busyCount() > 0) {
				waitOnLock();
			}
		}
	}

	/**
	 * Lets the threads end once the queued tasks are done.
	 */
	void shutdown() {
		synchronized (lock) {
			shutdownRequested = true;
			lock.notifyAll();
		}
	}

	/**
	 * Blocks until the threads have ended after {@link #shutdown()}.
	 */
	void awaitTermination() {
		if (threads == null) {
			return;
		}
		for (EvaluationThread thread : threads) {
			if (thread != Thread.currentThread() && thread.getState() != Thread.State.NEW) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		synchronized (lock) {
			if (shutdownRequested) {
				running = false;
			}
		}
	}

	private int busyCount() {
		int n = 0;
		for (EvaluationThread thread : threads) {
			if (thread.busy) {
				n++;
			}
		}
		return n;
	}

	private void waitOnLock() {
		try {
			lock.wait();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A pool thread with its own engine.
	 */
	final class EvaluationThread extends Thread {

		private final Engine engine;

		/** True while a task is being executed; written under the executor's lock. */
		volatile boolean busy = false;

		private volatile EngineTask currentTask;

		EvaluationThread(Engine engine, int index) {
			this.engine = engine;
			setName(experiment.getThreadName() + " " + (index + 1));
			setDaemon(!keepAlive);
			setPriority(Thread.MIN_PRIORITY);
		}

		Engine getEngine() {
			return engine;
		}

		EngineTask getCurrentTask() {
			return currentTask;
		}

		@Override
		public void run() {
			while (true) {
				EngineTask task;
				synchronized (lock) {
					while (queue.isEmpty() && !shutdownRequested) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					if (queue.isEmpty()) {
						return;
					}
					task = queue.removeFirst();
					currentTask = task;
					busy = true;
				}
				try {
					task.execute(engine);
				} catch (Throwable t) {
					EngineHelpers.rethrowIfThreadDeath(t);
					t.printStackTrace();
				} finally {
					synchronized (lock) {
						currentTask = null;
						busy = false;
						lock.notifyAll();
					}
				}
			}
		}
	}
}

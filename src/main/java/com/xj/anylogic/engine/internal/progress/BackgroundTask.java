package com.xj.anylogic.engine.internal.progress;

import javax.swing.SwingUtilities;

/** Encapsulates a task performed in another thread. Start from the gui Swing thread. */
abstract class BackgroundTask<T/* result type */> {

	/** Holds the worker thread reference with synchronized access. */
	private static final class ThreadHandle {
		/**
		 * Guarded by the instance lock so a clear by the worker is visible to the threads that
		 * join or cancel.
		 */
		private Thread thread;

		ThreadHandle(Thread thread) {
			this.thread = thread;
		}

		final synchronized Thread getThread() {
			return this.thread;
		}

		final synchronized void clearThread() {
			this.thread = null;
		}
	}

	private T result;

	private synchronized T getResult() {
		return this.result;
	}

	private synchronized void setResult(T result) {
		this.result = result;
	}

	/** Executed in the separate thread. */
	public abstract T compute();

	/** Executed in swing thread after compute() is done. */
	public void onThreadDone() {
	}

	/** Aborts the computation as soon as possible. */
	public void cancel() {
		Thread thread;
		// Clearing the handle makes awaitResult stop waiting and makes a later start do nothing.
		if ((thread = this.threadHandle.getThread()) != null) {
			thread.interrupt();
		}
		this.threadHandle.clearThread();
	}

	/**
	 * Wait for completion of computation thread. Returns null if interrupted while waiting.
	 */
	public final T awaitResult() {
		Thread thread;
		// The worker clears the handle before finishing, so after join the loop ends.
		while ((thread = this.threadHandle.getThread()) != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				/* restore the interrupt flag and give up waiting */
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return this.getResult();
	}

	private ThreadHandle threadHandle;

	public BackgroundTask() {
		final Runnable onDone = new Runnable() {
			@Override
			public final void run() {
				BackgroundTask.this.onThreadDone();
			}
		};

		final Runnable worker = new Runnable() {
			@Override
			public final void run() {
				try {
					// onThreadDone is posted only when compute returns normally; the handle is
					// cleared either way.
					BackgroundTask.this.setResult(BackgroundTask.this.compute());
				} finally {
					BackgroundTask.this.threadHandle.clearThread();
				}
				SwingUtilities.invokeLater(onDone);
			}
		};
		// Created here but started only by start(); a finished or cancelled task cannot be started
		// again.
		final Thread thread = new Thread(worker);
		this.threadHandle = new ThreadHandle(thread);
	}

	/** Starts the computation. */
	public final void start() {
		Thread thread;
		if ((thread = this.threadHandle.getThread()) != null) {
			thread.start();
		}
	}

}

package com.xj.anylogic.engine.internal.progress;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Static entry points that run a Job on a worker thread, with a progress dialog or the glass-pane
 * overlay.
 */
public final class JobRunner {

	/**
	 * Runs a job in a separate thread and displays a modal dialog while the job is running. "Modal" means user can't do
	 * with the application anything else before the job is done. For showing the progress on the glass pane instead, use
	 * {@link #runJobOnGlassPane(Component, String, String, Job)}.
	 * 
	 * The job code is executed in a <em>separate</em> thread and this method returns to the calling thread after the job
	 * has finished or has been cancelled.
	 * 
	 * If the job was cancelled, the result is given by {@link Job#fallbackResult()}. If you need more control, just
	 * implement two jobs and use them sequentially.
	 * 
	 * @param owner
	 *            The owner frame or window.
	 * @param title
	 *            The title of the Dialog.
	 * @param caption
	 *            The caption of the Dialog to be shown giving information to the user on what is currently being done. The
	 *            text should be short not to make the dialog too wide. The text is initially displayed but may be modified
	 *            later using {@link ProgressReporter#setMessage(String)} called from inside the job.
	 * @param canCancel
	 *            Currently unused.
	 * @param delayMillis
	 *            The delay in milliseconds passed to the progress dialog.
	 * @param job
	 *            An object which contains the job code which will be executed in a <em>separate</em> thread. The job may
	 *            use the provided {@link ProgressReporter} to update the progress bar of the task. You should not execute
	 *            any code which changes the state of the UI within the {@link Job#execute(ProgressReporter)} function,
	 *            since it runs in a separate thread and this would mess up with the Swing thread, possibly leading to
	 *            deadlocks.
	 * @throws Exception
	 *             Any exception thrown inside the {@link Job#execute(ProgressReporter)} is re-thrown here in the calling
	 *             thread.
	 */
	public static <JOB_RESULT_TYPE> JOB_RESULT_TYPE runJobWithProgress(Component owner, String title, String caption,
			boolean canCancel, long delayMillis, Job<JOB_RESULT_TYPE> job) throws Exception {
		SwingUtilities.isEventDispatchThread();

		ProgressOverlay overlay = null;
		{
			Component glassPane;
			// The overlay is used only when the owner's glass pane is a ProgressOverlay.
			if (owner instanceof RootPaneContainer && (glassPane = ((RootPaneContainer) owner).getGlassPane()) instanceof ProgressOverlay) {
				overlay = (ProgressOverlay) glassPane;
			}
		}
		
		ProgressDialog dlg = ProgressDialog.show(owner, title, caption, false, delayMillis);
		final JobExecution<JOB_RESULT_TYPE> execution = new JobExecution<JOB_RESULT_TYPE>(dlg, overlay, job);

		// Checked after starting: if the job has already finished, no dialog or overlay entry is
		// shown and the result is returned directly.
		execution.start();
		
		// The busy mark holds the worker in compute's finally block until the dialog has opened,
		// so onThreadDone cannot close the dialog before it is shown.
		if (!execution.tryMarkBusy(true)) {
			if (overlay != null) {
				overlay.addJob(execution);
			}
			dlg.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					// Clears the busy mark and releases the worker.
					execution.releaseBusy();
				}
			});

			dlg.setVisible(true);
		}

		// A cancel fallback wins, then a stored error is rethrown, otherwise this joins the
		// worker.
		return execution.getResult();
	}

	/**
	 * Runs a job in a separate thread and shows its progress on the owner's glass pane if that is a
	 * {@link ProgressOverlay}. This method does not wait for the job to finish.
	 * 
	 * @param owner
	 *            The owner frame or window.
	 * @param caption
	 *            The message shown on the overlay giving information to the user on what is currently being done. It
	 *            may be modified later using {@link ProgressReporter#setMessage(String)} called from inside the job.
	 * @param overlayString
	 *            The label of the cancel button on the overlay. If null, no cancel button is shown.
	 * @param job
	 *            An object which contains the job code which will be executed in a <em>separate</em> thread. The job may
	 *            use the provided {@link ProgressReporter} to update the displayed message. You should not execute any
	 *            code which changes the state of the UI within the {@link Job#execute(ProgressReporter)} function, since
	 *            it runs in a separate thread and this would mess up with the Swing thread, possibly leading to
	 *            deadlocks.
	 */
	public static <JOB_RESULT_TYPE> void runJobOnGlassPane(Component owner, String caption, /*@Nullable*/
	String overlayString, Job<JOB_RESULT_TYPE> job) {
		SwingUtilities.isEventDispatchThread();

		ProgressOverlay overlay = null;
		{
			Component glassPane;
			if (owner instanceof RootPaneContainer &&
				(glassPane = ((RootPaneContainer) owner).getGlassPane()) instanceof ProgressOverlay) {
				overlay = (ProgressOverlay) glassPane;
			}
		}

		JobExecution<JOB_RESULT_TYPE> execution = new JobExecution<JOB_RESULT_TYPE>(null, overlay, job);

		if (overlay != null) {
			// Activated before the worker starts, so new transitions are refused while the job is
			// being registered.
			overlay.activate();
		}
		execution.start();
		
		// Holding the worker until addJob has run ensures removeJob cannot come first and leave a
		// job stranded on the overlay. With no overlay, the job runs without any hold.
		if (overlay != null && !execution.tryMarkBusy(true)) {
			if (overlayString != null) {
				final JobExecution<JOB_RESULT_TYPE> finalExecution = execution;
				overlay.addNamedJob(finalExecution, overlayString, new Runnable() {
					@Override
					public final void run() {
						// Interrupts the worker and stores the job's fallback result.
						finalExecution.cancel();
					}
				});
			} else {
				overlay.addJob(execution);
			}

			overlay.renameJob(execution, caption);
			// Releases the worker once the job is registered and named.
			execution.releaseBusy();
		}
	}

	/**
	 * Executes the provided job in a separate thread and reports its progress to the progress dialog or the overlay,
	 * either of which may be null.
	 */
	private static final class JobExecution<JOB_RESULT_TYPE> extends
			BackgroundTask<JOB_RESULT_TYPE> implements ProgressReporter {
		/** The progress listener which will display the progress. Could be null to do not notify the caller. */
		private final ProgressDialog progressListener;

		/**
		 * The glass pane could be null.
		 */
		private final ProgressOverlay overlay;

		/** The job which will get executed in the separate thread. */
		private final Job<JOB_RESULT_TYPE> job;

		private Exception error = null;

		/** The most recent reported progress. */
		private int lastProgress = -1;

		private boolean finished = false;

		private final Object lock = new Object();

		private boolean busy = false;

		private JOB_RESULT_TYPE fallbackResult = null;

		/**
		 * Constructs a new JobExecution object which will execute the given job in a separate thread.
		 * 
		 * @param progressListener
		 *            a progress listener which will reflect the progress in a visual way
		 * @param overlay
		 *            the overlay showing the job, may be null
		 * @param job
		 *            the job to run in one thread
		 */
		public JobExecution(ProgressDialog progressListener, ProgressOverlay overlay, Job<JOB_RESULT_TYPE> job) {
			this.progressListener = progressListener;
			this.overlay = overlay;
			this.job = job;
		}

		/** The actual work is done in here. */
		@Override
		public JOB_RESULT_TYPE compute() {
			try {
				return this.job.execute(this);

			} catch (Throwable t) {
				// Non-Exception throwables are wrapped so getResult can rethrow them as
				// Exception.
				this.error = t instanceof Exception ? (Exception) t : new Exception(t);
				EngineHelpers.rethrowIfThreadDeath(t);
			} finally {
				// Runs on success and failure. An interrupt here does not end the wait; the loop
				// waits again while busy.
				synchronized (lock) {
					// while the progress dialog is busy make sure the result isn't returned
					while (busy) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							// nothing to handle, just try again
						}
					}
					finished = true;
					lock.notifyAll();
				}
			}
			// Reached only after a caught throwable, so the stored result is null.
			return null;
		}

		/**
		 * Cancel() and at once compute the fallback value.
		 */
		@Override
		public void cancel() {
			// Runs on the calling thread. A null fallback is ignored by getResult, which then
			// waits for the worker.
			super.cancel();
			fallbackResult = job.fallbackResult();
		}

		/**
		 * Marks the computing thread as busy unless computing has already finished. Returns true if computing has
		 * finished, false otherwise.
		 * 
		 * @param overlayOnly
		 *            Not used.
		 */
		public boolean tryMarkBusy(boolean overlayOnly) {
			// Check and mark happen under one lock, so the worker cannot set finished in between.
			boolean wasFinished;
			synchronized (lock) {
				if (!finished) {
					busy = true;
				}
				wasFinished = finished;
			}
			return wasFinished;
		}

		/**
		 * Clears the busy mark so the computing thread can finish.
		 */
		public void releaseBusy() {
			synchronized (lock) {
				busy = false;
				lock.notifyAll();
			}
		}

		// ------------------------------------------------------------------------------------- ProgressReporter
		// interface
		/**
		 * Be called from inside the job execute() method to report progress.
		 */
		@Override
		public void setProgress(final int progress) {
			// Only the dialog shows progress; the overlay ignores it.
			if (this.progressListener == null) {
				return;
			}

			// Clamped to [-1, 100]: 150 becomes 100 and -5 becomes -1. Repeated values post
			// nothing, so the event queue is not flooded.
			final int clampedProgress = Math.min(Math.max(progress, -1), 100);

			if (this.lastProgress != clampedProgress) {
				this.lastProgress = clampedProgress;

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressListener.setProgress(clampedProgress);
					}
				});
			}
		}

		/**
		 * Be called from inside the job execute() method to change the overall message of the dialog.
		 */
		@Override
		public void setMessage(final String message) {
			if (this.progressListener == null && this.overlay == null) {
				return;
			}

			// Posted to the event dispatch thread. When both are present, the dialog gets the
			// message and the overlay does not.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (progressListener != null) {
						progressListener.setMessage(message);
					} else if (overlay != null) {
						overlay.renameJob(JobExecution.this, message);
					}
				}
			});
		}

		/**
		 * Called automatically when the thread is done with working; closes the dialog and removes the job from the
		 * overlay.
		 */
		@Override
		public void onThreadDone() {
			// Runs on the event dispatch thread after the worker has cleared its handle.
			if (this.progressListener != null) {
				this.progressListener.close();
			}

			if (this.overlay != null) {
				this.overlay.removeJob(this);
			}
		}

		public JOB_RESULT_TYPE getResult() throws Exception {
			if (fallbackResult != null) {
				return fallbackResult;
			}
			if (error != null) {
				throw error;
			}
			return awaitResult();
		}
	}
}

package com.xj.anylogic.engine.internal.progress;

/**
 * Interface that is to be implemented by the progress displays which should be able to react to changes reported by the
 * jobs.
 * 
 */
public interface ProgressReporter {

	/**
	 * Is to be called from inside the job to be done provided in the
	 * {@link JobRunner#runJobWithProgress(java.awt.Component, String, String, boolean, long, Job)} execute method to report
	 * progress.
	 * 
	 * @param progress
	 *            The current progress in percent, from 0 to 100 (out of range arguments are automatically truncated over
	 *            or underflowed values respectively). If the progress value is unknown, call with -1.
	 */
	public void setProgress(int progress);

	/**
	 * Is to be called from inside the job execute() method to set the displayed message of the progress listener. It
	 * might be useful to show some simple message, like the name of the current subtask.
	 * 
	 * @param message
	 *            Message to display
	 */
	public void setMessage(String message);

}

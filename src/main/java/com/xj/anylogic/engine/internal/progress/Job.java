package com.xj.anylogic.engine.internal.progress;

/**
 * The {@link JobRunner} provides a simple interface to run long-running jobs in the background and display the status of
 * the running job to the user. This class should be extended to provide the execution of task in a background thread.
 * 
 */
public abstract class Job<RESULT_VALUE_TYPE> {
	/**
	 * Method that will be executed in a separate thread and thus should not contain any access to UI elements except the
	 * provided reporter. </br></br>Needs to add the desired actions that will be executed in a separate thread into this
	 * function. You may use the provided reporter to update the progress bar of the task. You should not execute any code
	 * which changes the state of the UI within this function, since it runs in a separate thread and this would mess up
	 * with the Swing thread, possibly leading to deadlocks.
	 * 
	 * @param reporter
	 *            The {@link ProgressReporter} can be used by the job code to report the progress of the job.
	 * 
	 * @return A variable which the caller receives when the job has finished.
	 */
	public abstract RESULT_VALUE_TYPE execute(ProgressReporter reporter) throws Throwable;

	/**
	 * Fallback value of job if the job is cancelled. Default is just null. This is computed in the event dispatch thread
	 * when cancelling the running other thread from the UI.
	 * 
	 */
	public RESULT_VALUE_TYPE fallbackResult() {
		// Null makes the runner ignore the fallback and wait for the worker's own result.
		return null;
	}

}

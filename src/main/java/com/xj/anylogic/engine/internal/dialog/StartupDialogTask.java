/*
 * Shows a wait dialog while the experiment's main is starting, but only if startup takes longer
 * than about a second. run waits up to 1000 ms for markFinished, then puts JobRunner on the event
 * thread with this object as the job. execute blocks until markFinished is called. The volatile
 * finished flag is checked again at each step, so no dialog opens after main has returned.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.progress.Job;
import com.xj.anylogic.engine.internal.progress.JobRunner;
import com.xj.anylogic.engine.internal.progress.ProgressReporter;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.util.ProductInfo;

import javax.swing.SwingUtilities;

@SuppressWarnings(
{ "rawtypes", "unchecked" })
public final class StartupDialogTask extends Job<Object>
		implements Runnable {


	private volatile boolean finished = false;

	private volatile boolean started = false;

	private final Object startLock = new Object();


	public final Object execute(ProgressReporter eph) throws Throwable {

		if (finished) {

			return null;
		}

		synchronized (this) {

			while (!finished) {
				this.wait();
			}
		}

		return null;
	}

	public synchronized void markFinished() {

		finished = true;

		this.notify();
	}

	public void run() {

		synchronized (startLock) {

			started = true;
			startLock.notify();
		}

		try {

			if (finished) {

				return;
			}

			synchronized (this) {

				// Rechecking under the lock catches a markFinished that came after the unlocked
				// check; its notify would otherwise be missed and cost the full second.
				if (finished) {

					return;
				}

				this.wait(1000);
			}

			if (finished) {

				return;
			}

			try {

				SwingUtilities.invokeLater(new Runnable() {

					public final void run() {

						if (finished) {

							return;
						}

						try {

							JobRunner.runJobWithProgress(null, Messages.waitMessage,
									ProductInfo.name, false, -1, StartupDialogTask.this);

						} catch (Exception e) {

							EngineHelpers.logError(e);
						}
					}
				});

			} catch (Throwable t) {

				EngineHelpers.logError(t);
			}

		} catch (InterruptedException e1) {

		}
	}
	
	private void awaitStart() {
		if (started) {
			return;
		}

		try {
			synchronized (startLock) {
				while (!started) {
					startLock.wait();
				}
			}
		} catch (InterruptedException e) {
		}
	}
}

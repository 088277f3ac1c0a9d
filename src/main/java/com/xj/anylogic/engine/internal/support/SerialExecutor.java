/*
 * Runs submitted Runnables one at a time, in submission order, on a single worker thread created
 * on demand. The task queue also serves as the monitor guarding the worker reference and the
 * shutdown flag. execute enqueues a task and wakes or starts the worker; the worker waits, exits
 * according to its IdleMode, or exits on shutdown, clearing the worker field and notifying so that
 * shutdown(true) can return. Tasks queued while shut down stay pending until resume starts a
 * worker.
 */
package com.xj.anylogic.engine.internal.support;

import java.util.LinkedList;

public final class SerialExecutor {
	
	public static enum IdleMode {
		KILL_WORKER_WHEN_IDLE,
		KEEP_WORKER_WHEN_IDLE,
		KEEP_WORKER_FOR_10SEC_WHEN_IDLE
	}
	
	private final class Worker extends Thread {
		private SerialExecutor owner;
		
		private Worker() {
			super( threadName );
			
			owner = SerialExecutor.this;
			
			setPriority( priority );
			setDaemon(daemon);
		}
		
		public final void run() {
			while ( true ) {
				Runnable runnable;
				synchronized ( owner.tasks ) {
					while ( owner.tasks.isEmpty() && ! owner.shutdown ) {
						switch ( owner.idleMode ) {
							case KILL_WORKER_WHEN_IDLE:
								owner.worker = null;
								owner.tasks.notify();
								return;
							case KEEP_WORKER_WHEN_IDLE:
								try {
									owner.tasks.wait();
								} catch ( InterruptedException e ) {/* ignore */}
								break;
							case KEEP_WORKER_FOR_10SEC_WHEN_IDLE:
								try {
									owner.tasks.wait( 10000 );
									// A ten-second wait that ends with the queue still empty
									// retires the worker; a later execute starts a new one.
									if ( owner.tasks.isEmpty() ) {
										owner.worker = null;
										owner.tasks.notify();
										return;
									}
								} catch ( InterruptedException e ) {/* ignore */}
								break;
							default:
								throw new IllegalStateException();
						}
					}
					
					// Checked after the wait loop, so shutdown stops the worker before its next
					// task even when the queue is not empty; the remaining tasks stay queued.
					if ( owner.shutdown ) {
						owner.worker = null;
						owner.tasks.notify();
						return;
					}
					
					runnable = owner.tasks.removeFirst();
				}
				
				// A failing task is logged and the loop continues, so one bad task doesn't stop
				// the ones after it.
				try {
					runnable.run();
				} catch ( Throwable e ) {
					EngineHelpers.rethrowIfThreadDeath(e);
					System.err.println( String.format( Messages.workerErrorFormat, owner.threadName ) );
					e.printStackTrace();
				}
			}
		}
	}
	
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final String threadName;
	private Thread worker = null;
	private final int priority;
	private final boolean daemon;
	private final IdleMode idleMode;
	private boolean shutdown = false;
	
	public SerialExecutor( String threadName, int priority, boolean daemon ) {
		this( threadName, priority, daemon, IdleMode.KEEP_WORKER_FOR_10SEC_WHEN_IDLE );
	}
	
	private SerialExecutor( String threadName, int priority, boolean daemon, IdleMode idleMode ) {
		if ( idleMode == null ) throw new IllegalArgumentException( Messages.nullIdleModeMessage );
		
		this.threadName = threadName;
		this.priority = priority;
		this.daemon = daemon;
		this.idleMode = idleMode;
	}
	
	public final void execute( Runnable runnable ) {
		synchronized (tasks) {
			tasks.add(runnable);
			// The task is queued even when shut down, so it runs after resume.
			if ( shutdown ) return;
			startWorker();
		}
	}
	
	private void startWorker() {
		synchronized (tasks) {
			if ( worker != null ) {
				tasks.notify();
			} else {
				worker = new Worker();
				worker.setDaemon(daemon);
				worker.setPriority( priority );
				worker.start();
			}
		}
	}
	
	public final void shutdown( boolean wait ) {
		if ( shutdown ) return;
		
		synchronized (tasks) {
			if ( shutdown ) return;
			shutdown = true;
			tasks.notify();
			
			// Waits until the worker clears its own reference on exit; any task already running
			// finishes first.
			if ( wait ) {
				try {
					while ( worker != null )
						tasks.wait();
				} catch ( InterruptedException e ) {/* ignore */}
			}
		}
	}
	
	public final void resume() {
		if ( ! shutdown ) return;
		
		synchronized (tasks) {
			if ( ! shutdown ) return;
			
			shutdown = false;
			if ( ! tasks.isEmpty() ) {
				startWorker();
			}
		}
	}
	
	
}

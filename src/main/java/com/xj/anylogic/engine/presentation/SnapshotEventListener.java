/*
 * Base class for snapshot callbacks. Subclasses override the three empty event methods, and the
 * package's notify methods call them. Each notify method first detaches the listener from its
 * attached presentation when autoRemove is set, then runs the callback. Any Throwable from the
 * callback goes to EngineHelpers.rethrowIfThreadDeath and is then printed, so it does not reach
 * the caller. attachPresentation must run before removal has a target.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;

public class SnapshotEventListener {

    /**
     * Written only by attachPresentation; volatile so that reference is visible to whichever
     * thread later calls a notify method. While it is null, autoRemove removes nothing.
     */
    private volatile Presentation presentation = null;
    /**
     * When true, every notification detaches this listener before its callback runs.
     */
    private final boolean autoRemove;

    public SnapshotEventListener() {
        this(false);
    }
    
    public SnapshotEventListener(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    /**
     * This event is generated when model state successfully loaded from a snapshot file.
     * @param path the file from which model state was loaded.
     */
    public void snapshotLoaded(String path) {
    }

    /**
     * This event is generated when model state successfully saved to a snapshot file.
     * @param path the file to which model state was saved.
     */
    public void snapshotSaved(String path) {
    }
    
    /**
     * Receives the failing path and its cause; like the other callbacks, it does nothing unless
     * overridden.
     */
    public void errorOccured(String path, Throwable cause) {
    }

    final void notifyLoaded(String path) {
        // Removal comes before the callback, so the listener is detached even if the callback
        // throws.
        if (autoRemove) {
            if (presentation != null) {
                presentation.removeSnapshotEventListener(this);
            }
        }
        try {
            snapshotLoaded(path);
        } catch(Throwable e) {
            EngineHelpers.rethrowIfThreadDeath(e);
            e.printStackTrace();
        }
    }
    
    final void notifySaved(String path) {
        if (autoRemove) {
            if (presentation != null) {
                presentation.removeSnapshotEventListener(this);
            }
        }
        try {
            snapshotSaved(path);
        } catch(Throwable e) {
            EngineHelpers.rethrowIfThreadDeath(e);
            e.printStackTrace();
        }
    }

    final void notifyError(String path, Throwable cause) {
        if (autoRemove) {
            if (presentation != null) {
                presentation.removeSnapshotEventListener(this);
            }
        }
        try {
            errorOccured(path, cause);
        } catch(Throwable e) {
            EngineHelpers.rethrowIfThreadDeath(e);
            e.printStackTrace();
        }
    }
    
    final void attachPresentation(Presentation presentation) {
    	// Attaching is refused when the engine's type bits are zero. The thrown exception's stack
    	// trace is cut to its last element, the outermost frame, or left as is if empty.
    	if (((FlaggedNumber) presentation.getExperiment().getEngine().getVMethods()).getTypeBits() == 0) {
    		RuntimeException e = new RuntimeException(Messages.ATTACH_LISTENER_ERROR);
    		StackTraceElement[] stackTrace = e.getStackTrace();
    		e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]} : stackTrace);
    		throw e;
    	}
    	this.presentation = presentation;
    }
}

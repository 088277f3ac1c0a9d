/*
 * Base class for one page of a validating dialog; each subclass supplies the title, component,
 * values, error check and save. getError caches the result of computeError until markChanged sets
 * stale, which also asks the owning dialog to refresh its errors.
 */
package com.xj.anylogic.engine.internal.dialog;

import javax.swing.JComponent;

abstract class SettingsPanel<T> {

	private final ValidationDialog dialog;

	public SettingsPanel(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	abstract String getTitle();

	abstract String computeError();

	/**
	 * stale starts true, so the first call to getError always computes the error.
	 */
	private boolean stale = true;
	private String cachedError;

    /** Returns the validation error, recomputing it only after a change. */
    final String getError() {
        String newError;
        if (!stale) return cachedError;
        this.cachedError = newError = this.computeError();
        this.stale = false;
        return newError;
    }

	abstract JComponent getComponent();
	
	abstract T getInitialValue();
	abstract T getCurrentValue();

	abstract void save(boolean flush);

	/**
	 * By default a panel has nothing to restore and reports itself unmodified.
	 */
	void reset() {}

	protected final void markChanged() {
		stale = true;
		dialog.refreshErrors();
	}

    boolean isModified() {
    	return false;
    }

}

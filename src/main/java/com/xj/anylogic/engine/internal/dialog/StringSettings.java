/*
 * Holds one final text value, by default the stored processor-count setting, and writes it back to
 * the shared property store.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

public final class StringSettings {

	private final String value;
	
	public StringSettings() {
		// The value is read once, here, so later store changes do not reach this object.
		this(EngineHelpers.getCpuCountSetting());
	}
	
	public StringSettings(String value) {
		this.value = value;
	}
	
	public final String getValue() {
		return value;
	}
	
	/**
	 * Writes the value under EngineHelpers.processorCountKey. store.save() runs only when flush is true.
	 */
	public final void save(boolean flush) {
		PropertyStore store = PropertyStore.getInstance();
		store.setProperty(EngineHelpers.processorCountKey, value);
		if (!flush) return;
		store.save();
	}

}

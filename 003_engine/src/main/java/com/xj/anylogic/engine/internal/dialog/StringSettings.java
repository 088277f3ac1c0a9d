package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.common.StringPreference;

public final class StringSettings {

	private final String value;
	
	public StringSettings() {
		this(StringPreference.getValue());
	}
	
	public StringSettings(String value) {
		this.value = value;
	}
	
	public final String getValue() {
		return value;
	}
	
	/**
	 * Writes the value under StringPreference.KEY. store.save() runs only when flush is true.
	 */
	public final void save(boolean flush) {
		PropertyStore store = PropertyStore.getInstance();
		store.setProperty(StringPreference.KEY, value);
		if (!flush) return;
		store.save();
	}

}

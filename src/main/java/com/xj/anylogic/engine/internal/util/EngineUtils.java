package com.xj.anylogic.engine.internal.util;

import com.xj.anylogic.engine.internal.support.SettingsProvider;

/**
 * Start-up helpers of the launcher that have no counterpart in the engine's support classes.
 */
public final class EngineUtils {

	/** Settings key naming the experiment class run when none is given on the command line. */
	public static final String experimentClassKey = "experimentClass";

	private EngineUtils() {
	}

	/**
	 * The class name stored under {@link #experimentClassKey} in the engine settings, or null.
	 */
	public static String getDefaultExperimentClass() {
		return SettingsProvider.getSetting(experimentClassKey, null);
	}
}

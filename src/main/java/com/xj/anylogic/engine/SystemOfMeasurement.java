package com.xj.anylogic.engine;

/**
 * 
 * An enumeration of measurement systems.
 * 
 */
public enum SystemOfMeasurement {
	/**
	 * Declaration order fixes the ordinal values, so reordering changes them.
	 */
	METRIC,
	US_CUSTOMARY
}

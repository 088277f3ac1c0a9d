/*
 * Defines length units, each tagged with a measurement system, its size in meters, and a short and
 * a long display name chosen by the flag passed to formatName.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

public enum LengthUnits {

	CENTIMETER(SystemOfMeasurement.METRIC, 0.01, Messages.centimeterShortName, Messages.centimeterLongName),
	INCH(SystemOfMeasurement.US_CUSTOMARY, 0.0254, Messages.inchShortName, Messages.inchLongName),
	METER(SystemOfMeasurement.METRIC, 1.0, Messages.meterShortName, Messages.meterLongName),
	FOOT(SystemOfMeasurement.US_CUSTOMARY, 0.30479999999999996, Messages.footShortName, Messages.footLongName),
	KILOMETER(SystemOfMeasurement.METRIC, 1000.0, Messages.kilometerShortName, Messages.kilometerLongName),
	MILE(SystemOfMeasurement.US_CUSTOMARY, 1609.3439999999998, Messages.mileShortName, Messages.mileLongName);
	
	private final SystemOfMeasurement systemOfMeasurement;
	/**
	 * Size of one unit in meters; conversions go through meters, e.g. 2 MILE is 2 × 1609.344 =
	 * 3218.688 m, which divided by KILOMETER's 1000 gives about 3.22 km.
	 */
	private final double lengthInMeters;
	private final String shortName, longName;

	private LengthUnits(SystemOfMeasurement systemOfMeasurement, double lengthInMeters, String shortName, String longName) {
		this.systemOfMeasurement = systemOfMeasurement;
		this.lengthInMeters = lengthInMeters;
		this.shortName = shortName;
		this.longName = longName;
	}
	
	public final double getLengthInMeters() {
		return lengthInMeters;
	}
	
	public final SystemOfMeasurement getSystemOfMeasurement() {
		return systemOfMeasurement;
	}
	
	/**
	 * Returns shortName when the flag is true and longName otherwise.
	 */
	public final String formatName(boolean short_uppercase) {
		return short_uppercase ? shortName : longName;
	}
}

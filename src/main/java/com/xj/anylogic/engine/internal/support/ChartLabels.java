/*
 * Shared string constants for chart property text. Label entries are wrapped in double quotes and
 * end with a semicolon, while the plain values (fixed, automatically detected, enabled, disabled)
 * are unquoted.
 */
package com.xj.anylogic.engine.internal.support;

public interface ChartLabels {
	/**
	 * Two quoted labels joined by a semicolon, with no trailing semicolon, unlike the single
	 * labels below.
	 */
	public final static String axisLabels = "\"x\";\"y\"";
	
	public final static String envelopesLabel = "\"Envelopes\";";
	public final static String countLabel = "\"Count\";";
	public final static String integralLabel = "\"Integral\";";
	public final static String valuesRangeLabel = "\"Values Range\";";
	public final static String fixedText = "Fixed";
	public final static String automaticallyDetectedText = "Automatically detected";
	public final static String numberOfIntervalsLabel = "\"Number Of Intervals\";";
	public final static String percentilesLabel = "\"Percentiles\";";
	public final static String enabledText = "Enabled";
	public final static String disabledText = "Disabled";
	public final static String lowPercentLabel = "\"Low Percent\";";
	public final static String highPercentLabel = "\"High Percent\";";
	public final static String initialIntervalWidthLabel = "\"Initial Interval Width\";";
}

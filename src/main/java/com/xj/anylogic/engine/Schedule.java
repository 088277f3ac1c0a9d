package com.xj.anylogic.engine;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A value that changes over model time by a schedule: a sequence of intervals, each with its own
 * value, optionally repeated with a period. Outside every interval the default value is taken.
 *
 * @param <V> the type of the value
 */
public class Schedule<V> implements Serializable {
	private static final long serialVersionUID = 4682013757318702541L;

	private final Utilities owner;
	private final double period;
	private final double[] starts;
	private final double[] ends;
	private final V[] values;
	private final V defaultValue;

	/**
	 * Creates a schedule.
	 *
	 * @param owner the object whose model time the schedule follows
	 * @param period the repeat period of the schedule, or <code>Double.POSITIVE_INFINITY</code>
	 *        if it does not repeat
	 * @param starts start times of the intervals (relative to the period start), ascending
	 * @param ends end times of the intervals (exclusive)
	 * @param values values in the intervals
	 * @param defaultValue value outside the intervals
	 */
	public Schedule(Utilities owner, double period, double[] starts, double[] ends, V[] values, V defaultValue) {
		this.owner = owner;
		this.period = period;
		this.starts = starts;
		this.ends = ends;
		this.values = values;
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the value of the schedule at the current model time
	 */
	public V getValue() {
		return getValue(owner.time());
	}

	/**
	 * Returns the value of the schedule at the given model time
	 */
	public V getValue(double time) {
		double t = offsetInPeriod(time);
		for (int i = 0; i < starts.length; i++) {
			if (t >= starts[i] && t < ends[i]) {
				return values[i];
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the model time left until the next change of the value,
	 * or infinity if it never changes again
	 */
	public double getTimeoutToNextValue() {
		double now = owner.time();
		return getTimeOfNextValue(now) - now;
	}

	/**
	 * Returns the model time of the next change of the value after the current time
	 */
	public double getTimeOfNextValue() {
		return getTimeOfNextValue(owner.time());
	}

	/**
	 * Returns the model time of the next change of the value after the given time,
	 * or infinity if it never changes again
	 */
	public double getTimeOfNextValue(double time) {
		double t = offsetInPeriod(time);
		double base = time - t;
		double next = Double.POSITIVE_INFINITY;
		for (int i = 0; i < starts.length; i++) {
			if (starts[i] > t) {
				next = Math.min(next, starts[i]);
			}
			if (ends[i] > t) {
				next = Math.min(next, ends[i]);
			}
		}
		if (next == Double.POSITIVE_INFINITY && period != Double.POSITIVE_INFINITY && starts.length > 0) {
			// the next change is the first boundary of the next period
			next = period + starts[0];
		}
		return base + next;
	}

	/**
	 * Returns the model time since which the schedule has the value it has at the given time:
	 * the last change of the value at or before that time
	 */
	public double getTimeOfValue(double time) {
		double t = offsetInPeriod(time);
		double base = time - t;
		double last = Double.NEGATIVE_INFINITY;
		double lastInPeriod = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < starts.length; i++) {
			if (starts[i] <= t) {
				last = Math.max(last, starts[i]);
			}
			if (ends[i] <= t) {
				last = Math.max(last, ends[i]);
			}
			lastInPeriod = Math.max(lastInPeriod, Math.min(ends[i], period));
		}
		if (last == Double.NEGATIVE_INFINITY && period != Double.POSITIVE_INFINITY && starts.length > 0) {
			// the value comes from the last change of the previous period
			last = lastInPeriod - period;
		}
		return base + last;
	}

	/**
	 * Returns the distinct values the schedule takes, the default value included
	 */
	@AnyLogicInternalAPI
	public Set<V> getDistinctValues_xjal() {
		Set<V> result = new LinkedHashSet<V>(Arrays.asList(values));
		result.add(defaultValue);
		return result;
	}

	private double offsetInPeriod(double time) {
		return period == Double.POSITIVE_INFINITY ? time : time - Math.floor(time / period) * period;
	}

	/**
	 * Returns the text of a schedule value
	 */
	public static String formatValue(Object value) {
		if (value instanceof Double) {
			return Utilities.format((double) (Double) value);
		}
		return String.valueOf(value);
	}

}

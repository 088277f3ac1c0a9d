package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * A system dynamics delay of a continuous value by a (possibly varying) delay time.<br>
 * The engine calls {@link #advanceTo(double)} after each integration step of a model with
 * registered delays (see {@link Engine#registerDelay(VariableDelay)}); the delay records the
 * current input then, and {@link #get()} returns the input as it was the delay time ago
 * (linearly interpolated between recorded steps), or the initial value before that.
 */
public abstract class VariableDelay implements Serializable {
	private static final long serialVersionUID = -6053208331473416754L;

	private final double initialValue;

	/** Recorded (time, input) pairs in time order, kept as a ring buffer */
	private double[] times = new double[16];
	private double[] values = new double[16];
	private int first;
	private int count;

	/**
	 * @param initialValue the output value while the delayed time is before the first record
	 */
	protected VariableDelay(double initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * Returns the current value of the delayed input
	 */
	protected abstract double input();

	/**
	 * Returns the current delay time
	 */
	protected abstract double delayTime();

	/**
	 * Records the input at the given model time
	 */
	void advanceTo(double time) {
		if (count > 0 && times[index(count - 1)] == time) {
			values[index(count - 1)] = input();
		} else {
			if (count == times.length) {
				grow();
			}
			times[index(count)] = time;
			values[index(count)] = input();
			count++;
		}
		// records older than the one just before the delayed time are never read again
		double delayed = time - delayTime();
		while (count > 1 && times[index(1)] <= delayed) {
			first = index(1);
			count--;
		}
	}

	/**
	 * Returns the output of the delay: the input at (time of the last record - delay time)
	 */
	public double get() {
		if (count == 0) {
			return initialValue;
		}
		double t = times[index(count - 1)] - delayTime();
		if (t < times[first]) {
			return initialValue;
		}
		for (int i = count - 1; i > 0; i--) {
			double t0 = times[index(i - 1)];
			if (t >= t0) {
				double t1 = times[index(i)];
				double v0 = values[index(i - 1)];
				double v1 = values[index(i)];
				return t1 == t0 ? v1 : v0 + (v1 - v0) * (t - t0) / (t1 - t0);
			}
		}
		return values[first];
	}

	private int index(int i) {
		return (first + i) % times.length;
	}

	private void grow() {
		double[] newTimes = new double[times.length * 2];
		double[] newValues = new double[times.length * 2];
		for (int i = 0; i < count; i++) {
			newTimes[i] = times[index(i)];
			newValues[i] = values[index(i)];
		}
		times = newTimes;
		values = newValues;
		first = 0;
	}

}

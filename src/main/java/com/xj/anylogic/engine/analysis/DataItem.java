/*
 * Holds one numeric chart value, raising its version on each accepted change, and reads and writes
 * the value as a single text line.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextValues;
import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextWriter;

public class DataItem extends ChartItem {

	private static final long serialVersionUID = 3218494690348778002L;

	private double value = 0.0d;

	public void setValue(double valueNew) {
		// Only finite values are accepted; infinities and NaN (which fails both comparisons)
		// throw, so chart sums stay finite.
		if (valueNew > Double.NEGATIVE_INFINITY && valueNew < Double.POSITIVE_INFINITY) {
			this.value = valueNew;
			version++;
		} else {
			throw new RuntimeException(String.format(Messages.INVALID_VALUE_FORMAT, valueNew));
		}
	}

	public final double getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return Utilities.format(value);
	}

	@Override
	public void update() {
	}

	@Override
	protected final void configure(TextWriter writer, boolean packed) {
		writer.println(TextValues.formatValue(value));
	}

	@Override
	protected final String describe(TextSource reader) throws Exception {
		// The parsed value goes through setValue, so the same finite check applies and the version
		// rises; the method returns null.
		setValue(TextValues.parseDouble(reader.readLine()));
		return null;
	}
}

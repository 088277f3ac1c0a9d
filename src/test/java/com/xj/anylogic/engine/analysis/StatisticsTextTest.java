/*
 * Writes statistics through configure into an in-memory line list, then reads the lines back with
 * describe into a fresh object and compares the results. Lines is the shared test double for both
 * directions, and HistogramTextTest uses it too. Each call to reader starts a new iterator, so the
 * same lines can be read again after one of them has been altered.
 */
package com.xj.anylogic.engine.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Statistics written as labelled text lines read back to the same values; a line under another
 * label is refused.
 */
class StatisticsTextTest {

	/** Collects the written lines */
	static final class Lines implements TextWriter {
		final List<String> lines = new ArrayList<>();
		/**
		 * Text of the line being built; newLine moves it into lines and clears it.
		 */
		private final StringBuilder line = new StringBuilder();
		public void printInt(int i) { line.append(i); }
		public void printChar(char c) { line.append(c); }
		public void print(String s) { line.append(s); }
		public void newLine() { lines.add(line.toString()); line.setLength(0); }
		public void printlnInt(int i) { printInt(i); newLine(); }
		public void println(String s) { print(s); newLine(); }

		TextSource reader() {
			final Iterator<String> it = lines.iterator();
			return new TextSource() {
				// Null after the last line is the end-of-input signal that describe sees.
				public String readLine() { return it.hasNext() ? it.next() : null; }
				public int getLength() { return lines.size(); }
			};
		}
	}

	@Test
	void savedStatisticsReadBack() throws Exception {
		StatisticsDiscrete s = new StatisticsDiscrete();
		// Mixed signs give a minimum of -4.0 and a maximum of 2.25, so both extremes are checked
		// against values that differ from the first and last samples.
		for (double v : new double[] { 1.5, 2.25, -4.0, 0.1 })
			s.add(v);
		Lines out = new Lines();
		s.configure(out, false);

		StatisticsDiscrete r = new StatisticsDiscrete();
		r.describe(out.reader());
		assertEquals(4, r.count());
		assertEquals(s.min(), r.min());
		assertEquals(s.max(), r.max());
		assertEquals(s.sum(), r.sum());
		assertEquals(s.deviation(), r.deviation(), 1e-12);

		// The third written line is replaced by one under the Maximum label, and describe must
		// refuse it.
		out.lines.set(2, "\"Maximum\";1");
		assertThrows(RuntimeException.class, () -> new StatisticsDiscrete().describe(out.reader()));
	}

	@Test
	void restoredSingleSampleKeepsItsSquare() throws Exception {
		StatisticsDiscrete s = new StatisticsDiscrete();
		s.add(2);
		Lines out = new Lines();
		s.configure(out, false);

		StatisticsDiscrete r = new StatisticsDiscrete();
		r.describe(out.reader());
		// Adding 5 to both objects gives the samples {2, 5}. Their deviations can only match if
		// the restored object kept the first sample's square and not just its mean.
		s.add(5);
		r.add(5);
		assertEquals(s.deviation(), r.deviation(), 1e-12);
	}
}

package com.xj.anylogic.engine.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextWriter;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * Histogram data written as text and read back into another histogram: the histogram writes and
 * reads its statistics through the statistics' own text hooks.
 */
class HistogramTextTest {

	private static final class Text implements TextWriter {
		final StringBuilder b = new StringBuilder();

		public void printInt(int i) { b.append(i); }
		public void printChar(char c) { b.append(c); }
		public void print(String s) { b.append(s); }
		public void newLine() { b.append('\n'); }
		public void printlnInt(int i) { b.append(i).append('\n'); }
		public void println(String s) { b.append(s).append('\n'); }

		TextSource source() {
			BufferedReader r = new BufferedReader(new StringReader(b.toString()));
			return new TextSource() {
				public String readLine() throws java.io.IOException { return r.readLine(); }
				public int getLength() { return b.length(); }
			};
		}
	}

	@Test
	void histogramWithStatisticsReadsBackWhatItWrote() throws Exception {
		HistogramSimpleData written = new HistogramSimpleData(4, 0, 8, true, false, 0.1, 0.1);
		for (double v : new double[] { 1, 3, 3, 5, 7, 7, 7, -1 }) {
			written.add(v);
		}
		Text text = new Text();
		written.configure(text, false);

		HistogramSimpleData read = new HistogramSimpleData(4, 0, 8, true, false, 0.1, 0.1);
		read.describe(text.source());

		assertEquals(written.count(), read.count());
		assertEquals(written.mean(), read.mean(), 1e-12);
		assertEquals(written.deviation(), read.deviation(), 1e-9);
		assertEquals(written.min(), read.min());
		assertEquals(written.max(), read.max());
		for (int i = 0; i < 4; i++) {
			assertEquals(written.getPDF(i), read.getPDF(i), 1e-12);
		}
		assertEquals(written.getPDFOutsideLow(), read.getPDFOutsideLow(), 1e-12);
	}
}

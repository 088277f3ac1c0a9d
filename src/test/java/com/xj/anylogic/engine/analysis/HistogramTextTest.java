/*
 * Writes each histogram through configure into the in-memory line collector from
 * StatisticsTextTest, then has a second histogram, built with the same arguments, read those lines
 * with describe. The checks compare count, moments, extremes and every per-interval PDF value. The
 * second test cuts the trailing blank line, so the reader sees the end of input right after the
 * last table row.
 */
package com.xj.anylogic.engine.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Histogram data written as text and read back into another histogram: the histogram writes and
 * reads its statistics through the statistics' own text hooks.
 */
class HistogramTextTest {

	@Test
	void histogramWithStatisticsReadsBackWhatItWrote() throws Exception {
		HistogramSimpleData written = new HistogramSimpleData(4, 0, 8, true, false, 0.1, 0.1);
		// The -1 makes the outside-low share nonzero, which the last assertion compares.
		for (double v : new double[] { 1, 3, 3, 5, 7, 7, 7, -1 }) {
			written.add(v);
		}
		StatisticsTextTest.Lines text = new StatisticsTextTest.Lines();
		written.configure(text, false);

		// The reader is built with the same arguments as the writer, so both have the same four
		// intervals to compare.
		HistogramSimpleData read = new HistogramSimpleData(4, 0, 8, true, false, 0.1, 0.1);
		read.describe(text.reader());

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

	@Test
	void smartHistogramReadsTableThatEndsAtItsLastRow() throws Exception {
		HistogramSmartData written = new HistogramSmartData(4, 1, true, false, 0.1, 0.1);
		for (double v : new double[] { 1, 2, 2, 3 }) {
			written.add(v);
		}
		StatisticsTextTest.Lines text = new StatisticsTextTest.Lines();
		written.configure(text, false);
		// no blank line after the table
		text.lines.remove(text.lines.size() - 1);

		HistogramSmartData read = new HistogramSmartData(4, 1, true, false, 0.1, 0.1);
		// With the blank line gone, readLine returns null right after the last row, and describe
		// must treat that as the end of the table.
		read.describe(text.reader());
		assertEquals(written.getXMin(), read.getXMin());
		for (int i = 0; i < 4; i++) {
			assertEquals(written.getPDF(i), read.getPDF(i), 1e-12);
		}
	}
}

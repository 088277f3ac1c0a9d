package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextValues;
import com.xj.anylogic.engine.internal.support.TextWriter;

import java.util.Arrays;

/**
 * The data of the {@link Histogram Histogram} chart. Use it
 * to change the properties of the chart, add new data to the chart, and get the data of
 * the chart. See {@link HistogramSimpleData} and {@link HistogramSmartData}.
 */
public abstract class HistogramData extends ChartItem {
	// used when writing data to a file. May not be used when reading data from a file
	private static String headerWithoutCdf = "\"From\";\"To\";\"PDF(hits)\"";
	/**
	 * Writing picks one of these two headers by cdfEnabled. Both describe methods compare the
	 * column header against the same literal text, so these strings and those literals must stay
	 * identical.
	 */
	private static String headerWithCdf    = "\"From\";\"To\";\"PDF(hits)\";\"CDF(cum hits)\"";

	private static final long serialVersionUID = -3476562413821055783L;

	/**
	 * Specifies whether the percentiles are used.
	 */
	protected boolean percentilesEnabled = true;
	
	/**
	 * Lower percentile.
	 */
	protected double percentLow = 0.1;

	/**
	 * Higher percentile.
	 */
	protected double percentHigh = 0.1;

	/**
	 * Specifies whether the cumulative distribution function is used.
	 */
	protected boolean cdfEnabled = true;

	/**
	 * The number of bins of the histogram chart.
	 */
	protected final int numberOfIntervals;
  
  /**
	 * The number of values in each interval over 
	 * the entire probability density function of the stochastic variable.
	 */
	protected final int[] pdfCounts;

	/**
	 * The number of values in each interval over 
	 * the cumulative distribution function of the stochastic variable.
	 */
	protected final int[] cdfCounts;

	// width of a single interval of the histogram
	protected double intervalWidth;

	// the index of the histogram interval corresponding to the low percentile
	protected int lowPercentileIndex = 0;

	// the index of the histogram interval corresponding to the high percentile
	protected int highPercentileIndex = 0;

	// the maximum number of hits in a single interval
	protected int maxPdfCount = 0;

	// descriptive statistics of the values from which the current distribution has been built
	protected final StatisticsDiscrete statistics = new StatisticsDiscrete();
	private DataUpdater_xjal updater;

	/**
	 * Clears the counts, percentile indices and statistics, but keeps the interval count and the
	 * percent and CDF settings. Subclass overrides call this first and then clear their own range
	 * state.
	 */
	public synchronized void reset() {
		Arrays.fill(pdfCounts, 0);
		Arrays.fill(cdfCounts, 0);

		lowPercentileIndex = 0;
		highPercentileIndex = 0;

		maxPdfCount = 0;

		statistics.reset();

		++version;
	}

	public abstract void add(double val);

	@Override
	public void update() {
		updater.update(this);
	}

	/**
	 * Returns the number of intervals of the chart
	 * 
	 * @return The number of intervals of the chart
	 */
	public int getNumberOfIntervals() {
		return numberOfIntervals;
	}

	/**
	 * Returns the value of the probability density function for the specified interval
	 * 
	 * @param interval
	 *          The interval whose value is to be returned
	 */
	synchronized public double getPDF(int interval) {
		if (statistics.count() == 0) {
			return 0;
		}

		// interval is an array index from 0 to numberOfIntervals - 1. Before any value is added
		// this returns 0 rather than dividing by zero. Example: 5 hits in a bin out of 20 values
		// gives 0.25.
		return (double)pdfCounts[interval] / statistics.count();
	}
	
	/**
	 * Returns the maximum value of the probability density function for the observed stochastic variable
	 * 
	 * @return The maximum value of the probability density function for the observed stochastic variable
	 */
	synchronized public double getMaxPDF() {
		if (statistics.count() == 0) {
			return 0;
		}

		// Share of values in the fullest bin, or 0 before the first value.
		return (double)maxPdfCount / statistics.count();
	}
	
	/**
	 * Returns the value of the cumulative distribution function for the specified interval
	 * 
	 * @param interval
	 *          The interval whose value is to be returned
	 */
	synchronized public double getCDF(int interval) {
		if (statistics.count() == 0) {
			return 0;
		}

		// cdfCounts are refilled only while CDF is enabled, so after disabling it this returns the
		// totals from the last refill.
		return (double)cdfCounts[interval] / statistics.count();
	}
	
	/**
	 * Returns the descriptive statistics of the values from which the current distribution has been built.
	 * 
	 * @return The descriptive statistics of the values from which the current distribution has been built
	 */
	public StatisticsDiscrete getStatistics() {
		return statistics;
	}
	
	/**
	 * Returns the number of values that were used to build the distribution.
	 * 
	 * @return The number of values that were used to build the distribution
	 */
	public int count() {
		return statistics.count();
	}
	
	/**
	 * Returns the mean of the values that were used to build the distribution.
	 * 
	 * @return The mean of the values that were used to build the distribution.
	 */
	public double mean() {
		return statistics.mean();
	}
	
	/**
	 * Returns the minimum of the values that were used to build the distribution.
	 * 
	 * @return The minimum of the values that were used to build the distribution
	 */
	public double min() {
		return statistics.min();
	}
	
	/**
	 * Returns the maximum of the values that were used to build the distribution.
	 * 
	 * @return The maximum of the values that were used to build the distribution
	 */
	public double max() {
		return statistics.max();
	}
	
	/**
	 * Returns the standard deviation of the values that were used to build the distribution.
	 * 
	 * @return The standard deviation of the values that were used to build the distribution
	 */
	public double deviation() {
		return statistics.deviation();
	}

	/**
	 * Returns the mean confidence interval radius of the values that were used to build the distribution.
	 * 
	 * @return The mean confidence interval radius of the values that were used to build the distribution
	 */
	public double meanConfidence() {
		return statistics.meanConfidence();
	}
	
	/**
	 * Specifies whether the histogram chart shows the cumulative distribution function.
	 * 
	 * @param enabled
	 *          <tt>true</tt> for the cumulative distribution function to be shown
	 */
	public void setCDFEnabled(boolean enabled) {
		// Only the flag changes here; cdfCounts are recomputed on the next add or read.
		cdfEnabled = enabled;
		++version;
	}

	/**
	 * Checks whether the histogram chart shows the cumulative distribution function.
	 * 
	 * @return Whether the histogram chart shows the cumulative
	 * distribution function
	 */
	public boolean isCDFEnabled() {
		return cdfEnabled;
	}

	public void setPercentilesEnabled(boolean enabled) {
		percentilesEnabled = enabled;
		++version;
	}

	public boolean arePercentilesEnabled() {
		return percentilesEnabled;
	}
	
	/**
	 * Both are fractions. With low 0.1 the low percentile is the first bin whose cumulative share
	 * reaches 10%; with high 0.1 the high percentile is the first bin reaching 90%. The indices
	 * are not recomputed until the next add.
	 */
	public void setPercents(double low, double high) {
		percentLow = low;
		percentHigh = high;
		++version;
	}

	public double getPercentLow() {
		return percentLow;
	}

	public double getPercentHigh() {
		return percentHigh;
	}

	public abstract double getXMin();

	public abstract double getXMax();

	@Override
	public synchronized String toString() {
		StringBuilder s = new StringBuilder(statistics.toString());

		s.append(Messages.fromHeader)
			.append('\t').append(Messages.toHeader)
			.append('\t').append(Messages.pdfHeader);
		if (cdfEnabled) {
			s.append('\t').append(Messages.cdfHeader);
		}

		s.append(EngineHelpers.lineSeparator);

		// Rows run from firstIntervalIndex() for intervalCount() bins. Here that is every bin;
		// HistogramSmartData narrows it to the span holding data.
		int index = firstIntervalIndex();
		int end = index + intervalCount();
		double from = getXMin();
		int i = 1;

		while (index < end) {
			s.append(Utilities.format(from)).append('\t');

			// Each bound is computed from getXMin() and the row number rather than by adding
			// intervalWidth repeatedly, so rounding does not pile up. Example: with xmin 0 and
			// width 0.5, the third row spans 1.0 to 1.5.
			from = getXMin() + i * intervalWidth;
			s.append(Utilities.format(from)).append('\t').append(Utilities.format(pdfCounts[index]));
			if (cdfEnabled) {
				s.append("\t\t").append(Utilities.format(cdfCounts[index]));
			}

			s.append(EngineHelpers.lineSeparator);
			++index;
			++i;
		}

		return s.toString();
	}

	int firstIntervalIndex() {
		return 0;
	}

	int intervalCount() {
		return numberOfIntervals;
	}

	/**
	 * n fixes the length of both count arrays for the lifetime of the object. A null updater is
	 * replaced by the default, so update() always has one to call.
	 */
	protected HistogramData(int n, boolean cdf, boolean showPercents, double low, double high, DataUpdater_xjal updater) {
		numberOfIntervals = n;
		cdfEnabled = cdf;
		percentilesEnabled = showPercents;
		percentLow = low;
		percentHigh = high;
		pdfCounts = new int[n];
		cdfCounts = new int[n];
		this.updater = updater != null ? updater : DataUpdater_xjal.DEFAULT_UPDATER;
	
	}

	/**
	 * @exclude
	 */
	@AnyLogicInternalCodegenAPI
	public void destroyUpdater_xjal() {
		// Falls back to the default updater rather than null, so update() keeps working after this
		// call.
		updater = DataUpdater_xjal.DEFAULT_UPDATER;
	}

	@Override
	protected final void configure(TextWriter w, boolean format) {
		// Line order is the order both describe methods expect: range type, interval count,
		// percentiles (with the two percent lines only when enabled), subclass extra data,
		// statistics, column header, one row per interval, then a blank line.
		w.print("\"Values Range\";");
		w.println(quote(this instanceof HistogramSmartData ? "Automatically detected" : "Fixed"));
		w.print("\"Number Of Intervals\";");
		w.printlnInt(numberOfIntervals);
		w.print("\"Percentiles\";");
		w.println(quote(percentilesEnabled ? "Enabled" : "Disabled"));
		if (percentilesEnabled) {
			w.print("\"Low Percent\";");
			w.println(TextValues.formatValue(percentLow));
			w.print("\"High Percent\";");
			w.println(TextValues.formatValue(percentHigh));
		}

		writeExtraData(w);

		statistics.configure(w, false);

		w.println(cdfEnabled ? headerWithCdf : headerWithoutCdf);

		int index = firstIntervalIndex();
		int end = index + intervalCount();
		double from = getXMin();
		int i = 1;

		while (index < end) {
			w.print(TextValues.formatValue(from));
			w.printChar(';');

			from = getXMin() + i * intervalWidth;
			w.print(TextValues.formatValue(from));
			w.printChar(';');
			w.print(TextValues.formatValue(pdfCounts[index]));

			if (cdfEnabled) {
				w.printChar(';');
				w.print(TextValues.formatValue(cdfCounts[index]));
			}

			w.newLine();
			++index;
			++i;
		}

		// This blank line ends the table; readers stop at an empty row.
		w.newLine();
	}

	protected abstract void writeExtraData(TextWriter writer);

	protected final String expectedColumnsMessage() {
		// The expected column count is 4 with a CDF column and 3 without, matching the header
		// written above.
		return String.format(Messages.expectedColumnsFormat, cdfEnabled ? 4 : 3);
	}
}

package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextValues;
import com.xj.anylogic.engine.internal.support.TextWriter;

/**
 * The data collector that is used to provide data to the {@link Histogram Histogram} chart whose values range
 * is detected automatically. The number of intervals is fixed, the intervals are widened as needed to cover
 * the added values. See {@link HistogramSimpleData}.
 */
public class HistogramSmartData extends HistogramData {
	private static final long serialVersionUID = 2312395612428666557L;
	
	private static final String lowerBoundHeader = "\"Lower Bound\";";
	
	// the initial width of the histogram interval
	private final double initialIntervalWidth;

	// the lowest value of the range. Initially equals to 0
	private double lowerBound;

	/**
	 * The index of the interval that holds the minimum of the added values. 
	 */
	private int startIndex = 0;
	
	/**
	 * The number of elements used in the pdf and cdf series.
	 */
	private int spanLength = 0;

	public HistogramSmartData(int n, double intervalWidth, boolean cdf, boolean showPercents, double low, double high) {
		this(n, intervalWidth, cdf, showPercents, low, high, null);
	}
	
	public HistogramSmartData(int n, double intervalWidth, boolean cdf, boolean showPercents, double low, double high, 
		DataUpdater_xjal updater) {
		super(n, cdf, showPercents, low, high, updater);

		this.initialIntervalWidth = intervalWidth;

		this.intervalWidth = initialIntervalWidth;
	}

	@Override
	public synchronized void reset() {
		super.reset();

		intervalWidth = initialIntervalWidth;
		lowerBound = 0;
		startIndex = 0;
		spanLength = 0;
	}
	
	@Override
	public synchronized void add(double val) {
		int n = pdfCounts.length;
		int ival;
		double upperBound;
		double range;

		/*
		 * Changing the bounds of the range when necessary. If the
		 * new value is outside the current range, the window is shifted
		 * and the intervals are merged.
		 */
		if (statistics.count() == 0) {
			// The first value places its own bin near index n/2. Example: n 10, width 1, val 7.3
			// gives floor 7 minus 5, so lowerBound is 2.0 and the value lands in bin 5.
			lowerBound = (Math.floor(val / intervalWidth) - n / 2) * intervalWidth;
		}
		else if (!((val - lowerBound) / intervalWidth <= (double)0x7fffffff)) {
			throw new RuntimeException(String.format(Messages.outOfRangeFormat, val));
		}

		upperBound = lowerBound + n * intervalWidth;
		range = upperBound - lowerBound;

		ival = (int)Math.floor((val - lowerBound) / intervalWidth);
		// value at or above the current range
		if (ival >= n || val >= upperBound) {
			// Need to shift range.
			shiftWindowForward((int)((statistics.min() - lowerBound) / intervalWidth));

			if ((val - lowerBound) / intervalWidth >= n) {
				// z is the merge factor, the distance from lowerBound in whole current ranges,
				// rounded up. It is raised by one when the value would still sit at the top edge.
				// Example: n 10, width 1, lowerBound 0, val 25 gives z 3, width 3 and bin 8.
				double z = Math.ceil((val - lowerBound) / range);
				
				if ((val - lowerBound) / (intervalWidth * z) >= n) {
					z += 1.0;
				}

				mergeIntervals((int)z);
			}
		}
		else if (ival < 0) {
			// value below the current range
			int Sx = Math.min(n - 1, (int)((statistics.max() - lowerBound) / intervalWidth));

			shiftWindowBackward(n - 1 - Sx);

			// If the value is still below, bins are merged from the top so the upper bound stays
			// fixed. Example: n 10, width 1, lowerBound 0, val -15 gives z 3, lowerBound -20,
			// width 3 and bin 1.
			if (ival + n - 1 - Sx < 0) {
				// need to merge intervals from top
				double z = Math.ceil((lowerBound + range - val) / range);

				if (val - (lowerBound - n * intervalWidth * (z - 1)) < 0.0) {
					z += 1.0;
	  		}

				mergeIntervalsFromTop((int)z);
			}
		}

		if (ival == pdfCounts.length - 1 && (val - lowerBound) / intervalWidth >= n) {
  		System.err.println("HistogramSmartData.add(): ival == pdf.length - 1 && val >= (low + n * intervalWidth)");
		}

		// The index is recomputed because shifts and merges may have changed lowerBound and
		// intervalWidth.
		ival = (int)((val - lowerBound) / intervalWidth);

		pdfCounts[ival] += 1;
		if (pdfCounts[ival] > maxPdfCount) {
			maxPdfCount = pdfCounts[ival];
		}

		statistics.add(val);

		// The written and printed window runs from the minimum's bin through at least bin n - 1.
		startIndex = (int)((statistics.min() - lowerBound) / intervalWidth);
		spanLength = Math.max(n - 1, (int)((statistics.max() - lowerBound) / intervalWidth)) + 1 - startIndex;

		if (cdfEnabled) {
			updateCumulative();
		}

		++version;
	}

	/**
	 * Only bins in the span are accumulated, starting afresh at startIndex. Percentile markers -1
	 * and n mean not reached.
	 */
	private void updateCumulative() {
		int n = pdfCounts.length;
		double cdf;
		double c;

		c = statistics.count();

		lowPercentileIndex = -1;
		highPercentileIndex = n;

		for (int i = startIndex, last = startIndex + spanLength; i < last; ++i) {
			if (i == startIndex) {
				cdfCounts[i] = (int)pdfCounts[i];
			}
			else {
				cdfCounts[i] = (int)(cdfCounts[i - 1] + pdfCounts[i]);
			}

			if (percentilesEnabled) {
				cdf = cdfCounts[i] / c;
				if (lowPercentileIndex == -1 && percentLow > 0 && cdf >= percentLow) {
					lowPercentileIndex = i;
				}
				if (highPercentileIndex == n && percentHigh > 0 && cdf >= 1 - percentHigh) {
					highPercentileIndex = i;
				}
			}
		}
	}

	public double getIntervalWidth() {
		return intervalWidth;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	@Override
	public double getXMin() {
		return lowerBound + startIndex * intervalWidth;
	}

	@Override
	public double getXMax() {
		return lowerBound + (startIndex + spanLength) * intervalWidth;
	}

	@Override
	protected final int firstIntervalIndex() {
		return startIndex;
	}

	@Override
	protected final int intervalCount() {
		return spanLength;
	}

	/**
	 * Merges each group of adjacent intervals, counted from the bottom, into one interval
	 * and widens the intervals accordingly.
	 * 
	 * @param factor
	 *          the number of intervals merged into one
	 */
	private void mergeIntervals(int factor) {
		// Each group of factor bins, counted from index 0, collapses into bin index/factor. That
		// target is never above index, so no unread group is overwritten. Example: n 6, factor 2
		// maps 0+1 to 0, 2+3 to 1, 4+5 to 2, and zeroes bins 3 to 5. lowerBound is unchanged.
		if (factor == 1) {
			return;
		}

		int n = pdfCounts.length;
		int newIval = 0;
		int sum;

		for (int index = 0; index < n; index += factor) {
			sum = 0;

			for (int u = index; u < index + factor && u < n; ++u) {
				sum += pdfCounts[u];
			}

			newIval = index / factor;

			pdfCounts[newIval] = sum;
			if (pdfCounts[newIval] > maxPdfCount) {
				maxPdfCount = pdfCounts[newIval];
			}
		}

		for (int j = newIval + 1; j < n; ++j) {
			pdfCounts[j] = 0;
		}

		intervalWidth *= factor;
	}

	/**
	 * Merges each group of adjacent intervals, counted from the top, into one interval,
	 * widens the intervals accordingly and moves the lower bound down.
	 * 
	 * @param factor
	 *          the number of intervals merged into one
	 */
	private void mergeIntervalsFromTop(int factor) {
		// Groups are counted down from n - 1 into the top bins. Each target is at or above the
		// group's top index, so unread bins survive. Example: n 6, factor 2 maps 5+4 to 5, 3+2 to
		// 4, 1+0 to 3.
		if (factor == 1) {
			return;
		}

		int n = pdfCounts.length;
		int newIval = 0;
		int sum;

		for (int index = n - 1; index > -1; index -= factor) {
			sum = 0;

			for (int u = index; u > index - factor && u > -1; --u) {
				sum += pdfCounts[u];
			}

			newIval = ((factor - 1) * (n - 1) + index) / factor;

			pdfCounts[newIval] = sum;
			if (pdfCounts[newIval] > maxPdfCount) {
				maxPdfCount = pdfCounts[newIval];
			}
		}

		for (int j = newIval - 1; j > -1; --j) {
			pdfCounts[j] = 0;
		}

		// The upper bound is kept: the old lowerBound + n * width equals the new lowerBound + n *
		// (width * factor).
		lowerBound -= n * intervalWidth * (factor - 1);
		intervalWidth *= factor;
	}

	// Forward shift means moving the measured data to the left (towards lower indices)
	private void shiftWindowForward(int shift) {
		if (shift == 0) {
			return;
		}

		int n = pdfCounts.length;
		int i;
		int j;

		// Copying in ascending order reads each source before it is overwritten. shift must be
		// between 0 and n, and lowerBound rises by the same number of bins so each count keeps its
		// absolute position.
		for (i = 0, j = shift; j < n; ++i, ++j) {
			pdfCounts[i] = pdfCounts[j];
		}

		for (j = n - shift; j < n; ++j) {
			pdfCounts[j] = 0;
		}

		lowerBound += shift * intervalWidth;
	}

	// Backward shift means moving the measured data to the right (towards higher indices)
	private void shiftWindowBackward(int shift) {
		if (shift == 0) {
			return;
		}

		int n = pdfCounts.length;
		int i;
		int j;

		// Copying from the top down reads each source before it is overwritten.
		for (j = n - 1, i = j - shift; j > shift - 1; --j, --i) {
			pdfCounts[j] = pdfCounts[i];
		}

		for (j = shift - 1; j > -1; --j) {
			pdfCounts[j] = 0;
		}

		lowerBound -= shift * intervalWidth;
	}

	@Override
	protected final void writeExtraData(TextWriter w) {
		w.print("\"Initial Interval Width\";");
		w.println(TextValues.formatValue(initialIntervalWidth));
		w.print(lowerBoundHeader);
		w.println(TextValues.formatValue(lowerBound));
	}

	@Override
	protected final String describe(TextSource r) throws Exception {
		if (!"Automatically detected".equalsIgnoreCase(TextValues.readString("\"Values Range\";", r.readLine()))) {
			throw new Exception(String.format(Messages.rangeTypeMismatchFormat, "Automatically detected"));
		}

		if (TextValues.readInt("\"Number Of Intervals\";", r.readLine()) != numberOfIntervals) {
			throw new Exception(Messages.intervalCountMismatch);
		}

		reset();

		percentilesEnabled = "Enabled".equalsIgnoreCase(TextValues.readString("\"Percentiles\";", r.readLine()));

		if (percentilesEnabled) {
			percentLow = TextValues.readDouble("\"Low Percent\";", r.readLine());
			percentHigh = TextValues.readDouble("\"High Percent\";", r.readLine());
		}

    double width;
    String line, extra;

    width = TextValues.readDouble("\"Initial Interval Width\";", r.readLine());

    // This is exact double equality, so only data written with the same initial width is accepted.
    if (width != initialIntervalWidth) {
    	throw new Exception(Messages.intervalWidthMismatch);
    }

    lowerBound = TextValues.readDouble(lowerBoundHeader, r.readLine());

    if ((line = statistics.describe(r)) == null) {
    	line = r.readLine();
    }
    
    if ("\"From\";\"To\";\"PDF(hits)\";\"CDF(cum hits)\"".equals(line)) {
    	cdfEnabled = true;
    }
    else if ("\"From\";\"To\";\"PDF(hits)\"".equals(line)) {
    	cdfEnabled = false;
    }
    else {
    	throw new Exception(String.format(Messages.unexpectedHeaderFormat, line));
    }
    
    int first = 1;
    startIndex = 0;
    spanLength = numberOfIntervals;

    for (int index = startIndex; index < startIndex + spanLength; ++index) {
    	if ((line = r.readLine()) != null) {
    		if (line.length() != 0) {
    			int sep0, sep1, end;
    			
    			if ((sep0 = line.indexOf(';')) >= 0) {
    				if ((sep1 = line.indexOf(';', sep0 + 1)) >= 0) {
    					if (first == 1) {
    						first = 0;
    						// The width comes from the first row, and the window is rebuilt from
    						// the statistics already read. index jumps to startIndex so the first
    						// row lands in the minimum's bin.
    						intervalWidth = TextValues.parseDouble(line.substring(sep0 + 1, sep1)) - TextValues.parseDouble(line.substring(0, sep0));

    						startIndex = (int)((statistics.min() - lowerBound) / intervalWidth);
    						spanLength = Math.max(numberOfIntervals - 1, (int)((statistics.max() - lowerBound) / intervalWidth)) + 1 - startIndex;

    						index = startIndex;
    					}

    					if (cdfEnabled) {
								if ((end = line.indexOf(";", sep1 + 1)) < 0) {
    							throw new Exception(expectedColumnsMessage());
	    					}
    					}
    					else {
    						end = line.length();
    					}

    					int count = Integer.parseInt(line.substring(sep1 + 1, end));
    					pdfCounts[index] = count;

    					if (count > maxPdfCount) {
    						maxPdfCount = count;
    					}
    				}
    				else {
    					throw new Exception(expectedColumnsMessage());
    				}
    			}
    			else {
    				throw new Exception(expectedColumnsMessage());
    			}
    		}
    		else {
      		Utilities.traceln(Messages.emptyRowWarning);
    			
    			// An empty table restores the initial width and leaves an empty span.
    			if (first == 1) {
    				intervalWidth = initialIntervalWidth;
    				startIndex = 0;
    				spanLength = 0;
    			}

    			break;
    		}
    	}
    	else {
    		throw TextValues.endOfInputException();
    	}
    }

		// After a full table, a non-blank next line is returned to the caller as the start of the
		// following data.
		if (line.length() <= 0 || (extra = r.readLine()) == null || extra.length() == 0) {
			extra = null;
		}

		if (cdfEnabled) {
			updateCumulative();
		}

		++version;

    return extra;
  }
}

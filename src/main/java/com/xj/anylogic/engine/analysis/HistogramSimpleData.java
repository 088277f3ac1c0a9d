package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextValues;
import com.xj.anylogic.engine.internal.support.TextWriter;

/**
 * The data collector that is used to provide data to the {@link Histogram Histogram} chart with fixed intervals.
 * Use this data source
 * if you want to fix the range and the number of intervals. See {@link HistogramSmartData}.
 */
public class HistogramSimpleData extends HistogramData {

	private static final long serialVersionUID = 7264565415984050893L;

	private static final String pdfOutsideLowHeader = "\"PDF Outside Low\";";
	private static final String pdfOutsideHighHeader = "\"PDF Outside High\";";
	
  /**
	 * The number of values below the lower range of the variable.
	 */
	private int pdfOutsideLowCount = 0;

  /**
	 * The number of values at or above the higher range of the variable.
	 */
	private int pdfOutsideHighCount = 0;

	/**
	 * The cumulative count before the first bin, i.e. the number of values below the range.
	 */
	private int cdfStart = 0;

	// the lower bound of the values range
	private double minValue;

	// the upper bound of the values range
	private double maxValue;

	public HistogramSimpleData(int n, double min, double max, boolean cdf, boolean showPercents, double low,
			double high) {
		this(n, min, max, cdf, showPercents, low, high, null);
	}
	
	/**
	 * min must be strictly below max; equal or reversed bounds throw. Example: n 10, min 0, max 5
	 * gives interval width 0.5.
	 */
	public HistogramSimpleData(int n, double min, double max, boolean cdf, boolean showPercents, double low,
			double high, DataUpdater_xjal updater) {
		super(n, cdf, showPercents, low, high, updater);

		if (min >= max) {
			throw new RuntimeException(Messages.invalidRangeMessage);
		}

		intervalWidth = (max - min) / n;

		minValue = min;
		maxValue = max;
	}

	/**
	 * Set the values range. When changing range, the data collected so far is
	 * discarded.
	 * 
	 * @param min
	 *          The lower range.
	 * @param max
	 *          The higher range.
	 */
	public synchronized void setMinMax(double min, double max) {
		// reset runs first, so counts gathered under the old bounds are not reinterpreted under
		// the new ones.
		reset();

		minValue = min;
		maxValue = max;
		intervalWidth = (max - min) / numberOfIntervals;
	}

	@Override
	public synchronized void reset() {
		super.reset();

		pdfOutsideLowCount = 0;
		pdfOutsideHighCount = 0;

		cdfStart = 0;
		cdfTotal = 0;
	}
	
	@Override
	public synchronized void add(double val) {
		int ival;
		int maxDataItem;

		// The branch order matters. NaN fails every comparison, so it passes the range tests and
		// is rejected in the last branch. The range is half-open: max itself is counted as outside
		// high.
		if (val < minValue) {
			maxDataItem = ++pdfOutsideLowCount;
		}
		else if (val >= maxValue) {
			maxDataItem = ++pdfOutsideHighCount;
		}
		else if (!Double.isNaN(val)) {
			// Example: min 0, width 0.5, val 1.2 gives bin 2.
			ival = (int)((val - minValue) / intervalWidth);
			pdfCounts[ival] += 1;
			maxDataItem = pdfCounts[ival];
		}
		else {
			throw new RuntimeException(String.format(Messages.nanValueMessage, val));
		}

		// The outside counters also raise maxPdfCount.
		if (maxDataItem > maxPdfCount) {
			maxPdfCount = maxDataItem;
		}

		statistics.add(val);

		if (cdfEnabled) {
			updateCumulative();
		}

		++version;
	}

	/**
	 * Rebuilds every cumulative count from scratch. Percentile markers: -2 and n + 1 mean not
	 * reached, -1 means already reached below the range, and n means reached only once values
	 * above the range are counted. Example: 10 values with 2 below min and percentLow 0.1 gives
	 * 0.2 >= 0.1, so the low index is -1.
	 */
	private void updateCumulative() {
		int n = pdfCounts.length;
		double cdf;
		double c;
		int low;

		c = statistics.count();

		lowPercentileIndex = -2;
		highPercentileIndex = n + 1;

		cdfStart = pdfOutsideLowCount;

		if (percentilesEnabled) {
			cdf = cdfStart / c;
			if (percentLow > 0 && cdf >= percentLow) {
				lowPercentileIndex = -1;
			}
			if (percentHigh > 0 && cdf >= 1 - percentHigh) {
				highPercentileIndex = -1;
			}
		}

		for (int i = 0; i < n; ++i) {
			low = i == 0 ? cdfStart : cdfCounts[i - 1];
			cdfCounts[i] = low + pdfCounts[i];

			if (percentilesEnabled) {
				cdf = cdfCounts[i] / c;
				if (lowPercentileIndex == -2 && percentLow > 0 && cdf >= percentLow) {
					lowPercentileIndex = i;
				}
				if (highPercentileIndex == n + 1 && percentHigh > 0 && cdf >= 1 - percentHigh) {
					highPercentileIndex = i;
				}
			}
		}

		// Adding the values above the range makes cdfTotal equal the number of values added.
		cdfTotal = cdfCounts[n - 1] + pdfOutsideHighCount;

		if (percentilesEnabled) {
			cdf = cdfTotal / c;
			if (lowPercentileIndex == -2 && percentLow > 0 && cdf >= percentLow) {
				lowPercentileIndex = n;
			}
			if (highPercentileIndex == n + 1 && percentHigh > 0 && cdf >= 1 - percentHigh) {
				highPercentileIndex = n;
			}
		}
	}

	private int cdfTotal;

	/**
	 * Returns the value of the probability density function 
	 * outside the lower range of the observed stochastic variable.
	 */
	public double getPDFOutsideLow() {
		if (statistics.count() == 0) {
			return 0;
		}

		return (double)pdfOutsideLowCount / statistics.count();
	}

	/**
	 * Returns the value of the probability density function 
	 * outside the higher range of the observed stochastic variable.
	 */
	public double getPDFOutsideHigh() {
		if (statistics.count() == 0) {
			return 0;
		}

		return (double)pdfOutsideHighCount / statistics.count();
	}

	@Override
	public double getXMin() {
		return minValue;
	}

	@Override
	public double getXMax() {
		return maxValue;
	}

	@Override
	protected final void writeExtraData(TextWriter w) {
		w.print(pdfOutsideLowHeader);
		w.printlnInt(pdfOutsideLowCount);
		w.print(pdfOutsideHighHeader);
		w.printlnInt(pdfOutsideHighCount);
	}

	@Override
	protected final String describe(TextSource reader) throws Exception {
		// The range type and interval count are checked before reset, so a mismatching file leaves
		// the current data untouched.
		if (!"Fixed".equalsIgnoreCase(TextValues.readString("\"Values Range\";", reader.readLine()))) {
			throw new Exception(Messages.rangeTypeMismatch);
		}

		if (TextValues.readInt("\"Number Of Intervals\";", reader.readLine()) != numberOfIntervals) {
			throw new Exception(Messages.intervalCountMismatch);
		}

		reset();

		percentilesEnabled = "Enabled".equalsIgnoreCase(TextValues.readString("\"Percentiles\";", reader.readLine()));

		if (percentilesEnabled) {
			percentLow = TextValues.readDouble("\"Low Percent\";", reader.readLine());
			percentHigh = TextValues.readDouble("\"High Percent\";", reader.readLine());
		}

    pdfOutsideLowCount = TextValues.readInt(pdfOutsideLowHeader, reader.readLine());
    pdfOutsideHighCount = TextValues.readInt(pdfOutsideHighHeader, reader.readLine());

    String line;
    String t1 = null;
    
    String extra = null;

    // When describe returns null, the column header is read from the next line instead.
    if ((line = statistics.describe(reader)) == null) {
    	line = reader.readLine();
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

    // An empty row ends the table early; the bins not read stay zero from reset.
    for (int index = firstIntervalIndex(); index < firstIntervalIndex() + intervalCount(); ++index) {
  		if ((line = reader.readLine()) != null) {
  			if (line.length() == 0) {
  				Utilities.traceln(Messages.emptyRowWarning);

  				break;
  			}
  		}
  		else {
  			throw TextValues.endOfInputException();
  		}

  		int sep, sep1, end;
  		
  		if ((sep = line.indexOf(';')) >= 0) {
  			if ((sep1 = line.indexOf(';', sep + 1)) >= 0) {
  				t1 = line.substring(sep + 1, sep1);

  				// minValue and intervalWidth come from the first row's From and To. Example: the
  				// row "0;0.5;3" gives min 0 and width 0.5.
  				if (first == 1) {
  					first = 0;
  					minValue = TextValues.parseDouble(line.substring(0, sep));
  					intervalWidth = TextValues.parseDouble(t1) - minValue;
  				}

  				if (cdfEnabled) {
  					if ((end = line.indexOf(";", sep1 + 1)) < 0) {
  						throw new Exception(expectedColumnsMessage());
  					}
  				}
  				else {
  					end = line.length();
  				}

  				// Only the PDF column is parsed; CDF counts are recomputed below when enabled.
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

		// maxValue becomes the To of the last row read, or minValue when no row was read.
		maxValue = t1 != null ? TextValues.parseDouble(t1) : minValue;

		// After a full table the next line is read. A blank line closes the section; a non-blank
		// one is returned to the caller.
		if (line.length() > 0) {
			if ((extra = reader.readLine()) != null) {
				if (extra.length() == 0) {
					extra = null;
				}
			}
			else {
				throw TextValues.endOfInputException();
			}
		}

		if (cdfEnabled) {
			updateCumulative();
		}

		++version;

		return extra;
  }
}

package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;

/**
 * Allows automatic updating of data charts before data values are accessed.<br>
 * Assumed to be used in anylogic-generated code only!
 */
@AnyLogicInternalCodegenAPI
public class DataUpdater_xjal implements Serializable {
	
	private static final long serialVersionUID = 2877190654801130229L;
	
	/**
	 * Shared stateless instance used when a dataset has no updater. Its update methods do nothing,
	 * and its getDataXValue throws.
	 */
	static final DataUpdater_xjal DEFAULT_UPDATER = new DataUpdater_xjal();

	/**
	 * <p>Called to update the data-series.</p>
	 * <p>By default, this method does nothing.</p>
	 * @param dataSet data-series
	 */	
	public void update(DataSet dataSet) {
	}
	
	/**
	 * <p>Returns x-coordinate for new data point to be added to dataset.</p>
	 * @return X value
	 * @throws UnsupportedOperationException by default
	 */
	public double getDataXValue() {
		// Subclasses that feed DataSet.add(double) must override this; with the default, such
		// calls fail.
		throw new UnsupportedOperationException(Messages.UNSUPPORTED_DATA_X); 
	}
	
	/**
	 * <p>Called to update the histogram data.</p>
	 * <p>By default, this method does nothing.</p>
	 * @param hd histogram data
	 */	
	public void update(HistogramData hd) {
	}

	/**
	 * <p>Called to update the bivariate histogram data.</p>
	 * <p>By default, this method does nothing.</p>
	 * @param hd bivariate histogram data
	 */	
	public void update(Histogram2DData hd) {
	}
	
	/**
	 * <p>Called to update the statistics.</p>
	 * <p>By default, this method does nothing.</p>
	 * @param stat statistics
	 */		
	public void update(StatisticsContinuous stat) {
	}

	/**
	 * <p>Called to update the statistics.</p>
	 * <p>By default, this method does nothing.</p>
	 * @param stat statistics
	 */	
	public void update(StatisticsDiscrete stat) {
	}
}

package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.internal.support.Messages;

/**
 * Bivariate histogram data: counts of (x, y) samples in a grid of nX by nY intervals over the
 * fixed ranges [xMin, xMax) and [yMin, yMax). Samples outside the ranges are counted in the
 * statistics but in no cell.
 */
public class Histogram2DData extends ChartItem {

	private static final long serialVersionUID = -5204311787153958520L;

	private final int nX;
	private final int nY;
	private final double xMin;
	private final double xMax;
	private final double yMin;
	private final double yMax;
	private final int[][] counts;
	private final StatisticsDiscrete statistics = new StatisticsDiscrete();
	private final DataUpdater_xjal updater;

	public Histogram2DData(int nX, double xMin, double xMax, int nY, double yMin, double yMax) {
		this(nX, xMin, xMax, nY, yMin, yMax, null);
	}

	/**
	 * The bounds of each range must be strictly increasing; statistics are collected for y values
	 */
	public Histogram2DData(int nX, double xMin, double xMax, int nY, double yMin, double yMax, DataUpdater_xjal updater) {
		if (xMin >= xMax || yMin >= yMax) {
			throw new RuntimeException(Messages.invalidRangeMessage);
		}
		this.nX = nX;
		this.nY = nY;
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		counts = new int[nX][nY];
		this.updater = updater != null ? updater : DataUpdater_xjal.DEFAULT_UPDATER;
	}

	public synchronized void add(double x, double y) {
		if (Double.isNaN(x) || Double.isNaN(y)) {
			throw new RuntimeException(String.format(Messages.nanValueMessage, Double.isNaN(x) ? x : y));
		}
		if (x >= xMin && x < xMax && y >= yMin && y < yMax) {
			counts[(int) ((x - xMin) / (xMax - xMin) * nX)][(int) ((y - yMin) / (yMax - yMin) * nY)]++;
		}
		statistics.add(y);
		++version;
	}

	public synchronized void reset() {
		for (int[] column : counts) {
			java.util.Arrays.fill(column, 0);
		}
		statistics.reset();
		++version;
	}

	@Override
	public void update() {
		updater.update(this);
	}

	/**
	 * Returns the fraction of all samples that fell into the cell (ix, iy)
	 */
	public synchronized double getPDF(int ix, int iy) {
		if (statistics.count() == 0) {
			return 0;
		}
		return (double) counts[ix][iy] / statistics.count();
	}

	public int getNumberOfXIntervals() {
		return nX;
	}

	public int getNumberOfYIntervals() {
		return nY;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	/** Returns the number of samples added */
	public int count() {
		return statistics.count();
	}
}

package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.TableFunction;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextWriter;
import com.xj.anylogic.engine.internal.support.TextValues;

/**
 * Dynamic dataset for XY curves
 */
public class DataSet extends ChartItem {
	
	private static final long serialVersionUID = 879409527620309777L;
	private int capacity;
	private boolean duplicateXAllowedFlag = true;
	private boolean duplicateYAllowedFlag = true;	
	private double[] xValues;
	private double[] yValues;
	/**
	 * Slot of the newest point, -1 when empty. Until the buffer wraps, points sit in slots
	 * 0..lastIndex in insertion order. Once full, the oldest point is at lastIndex + 1.
	 */
	private int lastIndex;
	private boolean full;
	/**
	 * Bounds are +/-infinity while the dataset is empty, so the getters return infinities then.
	 */
	private double xMin; 
	private double yMin;
	private double xMax; 
	private double yMax;
	private DataUpdater_xjal updater;
	
	/**
	 * DataSet constructor
	 * @param capacity initial dataset capacity
	 */
	public DataSet(int capacity) {
		this(capacity, null);
	}
	
	/**
	 * DataSet constructor
	 * @param capacity initial dataset capacity
	 * @param updater update strategy
	 */
	public DataSet(int capacity, DataUpdater_xjal updater) {
		if (capacity <= 0) {
			throw new RuntimeException(String.format(Messages.INVALID_CAPACITY, capacity));
		}
		this.capacity = capacity;
		xValues = new double[capacity];
		yValues = new double[capacity];
		// The default updater's getDataXValue throws, so add(double) works only with an updater
		// that supplies X.
		this.updater = updater != null ? updater : DataUpdater_xjal.DEFAULT_UPDATER;
		reset();
	}
	
	/**
	 * Internal, replaces the current updater with the default one
	 */
	@AnyLogicInternalCodegenAPI
	public void destroyUpdater_xjal() {
		// After this, update() does nothing and add(double) throws UnsupportedOperationException.
		updater = DataUpdater_xjal.DEFAULT_UPDATER;
	}

	/**
	 * <p>Resets data set: <b>clears all existing data</b>.</p>
	 * <p>Does <em>not</em> affect capacity and duplicate point handling.</p>
	 */	
	public synchronized void reset() {
		xMin = Double.POSITIVE_INFINITY; 
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY; 
		yMax = Double.NEGATIVE_INFINITY; 		
		lastIndex = -1;
		full = false;
		version++;
	}	

	/**
	 * Sets dataset capacity
	 * @param capacity new capacity of the dataset
	 */
	public synchronized void setCapacity(int capacity) {
		if (capacity <= 0) {
			throw new RuntimeException(String.format(Messages.INVALID_CAPACITY, capacity));
		}
		final double[] xv = new double[capacity];
		final double[] yv = new double[capacity];
		final int n = Math.min(size(), capacity);
		// Bounds are recomputed from the kept points only.
		xMin = Double.POSITIVE_INFINITY;
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY; 
		yMax = Double.NEGATIVE_INFINITY; 
		// Copies the newest n points backwards from lastIndex, so the new arrays start at slot 0
		// in insertion order. Example: old capacity 4, full, lastIndex 1 (order 2,3,0,1), new
		// capacity 3. Slots 1, 0 and 3 land at 2, 1 and 0, and slot 2, the oldest, is dropped.
		int j = lastIndex;
		for (int i = n - 1; i >= 0; i--) {
			xv[i] = xValues[j];
			if (xv[i] < xMin) { xMin = xv[i]; }
			if (xMax < xv[i]) { xMax = xv[i]; }
			yv[i] = yValues[j];
			if (yv[i] < yMin) { yMin = yv[i]; }
			if (yMax < yv[i]) { yMax = yv[i]; }
			// Adding the old capacity keeps the index non-negative when stepping back from slot 0.
			j = (j + this.capacity - 1) % this.capacity;
		}
		this.capacity = capacity;
		xValues = xv;
		yValues = yv;
		lastIndex = n - 1;
		// Shrinking below the current size leaves the dataset full, so the next add wraps to slot
		// 0.
		full = (n == capacity);
		version++;
	}
	
	/**
	 * @return dataset capacity
	 */
	public int getCapacity() {
		return capacity;
	}
	
	/**
	 * <p>When duplicates are disallowed, a new data point with the same Y value 
	 * as the last point is not added; it only replaces the X value of the last point.</p>
	 * <p>By default, duplicate values are allowed.</p>
	 * @param allow whether duplicate Y values are allowed
	 */	
	public void allowDuplicateY(boolean allow) {
		this.duplicateYAllowedFlag = allow;
	}
	
	/**
	 * @return whether duplicate Y values are allowed
	 * @see #allowDuplicateY(boolean)
	 */
	public boolean duplicateYAllowed() {
		return duplicateYAllowedFlag;
	}

	/**
	 * <p>When duplicates are disallowed, a new data point with the same X value 
	 * as the last point is not added; it only replaces the Y value of the last point.</p>
	 * <p>By default, duplicate values are allowed.</p>
	 * @param allow whether duplicate X values are allowed
	 */
	public void allowDuplicateX(boolean allow) {
		this.duplicateXAllowedFlag = allow;
	}

	/**
	 * @return whether duplicate X values are allowed
	 * @see #allowDuplicateX(boolean)
	 */	
	public boolean duplicateXAllowed() {
		return duplicateXAllowedFlag;
	}
	
	/**
	 * Adds new data point to the dataset
	 * @param xValue x value
	 * @param yValue y value
	 */
	public synchronized void add(double xValue, double yValue) {
		// A NaN in either coordinate makes the sum NaN. A pair of opposite infinities is rejected
		// as well.
		if (Double.isNaN(xValue + yValue)) {
			throw new RuntimeException(String.format(Messages.NAN_SUM, xValue + yValue));
		}
		// Bumped even when the point only merges into the last one.
		version++;		
		boolean bypass = false;	
		// Both rules can apply to one point. The last point then takes both new values, and
		// nothing is appended.
		if (!duplicateXAllowedFlag && lastIndex >= 0 && xValue == xValues[lastIndex]) {
			yValues[lastIndex] = yValue;
			bypass = true;
		}
		if (!duplicateYAllowedFlag && lastIndex >= 0 && yValue == yValues[lastIndex]) {
			xValues[lastIndex] = xValue;
			bypass = true;
		}
		// A merge rescans the bounds over the stored points, the new values among them, since the
		// replaced value may have held a bound.
		if (bypass) {
			rescanStoredBounds();
			return;
		}
		if (xValue < xMin) { xMin = xValue; }
		if (xValue > xMax) { xMax = xValue; }
		if (yValue < yMin) { yMin = yValue; }
		if (yValue > yMax) { yMax = yValue; }
		// Set just before the first wrap. With capacity 3 and lastIndex 2, this point goes to slot
		// 0 and overwrites the oldest one.
		if (!full && lastIndex + 1 == capacity) {
			full = true;
		}
		lastIndex = (lastIndex + 1) % capacity;
		boolean extremeOverwrite = false;
		// The dropped point may be the one holding a bound. If it lies on or beyond any bound,
		// every bound is rescanned over all slots, which are all occupied once full. At this point
		// the bounds already include the new value.
		if (full) {
			double oldX = xValues[lastIndex];
			double oldY = yValues[lastIndex];
			extremeOverwrite = oldX <= xMin || xMax <= oldX ||
					oldY <= yMin || yMax <= oldY;
		}
		xValues[lastIndex] = xValue;
		yValues[lastIndex] = yValue;
		if (extremeOverwrite) {
			rescanStoredBounds();
		}
	}

	private void rescanStoredBounds() {
		xMin = Double.POSITIVE_INFINITY;
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY;
		yMax = Double.NEGATIVE_INFINITY;
		for (int i = 0, n = size(); i < n; i++) {
			if (xValues[i] < xMin) { xMin = xValues[i]; }
			if (xValues[i] > xMax) { xMax = xValues[i]; }
			if (yValues[i] < yMin) { yMin = yValues[i]; }
			if (yValues[i] > yMax) { yMax = yValues[i]; }
		}
	}

	/**
	 * Adds new data point to the dataset using current 
	 * {@link DataUpdater_xjal#getDataXValue() DataUpdater_xjal xValue source}
	 * @param yValue y value
	 */
	public synchronized void add(double yValue) {
		add(updater.getDataXValue(), yValue);
	}

	/**
	 * Fills in dataset by reusing data of another dataset.
	 * @param dataSet source data set
	 */
	public synchronized void fillFrom(DataSet dataSet) {
		// Copies the arrays, indices and bounds. This dataset's duplicate flags and updater stay
		// unchanged.
		this.capacity = dataSet.capacity;
		this.xValues = new double[dataSet.xValues.length];
		this.yValues = new double[dataSet.yValues.length];
		System.arraycopy(dataSet.xValues, 0, xValues, 0, dataSet.xValues.length);
		System.arraycopy(dataSet.yValues, 0, yValues, 0, dataSet.yValues.length);		
		this.lastIndex = dataSet.lastIndex;
		this.full = dataSet.full;
		this.xMin = dataSet.xMin; 
		this.xMax = dataSet.xMax; 
		this.yMin = dataSet.yMin;
		this.yMax = dataSet.yMax;
		version++;
	}
	
	/**
	 * Fills in dataset by copying data from table function.
	 * @param f source function
	 */
	public synchronized void fillFrom(TableFunction f) {
		reset();
		final double[] xv = f.getArguments();
		final double[] yv = f.getValues();
		// Reset comes first so setCapacity keeps no old points. A function with no arguments makes
		// setCapacity throw. Points still pass through add, so NaN values throw and the duplicate
		// rules may merge points.
		setCapacity(xv.length);
		for (int i = 0; i < xv.length; i++) {
			add(xv[i], yv[i]);
		}
		version++;
	}
	
	@Override
	public void update() {
		updater.update(this);
	}

	/**
	 * @return minimum value of X coordinate
	 */
	public double getXMin() {
		return xMin;
	}
	
	/**
	 * @return maximum value of X coordinate
	 */
	public double getXMax() {
		return xMax;
	}
	
	/**
	 * Computes median of the X coordinate
	 * @return median
	 */
	public synchronized double getXMedian() {
		// Before a wrap, the stored points are slots 0..size-1. After it, every slot is used.
		// Either way the raw array plus size() covers exactly the stored points, in some order.
		return EngineHelpers.median(xValues, size());
	}
	
	/**
	 * @return minimum value of Y coordinate
	 */
	public double getYMin() {
		return yMin;
	}
	
	/**
	 * @return maximum value of Y coordinate
	 */	
	public double getYMax() {
		return yMax;
	}
	
	/**
	 * Computes median of the Y coordinate
	 * @return median
	 */
	public synchronized double getYMedian() {
		return EngineHelpers.median(yValues, size());
	}
	
	/**
	 * @return number of data points in the dataset
	 */
	public synchronized int size() {
		return full ? capacity : lastIndex + 1;
	}
	
	/**
	 * Getter for x-coordinate of data point
	 * @param index index of the data point 
	 * (first point is having index 0, last - size() - 1)
	 * @return x-coordinate of data point
	 * @see #size()
	 */
	public synchronized double getX(int index) {
		if (index < 0 || size() <= index)  {
			throw new RuntimeException(String.format(Messages.INDEX_OUT_OF_RANGE, index));
		}
		// Slot of the oldest point: 0 until the buffer wraps, lastIndex + 1 after. Example:
		// capacity 4, full, lastIndex 1 maps index 0 to slot 2 and index 3 to slot 1.
		final int first = full ? (lastIndex + 1) % capacity : 0;
		return xValues[(first + index) % capacity];
	}

	/**
	 * Getter for y-coordinate of data point
	 * @param index index of the data point 
	 * (first point is having index 0, last - size() - 1)
	 * @return y-coordinate of data point
	 * @see #size()
	 */
	public synchronized double getY(int index) {
		if (index < 0 || size() <= index) { 
			throw new RuntimeException(String.format(Messages.INDEX_OUT_OF_RANGE, index));
		}
		// Same index-to-slot mapping as getX.
		final int first = full ? (lastIndex + 1) % capacity : 0;
		return yValues[(first + index) % capacity];
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		// At most 1000 points are printed; the remainder is counted in the suffix.
		final int limit = Math.min(size(), 1000);
		for (int i = 0; i < limit; i++) {
			sb.append(Utilities.format(getX(i))).append('\t').append(Utilities.format(getY(i))).append(EngineHelpers.lineSeparator);
		}
		if (size() > limit) {
			sb.append(String.format(Messages.TRUNCATED_SUFFIX, size() - limit));
		}
		return sb.toString();
	}
	
	@Override
	protected final void configure(TextWriter writer, boolean full) {
		// Format: a header line, one x;y line per point from oldest to newest, then an empty line
		// that describe treats as the end.
		writer.println("\"x\";\"y\"");
		for (int i = 0, n = size(); i < n; i++) {
			writer.print(TextValues.formatValue(getX(i)));
			writer.printChar(';');
			writer.print(TextValues.formatValue(getY(i)));				
			writer.newLine();
		}
		writer.newLine();
	}
	
	@Override
	protected final String describe(TextSource reader) throws Exception {
		String line;
		line = reader.readLine();
		if (!"\"x\";\"y\"".equals(line)) {
			throw new Exception(String.format(Messages.BAD_HEADER, line));
		}
		// Clears the points only; capacity and duplicate flags remain.
		reset();		
		while (true) {
			line = reader.readLine();
			// End of input before the empty terminator line is malformed input.
			if (line == null) {
				throw TextValues.endOfInputException();
			}
			if (line.length() == 0) {
				break;
			}
			int i = line.indexOf(';');
			if (i < 0) {
				throw new Exception(Messages.MISSING_SEPARATOR);
			}
			final double xValue = TextValues.parseDouble(line.substring(0, i));
			final double yValue = TextValues.parseDouble(line.substring(i + 1));
			// Points go through add, so only the newest capacity points are kept and the duplicate
			// rules may merge lines.
			add(xValue, yValue);
		}
		return null;
	}
}

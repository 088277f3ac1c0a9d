/*
 * Stores a multi-dimensional array of doubles over Dimensions in one flat array, mapping each
 * combination of dimension index values to a flat position through per-dimension multipliers, with
 * the first dimension varying fastest. Whole-array statistics loop over the flat data directly.
 * Subset methods take one index value per dimension, where INDEX_CAN_VARY marks dimensions to
 * sweep, and visit each matching cell in odometer order. toString prints the first two dimensions
 * as a row-by-column table, once for each combination of the remaining dimensions.
 */
package com.xj.anylogic.engine;

import static com.xj.anylogic.engine.internal.support.EngineHelpers.lineSeparator;

import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;
import java.util.Arrays;

public class HyperArray implements Serializable {
	
	private static final long serialVersionUID = -78811125921911764L;

	/**
	 * Given in place of a dimension's index value, makes the subset methods cover every index of
	 * that dimension.
	 */
	public final static int INDEX_CAN_VARY = -1;
	
	private Dimension[] dimensions;
	/**
	 * Entry i is the product of the sizes of all dimensions before i.
	 */
	private int[] positionMultipliers;
	private double[] data;

	public HyperArray(Dimension... dimensions) {
		this.dimensions = dimensions;
		// Example: sizes 3 and 4 give multipliers {1, 3} and 12 cells, and positions (2, 1) map to
		// 2*1 + 1*3 = 5. With no dimensions the length stays 1, a single scalar cell.
		positionMultipliers = new int[dimensions.length];
		int dataLength = 1;
		for (int i = 0; i < dimensions.length; i++) {
			dataLength *= dimensions[i].size();
			positionMultipliers[i] = i == 0? 1: positionMultipliers[i - 1]*dimensions[i - 1].size(); 
		}
		data = new double[dataLength];
	}
	
	public HyperArray(double[] data, Dimension... dimensions) {
		this(dimensions);
		// Copies only the common prefix: a shorter source leaves the remaining cells at zero, a
		// longer one is cut off.
		System.arraycopy(data, 0, this.data, 0, Math.min(this.data.length, data.length));
	}
	
	public HyperArray(double value, Dimension... dimensions) {
		this(dimensions);
		Arrays.fill(data, value);
	}
	
	public HyperArray(HyperArray copy) {
		// Dimensions and multipliers are shared with the copied array; only the data array is new.
		this.dimensions = copy.dimensions;
		this.positionMultipliers = copy.positionMultipliers;
		data = new double[copy.data.length];
		System.arraycopy(copy.data, 0, data, 0, data.length);
	}

	public Dimension[] getDimensions() {
		return dimensions;
	}

	public int size() {
		return data.length;
	}
	
	/**
	 * Returns the internal array itself, so writes to it change this HyperArray.
	 */
	public double[] getData() { return data; }
	
	/**
	 * Takes index values, not positions; each is turned into a position within its dimension, and
	 * a negative position means the value is not in that dimension.
	 */
	public int getPosOf(int... indexes) {
		if (indexes.length != dimensions.length) {
			throw new RuntimeException(Messages.wrongNumberOfIndexes);
		}
		int indexPos;
		int result = 0;
		for (int i = 0; i < dimensions.length; i++) {
			indexPos = dimensions[i].getIndexPosition(indexes[i]); 
			if (indexPos < 0)
				throw new RuntimeException(String.format(Messages.indexNotInDimension, dimensions[i].getName(), indexes[i]));
			result += indexPos*positionMultipliers[i];
		}
		return result;
	}

	public double get(int... indexes) {
		return data[getPosOf(indexes)];
	}
	
	public void set(double newValue, int... indexes) {
		data[getPosOf(indexes)] = newValue;
	}
	
	public void set(double[] data) {
		System.arraycopy(data, 0, this.data, 0, Math.min(this.data.length, data.length));
	}
	
	public void setData(double[] data, int senderOffset) {
	    // Example: source length 10, offset 4 and 12 cells here copy 6 values into cells 0 to 5.
	    System.arraycopy(data, senderOffset, this.data, 0, Math.min(this.data.length, data.length - senderOffset));
    }
	
	public void set(double value) {
		Arrays.fill(data, value);
	}
	
	public void copyFrom(HyperArray array) { // The dimensions of the arrays must be the same!
		// Copies this array's length from the source, so a shorter source makes System.arraycopy
		// throw.
		System.arraycopy(array.data, 0, data, 0, data.length);
	}
	
	final void add(HyperArray value) {
		// Adds element-wise over the shorter of the two lengths.
		int n = Math.min(data.length, value.data.length);
		for (int i = 0; i < n; i++) {
			data[i] += value.data[i];
		}
	}
	
	//
	// Methods for the whole array:
	//
	
	public double sum() {
		double result = 0;
		for (int i = 0; i < data.length; i++) {
			result += data[i];
		}
		return result;
	}
	
	public double prod() {
		double result = 1;
		for (int i = 0; i < data.length; i++) {
			result *= data[i];
		}
		return result;
	}
	
	/**
	 * An empty array, from a dimension of size zero, averages to 0 rather than dividing by zero.
	 */
	public double average() {
	    if (data.length > 0) {
	        return sum()/data.length;
	    } else {
	        return 0d;
	    }
	}

    public double stddev() {
        // Sample standard deviation with n-1: for {1, 3} the mean is 2, squared deviations sum to
        // 2, and the result is sqrt(2/1), about 1.414.
        if (data.length < 2) return 0;
        double sum = 0;
        double average = average();
        for (int i = 0; i < data.length; i++) {
            double d = data[i] - average;
            sum += d*d;
        }
        return Math.sqrt(sum/(double)(data.length - 1));
    }

    public double min() {
		// An empty array returns positive infinity; max likewise returns negative infinity.
		double result = Double.POSITIVE_INFINITY;
		for (int i = 0; i < data.length; i++) {
			if (data[i] < result) result = data[i]; 
		}
		return result;
	}
	
	public double max() {
		double result = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < data.length; i++) {
			if (data[i] > result) result = data[i]; 
		}
		return result;
	}

	public boolean equal(final HyperArray value) {
		// Arrays.equals on doubles treats NaN as equal to NaN but 0.0 and -0.0 as different.
		if (!Arrays.equals(dimensions, value.dimensions)) return false;
		return Arrays.equals(data, value.data);
	}
	
	public boolean equal(final double value) {
		for (int i = 0; i < data.length; i++) {
			// Uses !=, so a NaN cell never matches; an empty array returns true.
			if (data[i] != value) return false;
		}
		return true;
	}
	
	public boolean hasNegativeValues() {
		for (int i = 0; i < data.length; i++) {
			if (data[i] < 0.0) return true; 
		}
		return false;
	}
	
	//
	// Methods for subsets of the array:
	//
	
	public double sum(int... indexes) {
		return operateOnSubset(Operation.SUM, 0, indexes);
	}
	
	public double prod(int... indexes) {
		return operateOnSubset(Operation.MUL, 0, indexes);
	}

	public double min(int... indexes) {
		return operateOnSubset(Operation.MIN, 0, indexes);
	}
	
	public double max(int... indexes) {
		return operateOnSubset(Operation.MAX, 0, indexes);
	}

	public void increment(int... indexes) {
		operateOnSubset(Operation.INC_BY, 1, indexes);
	}
	
	public void incrementBy(double by, int... indexes) {
		operateOnSubset(Operation.INC_BY, by, indexes);
	}
	
	public void decrement(int... indexes) {
		operateOnSubset(Operation.INC_BY, -1, indexes);
	}
	
	public void decrementBy(double by, int... indexes) {
		operateOnSubset(Operation.INC_BY, -by, indexes);
	}

	public void multiply(double by, int... indexes) {
		operateOnSubset(Operation.MUL_BY, by, indexes);
	}

	/**
	 * Accumulating operations start from their identity value and return it; INC_BY and MUL_BY
	 * change cells in place and the return value is not used by their callers.
	 */
	private double operateOnSubset(Operation operation, double operand, int[] indexes) {
		double result;
		scan:
		switch(operation) {
		case SUM: result = 0; break;
		case MUL: result = 1; break;
		case MIN: result = Double.POSITIVE_INFINITY; break;
		case MAX: result = Double.NEGATIVE_INFINITY; break;
		case INC_BY:
		case MUL_BY:
			result = 0;
			for (int i = 0; i < indexes.length; i++) {
				// One varying index is enough to leave the switch and fall through to the sweep
				// below.
				if (indexes[i] == INDEX_CAN_VARY) {
					// There are variable indexes: make a scan.
					break scan;
				}
			}
			// With every index fixed, just the one cell is updated and the method returns at once.
			int position = getPosOf(indexes);
			switch(operation) {
			case INC_BY: 
				data[position] += operand;
				break;
			case MUL_BY: 
				data[position] *= operand;
				break;
			default:
			}
			return result;
		default:
			throw new RuntimeException("HyperArray.operationOnSubset: illegal operation code: " + operation);
		}
		// The sweep begins with every varying dimension at its first index value; fixed ones keep
		// theirs.
		int[] indexValues = new int[indexes.length];
		System.arraycopy(indexes, 0, indexValues, 0, indexes.length);
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == INDEX_CAN_VARY) {
				indexValues[i] = dimensions[i].indexes[0];
			}
		}
		boolean positionOutOfRange;
		do {
			int position = getPosOf(indexValues);
			double currentValue = data[position];
			switch(operation) {
			case SUM: result += currentValue; break;
			case MUL: result *= currentValue; break;
			case MIN: 
				if (currentValue < result)
					result = currentValue;
				break;
			case MAX: 
				if (result < currentValue)
					result = currentValue;
				break;
			case INC_BY: data[position] = currentValue + operand; break;
			case MUL_BY: data[position] = currentValue*operand; break;
			}
			// Advances like an odometer: the first varying dimension steps forward, and when it
			// wraps to its first index the next varying one steps. Two varying dimensions of sizes
			// 2 and 3 visit 6 cells, and with none varying the body runs once.
			positionOutOfRange = true;
			for (int i = 0; i < indexes.length; i++) {
				if (indexes[i] == INDEX_CAN_VARY) {
					int posSub;
					if ((posSub = dimensions[i].getIndexPosition(indexValues[i]) + 1) < dimensions[i].size()) {
						indexValues[i] = dimensions[i].indexes[posSub];
						positionOutOfRange = false;
						break;
					} else {
						indexValues[i] = dimensions[i].indexes[0];
					}
				}
			}
		} while(!positionOutOfRange);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		if (dimensions.length > 0) {
			result.append("[ ");
		}
		for (int i = 0; i < dimensions.length; i++) {
			result.append(dimensions[i].getName());
			result.append(i == dimensions.length - 1? " ]": ", ");
		}
		
		// With no dimensions only the single stored value is printed after the empty header.
		if (dimensions.length == 0) {
			return result.toString() + Utilities.format(data[0]);
		}
		Dimension dimensionR = dimensions[0];
		// Width of the widest row label, used to align the row-label column.
		int spaceR = 0;
		for (int i = 0; i < dimensionR.size(); i++) {
			spaceR = Math.max(spaceR, dimensionR.getIndexName(dimensionR.indexes[i]).length());
		}
		
		if (dimensions.length == 1) {
			for (int i = 0; i < dimensionR.size(); i++) {
				int indexR = dimensionR.indexes[i];
				result.append(lineSeparator);
				appendSpaces(result, dimensionR.getIndexName(indexR), spaceR);
				result.append(Utilities.format(data[i]));
			}
			return result.toString();
		}
		
		Dimension dimensionC = dimensions[1];
		int[] indexes = new int[dimensions.length];
		// Dimensions beyond the second start at their first index; the first two are set inside
		// the table loops.
		for (int i = 2; i < dimensions.length; i++) {
			indexes[i] = dimensions[i].indexes[0]; 
		}
		int[] spaceC = new int[dimensionC.size()];
		boolean scanComplete;
		do {
			// Each slice gets a header that shows its fixed index names after two placeholders for
			// the table dimensions.
			if (dimensions.length > 2) {
				result
					.append(lineSeparator)
					.append("[ ")
					.append("..")
					.append(", ")
					.append("..")
					.append(", ");
				for (int i = 2; i < dimensions.length; i++) {
					result.append(dimensions[i].getIndexName(indexes[i]));
					result.append(i < dimensions.length - 1? ", ": " ]:");
				}
			}
			// Column widths are recomputed per slice as the wider of the column label and any
			// formatted value in it.
			for (int i = 0; i < dimensionC.size(); i++) {
				spaceC[i] = dimensionC.getIndexName(dimensionC.indexes[i]).length();
			}
			for (int i = 0; i < dimensionR.size(); i++) {
				indexes[0] = dimensionR.indexes[i];
				for (int j = 0; j < dimensionC.size(); j++) {
					indexes[1] = dimensionC.indexes[j];
					String v = Utilities.format(get(indexes));
					spaceC[j] = Math.max(spaceC[j], v.length());
				}
			}
			result.append(lineSeparator);
			appendSpaces(result, "", spaceR);
			for (int j = 0; j < dimensionC.size(); j++) {
				appendSpaces(result, dimensionC.getIndexName(dimensionC.indexes[j]), spaceC[j]);
			}
			for (int i = 0; i < dimensionR.size(); i++) {
				indexes[0] = dimensionR.indexes[i];
				result.append(lineSeparator);
				appendSpaces(result, dimensionR.getIndexName(indexes[0]), spaceR);
				for (int j = 0; j < dimensionC.size(); j++) {
					indexes[1] = dimensionC.indexes[j];
					String value = Utilities.format(get(indexes));
					appendSpaces(result, value, spaceC[j]);
				}
			}
			scanComplete = true;
			// Same odometer step as in operateOnSubset, over dimensions 2 and up, so each slice is
			// printed once.
			for (int i = 2; i < dimensions.length; i++) {
				int posSub;
				if ((posSub = dimensions[i].getIndexPosition(indexes[i]) + 1) < dimensions[i].size()) {
					indexes[i] = dimensions[i].indexes[posSub];
					scanComplete = false;
					break;
				} else {
					indexes[i] = dimensions[i].indexes[0];
				}
			}
		} while(!scanComplete);
		return result.toString();
	}

	private static void appendSpaces(StringBuilder builder, String value, int maxSpaces) {
		final int space = 3; // Spaces between columns
		// Pads the value to maxSpaces plus three: maxSpaces 5 and "ab" give 6 trailing spaces; a
		// value longer than maxSpaces plus three gets none.
		int spaces = maxSpaces - value.length() + space;
		builder.append(value);
		for (int i = 0; i < spaces; i++) {
			builder.append(' ');
		}
	}

	private static enum Operation {
		SUM, MUL, MIN, MAX, INC_BY, MUL_BY;
	}

}

package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

/**
 * Utility methods for System Dynamics table function lookups
 *
 */
public class SDUtilities {
	
	/**
	 * Throwing here blocks instantiation even through reflection, since the class holds only
	 * static helpers.
	 */
	private SDUtilities() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * <p>
	 * Computes the area enclosed between X axis, graph plot of a piecewise linear function and vertical edges
	 * passing through specific x values.
	 * </p>
	 * 
	 * @param from minimum X value
	 * @param to maximum X value
	 * @return the resulting area
	 */
	public static double getTableFunctionArea(TableFunction f, double from, double to)
	{
		// An empty or reversed interval gives zero area before the function is validated, so even
		// an unsupported function returns 0 here.
		if (from >= to)
			return 0;
		
		// The formulas below assume straight segments between points and the nearest value held
		// beyond the ends, so any other setting is rejected.
		validateFunction(f);

		double[] args;
		if ((args = f.getArguments()).length == 0)
			return Double.NaN;

		double[] vals = f.getValues();
		int idxFrom = f.findIndex(from);
		int idxTo = f.findIndex(to);

		// In this case the area is a rectangle at that value, e.g. width 2 at value 3 gives 6.
		if (idxFrom == args.length-1)
			return (to-from)*vals[idxFrom];

		double area = 0;

		if (to <= args[0])
			return (to-from)*vals[0];

		// The tail past the last argument is a rectangle at the last value. idxTo is decremented
		// so the loop's args[i+1] stays in bounds.
		if (idxTo == args.length-1)
		{
			area += (to-args[idxTo])*vals[idxTo];
			idxTo--;
		}

		if (idxFrom == 0 && from < args[idxFrom])
			area += (args[idxFrom]-from)*vals[idxFrom];	

		// Each segment adds a trapezoid clipped to [from, to]. For a segment 0..2 with values 1..3
		// and from = 1, val1 becomes 2 and the area is (2-1)*(3+2)/2 = 2.5.
		for (int i = idxFrom; i <= idxTo; i++)
		{
			double from1 = args[i];
			double val1 = vals[i];
			double from2 = args[i+1];
			double val2 = vals[i+1];

			if (from > from1)
			{
				val1 = val1 + (val2-val1)*(from-from1)/(from2-from1);
				from1 = from;
			}

			if (to < from2)
			{
				// This uses the already clipped from1 and val1. They lie on the same line, so the
				// interpolation stays correct.
				val2 = val1 + (val2-val1)*(to-from1)/(from2-from1);
				from2 = to;
			}

			area += (from2-from1)*(val2+val1)/2; 
		}

		return area;
	}
	
	/**
	 * Returns interpolated Y value for the specified X argument, with linear extrapolation
	 * by the first or last segment if X is out of range
	 * 
	 * @param x X argument to calculate the interpolated Y value for
	 * @return value of the function corresponding to the value of given argument
	 */
	public static double lookupExtrapolate(TableFunction f, double x)
	{
		validateFunction(f);

		double[] args = f.getArguments();
		double[] vals = f.getValues();

		// N is the last index. It is only used when there are at least two points, so N-1 is never
		// negative.
		int N = args.length-1;

		if(args.length == 0)
		{
			return Double.NaN;
		}
		else if (args.length == 1)
		{
			// A single point acts as a constant function.
			return vals[0];
		}
		else if (x < args[0])
		{
			// extrapolation by first segment
			return vals[0]+(vals[1]-vals[0])*(x-args[0])/(args[1]-args[0]);
		}
		else if (x > args[N])
		{
			// extrapolation by last segment
			return vals[N-1]+(vals[N]-vals[N-1])*(x-args[N-1])/(args[N]-args[N-1]);
		}
		else
		{
			// interpolation by the function
			return f.get(x);
		}
	}

	/**
	 * Returns the value of first derivative of the specified table function at the given x value
	 * 
	 * @param x X argument of interest
	 * @param direction Direction parameter;
	 * <p>
	 * If "direction" is negative, NaN is returned at or outside the ends of the argument range.
	 * If it is 0, 0 is returned outside the range and half the slope at the range ends.
	 * At an inner argument value the derivative is calculated as the average between two slopes, 
	 * preceding and following the specified point
	 * </p>
	 * @return slope (first derivative) of the function at the given argument position
	 */
	public static double lookupSlope(TableFunction f, double x, double direction)
	{
		validateFunction(f);

		double[] args = f.getArguments();
		double[] vals = f.getValues();

		if (args.length == 0)
			return Double.NaN;

		// A negative direction gives NaN at or beyond the ends, and 0 gives 0 outside the range. A
		// positive direction skips both checks.
		if (direction < 0)
		{
			if (x <= args[0] || x >= args[args.length-1])
				return Double.NaN;
		}
		else if (direction == 0)
		{
			if ((x < args[0]) || (x > args[args.length-1]))
				return 0;
		}

		// A single point has no segment, so the slope is flat.
		if (args.length == 1)
			return 0;

		int idx = f.findIndex(x);
		// The last point has no following segment, so the slope of the segment ending there is
		// used.
		if (idx == args.length-1)
			idx--;

		double slope = (vals[idx+1]-vals[idx])/(args[idx+1]-args[idx]);

		if (direction == 0 && (x == args[args.length-1] || x == args[0]))
			return slope/2;

		// At an inner argument the slopes before and after are averaged, e.g. 2 and 4 give 3.
		if (x == args[idx] && idx > 0)
		{
			slope += (vals[idx]-vals[idx-1])/(args[idx]-args[idx-1]);
			slope /=2;
		}

		return slope;
	}

	/**
	 * Returns the value at the table point found for the given position
	 * (the first value if the position is before the first argument)
	 * 
	 * @param x position in the table  
	 * @return the value at the found table point
	 */
	public static double lookupBackward(TableFunction f, double x)
	{
		validateFunction(f);

		double[] args = f.getArguments();
		double[] vals = f.getValues();

		if (args.length == 0)
			return Double.NaN;

		// Before the first argument the first value is returned without calling findIndex.
		if (x < args[0])
			return vals[0];

		return vals[f.findIndex(x)]; 
	}

	/**
	 * Returns the value at the next table point for the given position,
	 * or at the found point itself if its argument equals the position or it is the last one
	 * 
	 * @param x position in the table  
	 * @return the value at the next table point
	 */
	public static double lookupForward(TableFunction f, double x)
	{
		validateFunction(f);

		double[] args = f.getArguments();
		double[] vals = f.getValues();

		if (args.length == 0)
			return Double.NaN;

		if (x < args[0])
			return vals[0];

		int idx = f.findIndex(x);

		// The index moves to the next point unless x hits the found argument exactly or that point
		// is the last one.
		if (idx != args.length-1 && args[idx] != x)
			idx++;

		return vals[idx];
	}

	/**
	 * Note that this method may return wrong result if the look-up table is decreasing or increasing only partially
	 * (e.g. increasing and then decreasing, etc.)
	 * 
	 * @param val value to search argument for
	 * @return first argument (if several arguments match) with the given value
	 */
	public static double lookupInvert(TableFunction f, double val)
	{
		validateFunction(f);

		double[] args = f.getArguments();
		double[] vals = f.getValues();

		if (args.length == 0)
			return Double.NaN;

		if (args.length == 1)
		{
			if (val == vals[0])
				return args[0];
			else
				return Double.NaN;
		}

		int N = args.length-2;

		// Segments are scanned in order, so the first matching segment wins.
		for (int i = 0; i <= N; i++)
		{
			if (vals[i+1] >= vals[i])
			{
				if (val >= vals[i] && val <= vals[i+1])
				{
					double x = args[i];

					// A flat segment returns its left argument, which avoids division by zero.
					// With args 0,10 and values 0,5, val 2 gives 4.
					if (vals[i] != vals[i+1])
						x += (args[i+1]-args[i])*(val-vals[i])/(vals[i+1]-vals[i]);

					return x;
				}
			}
			else
			{
				if (val <= vals[i] && val >= vals[i+1])
				{
					double x = args[i];

					// The same formula works for a falling segment because both differences are
					// negative.
					if (vals[i] != vals[i+1])
						x += (args[i+1]-args[i])*(val-vals[i])/(vals[i+1]-vals[i]);

					return x;
				}
			}
		}

		// A value outside every segment's range has no argument.
		return Double.NaN;
	}

	/**
	 * This throws IllegalArgumentException unless the interpolation is linear and out-of-range
	 * values are nearest.
	 */
	private static void validateFunction(TableFunction f) {
		if(f.getInterpolationType() != TableFunction.INTERPOLATION_LINEAR) {
			throw new IllegalArgumentException(Messages.tableFunctionNotLinear);
		}
		if(f.getOutOfRangeAction() != TableFunction.OUTOFRANGE_NEAREST) {
			throw new IllegalArgumentException(Messages.tableFunctionNotNearest);
		}
	}

}

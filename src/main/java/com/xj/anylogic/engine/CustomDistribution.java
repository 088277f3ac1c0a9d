package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

/**
 * Represents custom distributions defined by a list of arguments and, optionally, values attached to them.
 * When values are given, the weight of each piece is determined using {@code yValues} according to the rule set by the interpolation type:
 * <ul>
 *     <li>{@link InterpolationType#CUSTOM_DISTRIBUTION_INTERPOLATION_NONE}: each argument is returned as a discrete
 *     value with probability proportional to its value.</li>
 *     <li>{@link InterpolationType#CUSTOM_DISTRIBUTION_INTERPOLATION_STEP}: values are uniformly distributed on each
 *     piece between adjacent arguments; the weight of a piece is its width times the value at its left end.</li>
 *     <li>{@link InterpolationType#CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR}: the density changes linearly on each
 *     piece between the values at its ends; the weight of a piece is its width times the mean of these values.</li>
 * </ul>
 * During piece choosing, the likelihood of piece selection is proportional to the weight.
 * <p>
 *     This representation keeps and never updates a "cumulative" array, which stores the total weight that has
 *     accumulated at each point. If the distribution is created from arguments only, the cumulative representation
 *     is omitted and instead the sample is taken from the sorted arguments directly.
 * </p>
 *     <p>
 *         When the {@code int[]} overloads of constructors with values are used, sampled values are rounded down
 *         to integers.
 *     </p>
 * <p>
 * If some methods don't accept the {@code Random} argument, the generator passed to the constructor
 * (directly or through {@code Utilities}) is used.
 * </p>
 */



public class CustomDistribution implements Serializable {
    /**
     * Keep this value unchanged, since a different one makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 370375483283313803L;

    public enum InterpolationType {
        CUSTOM_DISTRIBUTION_INTERPOLATION_NONE,
        CUSTOM_DISTRIBUTION_INTERPOLATION_STEP,
        CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR
    }

    /** Shortcuts for the interpolation types. */
    public static final InterpolationType INTERPOLATION_NONE = InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_NONE;
    public static final InterpolationType INTERPOLATION_STEP = InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_STEP;
    public static final InterpolationType INTERPOLATION_LINEAR = InterpolationType.CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR;

    /** Whether to round sampled values. */
    private boolean integerValued = false;

    /** The (default) random number generator associated with this instance, or null. */
    private Random random;

    /** The utilities object this instance was provided with, provides the random function. */
    @AnyLogicCustomSerialization
    private Utilities utilities;


    /** The interpolation type used to draw random numbers. */
    private final InterpolationType interpolation;

    /** Arguments of the distribution shared by all interpolation types. */
    private final double[] arguments;

    /** Values of the distribution -- makes sense only for cumulative representation. */
    private final double[] values;

    /** Total weight accumulated at each point, or null when the distribution was created from arguments only. */
    private final double[] cumulative;

    /** The total distribution weight that was accumulated. */
    private final double totalWeight;

    /**
     * Create custom distribution.
     *
     * @param xValues a list of distribution arguments (x-coordinates)
     * @param yValues a list of distribution values    (y coordinates)
     *
     * */
    public CustomDistribution(int[] xValues, int[] yValues) {
        // This delegates to the int[]/double[] overload, which converts x to a fresh double array,
        // so the caller's int arrays are never reordered. y is zero-padded or truncated to the
        // length of x, so a length mismatch never raises an error here.
        this(xValues, copyIntsResized(yValues, xValues));
        // This is assigned after this(...) because a delegating constructor cannot run code before
        // that call. Only STEP samples are rounded, and STEP is the kind these overloads produce.
        integerValued = true;
    }

    /**
      * @param xValues a list of arguments
      * @param yValues a list of values for each argument
     * @param random the random number generator
     * @see #CustomDistribution(int[], int[])
     */
    public CustomDistribution(int[] xValues, int[] yValues, Random random) {
        // Converting x to a fresh double array keeps the caller's int array in its original order,
        // despite the sort in the main constructor.
        this(toDoubles(xValues), copyIntsResized(yValues, xValues), random);
        integerValued = true;
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param utilities the utilities object
     * @see #CustomDistribution(int[], int[])
     */
    public CustomDistribution(int[] xValues, int[] yValues, Utilities utilities) {
        this(toDoubles(xValues), copyIntsResized(yValues, xValues), utilities);
        integerValued = true;
    }
    /**
     * Similar to {@link #CustomDistribution(int[], int[])} but with double-valued {@code y}.
     *
     */
    public CustomDistribution(int[] xValues, double[] yValues) {
        this(toDoubles(xValues), copyDoublesToLength(yValues, xValues));
        integerValued = true;
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param random the random number generator
     * @see #CustomDistribution(int[], double[])
     */
    public CustomDistribution(int[] xValues, double[] yValues, Random random) {
        this(toDoubles(xValues), copyDoublesToLength(yValues, xValues), random);
        integerValued = true;
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param utilities the utilities object
     * @see #CustomDistribution(int[], double[])
     */
    public CustomDistribution(int[] xValues, double[] yValues, Utilities utilities) {
        this(toDoubles(xValues), copyDoublesToLength(yValues, xValues), utilities);
        integerValued = true;
    }

    /**
     * Copy values of an array.
     *
     * @param values the source array
     * @return a {@code double[]} with equal values to the input array
     */
    private static double[] toDoubles(int values[]) {
        // Every int is exactly representable as a double, so no precision is lost.
        double result[] = new double[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = values[i];
        return result;
    }

    /**
     * Create custom distribution with step interpolation
     *
     * @param xValues a list of distribution arguments
     * @param yValues a list of probabilities. If their sum is not 1, a normalization happens.
     */
    public CustomDistribution(double[] xValues, int[] yValues) {
        // y is copied to a new array of x's length, but the caller's x array is itself sorted in
        // place and kept.
        this(xValues, copyIntsToLength(yValues, xValues), INTERPOLATION_STEP);
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param random the random number generator
     * @see #CustomDistribution(double[], int[])
     */
    public CustomDistribution(double[] xValues, int[] yValues, Random random) {
        this(xValues, yValues);
        // resolveRandom prefers utilities, which stays null here, so this generator is the one
        // used.
        this.random = random;
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param utilities the utilities object
     * @see #CustomDistribution(double[], int[])
     */
    public CustomDistribution(double[] xValues, int[] yValues, Utilities utilities) {
        this(xValues, yValues);
        this.utilities = utilities;
    }

    /**
     * Create custom distribution with step interpolation
     *
     * @param xValues a list of distribution arguments
     * @param yValues a list of probabilities. If their sum is not 1, a normalization happens.
     */
    public CustomDistribution(double[] xValues, double[] yValues) {
        // When the lengths already match, the caller's y array is used directly, so the sort
        // reorders it together with x. Otherwise a zero-padded or truncated copy is taken.
        this(xValues, yValues.length == xValues.length ? yValues : Arrays.copyOf(yValues, xValues.length), INTERPOLATION_STEP);
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param random the random number generator
     * @see #CustomDistribution(double[], double[])
     */
    public CustomDistribution(double[] xValues, double[]  yValues, Random random) {
        this(xValues, yValues);
        this.random = random;
    }
    /**
     * @param xValues a list of arguments
     * @param yValues a list of values for each argument
     * @param utilities the utilities object
     * @see #CustomDistribution(double[], double[])
     */
    public CustomDistribution(double[] xValues, double[]  yValues, Utilities utilities) {
        this(xValues, yValues);
        this.utilities = utilities;
    }

    /**
     * Copies values from {@code values} into a new piece of memory with the length of {@code destination}.
     * If the destination is shorter than the input array, the input values are cut off.
     * If the destination is longer, the remaining values are zero.
     * @param values the source array
     * @param destination destination array
     * @return an array with values from {@code values} with the length of {@code destination}
     */
    private static double[] copyIntsToLength(int[] values, double[] destination) {
        // Missing tail entries stay 0.0, which is a zero weight. Example: values {4, 2} against
        // destination length 3 give {4.0, 2.0, 0.0}.
        double[] res = new double[destination.length];
        int common = Math.min(values.length, destination.length);

        for (int i = 0; i < common; i++)
            res[i] = values[i];

        return res;
    }

    private static double[] copyIntsResized(int[] ints, int[] outputArray) {
        // This is sized by an int array. Example: {4, 2, 7} against length 2 gives {4.0, 2.0}.
        double[] res = new double[outputArray.length];
        int common = Math.min(ints.length, outputArray.length);

        for (int i = 0; i < common; i++)
            res[i] = ints[i];

        return res;
    }

    private static double[] copyDoublesToLength(double[] values, int[] destination) {
        double[] res = new double[destination.length];
        int common = Math.min(values.length, destination.length);

        for (int i = 0; i < common; i++)
            res[i] = values[i];

        return res;
    }

    /**
     * If needed, creates an array of the right length from the input, truncating or padding at the end.
     * @param input current array
     * @param shape an array whose length is needed
     * @return {@code input} if its length equals {@code shape.length}, a new array of the correct length otherwise
     */
    private static double[] matchLength(double[] input, double[] shape) {
        // The same instance is returned when the lengths match, so callers must not assume a
        // private copy.
        if (input.length != shape.length)
            return Arrays.copyOf(input, shape.length);
        else
            return input;
    }

    /**
     *
     * @param xValues the argument list
     * @param yValues the values associated with arguments that will be transformed into piece-uniform distribution
     * @param kind the interpolation type used to compute the weights of the pieces
     */
    public CustomDistribution(double[] xValues, double[] yValues, InterpolationType kind) {
        // No copies are made. Both arrays are kept as given and sorted in place below, so the
        // caller sees them reordered. cumulative is computed once and does not follow later
        // changes to them.
        arguments = xValues;
        values = yValues;

        interpolation = kind;

        // The lengths are checked before the sort, because its swaps index both arrays together.
        if (xValues.length != yValues.length)
            throw new RuntimeException(Messages.lengthMismatch);
        // At least two points are needed to form one piece.
        if (xValues.length <= 1)
            throw new RuntimeException(Messages.tooFewArguments);

        // This bubble sort orders by x and swaps each y along with its x, keeping the pairs
        // aligned. Passes repeat until one makes no swap.
        for (boolean swapped = true; swapped; ) {
            swapped = false;

            for (int i = 0; i < xValues.length - 1; i++) {
                double x = xValues[i + 1], sx = xValues[i];
                if (x < sx) {
                    xValues[i] = x;
                    xValues[i + 1] = sx;

                    double y = yValues[i], sy = yValues[i + 1];
                    yValues[i] = sy;
                    yValues[i + 1] = y;

                    swapped = true;
                }
            }
        }

        // Equal arguments are adjacent after sorting, so one pass finds any duplicate.
        for (int i = 0; i < xValues.length - 1; i++) {
            if (xValues[i] == xValues[i + 1])
                throw new RuntimeException(String.format(Messages.duplicateArgument, xValues[i]));
        }
        // Weights must not be negative so that cumulative never decreases, which the binary search
        // in get relies on.
        for (int i = 0; i < yValues.length; i++) {
            if (yValues[i] < 0 && (i < yValues.length - 1 || kind != INTERPOLATION_STEP))
                throw new RuntimeException(String.format(Messages.negativeWeight, yValues[i]));
        }

        double current = 0;
        // cumulative[0] stays 0 for STEP and LINEAR.
        cumulative = new double[xValues.length];

        // Accumulate the weight of each piece according to the interpolation type.
        switch (kind) {
            // Here cumulative[i] is the weight before point i. Example: y {2, 1, 5} gives {0, 2,
            // 3} and a total of 8.
            case CUSTOM_DISTRIBUTION_INTERPOLATION_NONE:
                for (int i = 0; i < yValues.length; i++) {
                    cumulative[i] = current;
                    current += yValues[i];
                }
                break;
            // Each piece uses its left value, so the last y does not contribute. Example: x {0, 1,
            // 3} with y {2, 1, 5} gives {0, 2, 4} and a total of 4.
            case CUSTOM_DISTRIBUTION_INTERPOLATION_STEP:
                for (int i = 1; i < xValues.length; i++) {
                    current += (xValues[i] - xValues[i - 1]) * yValues[i - 1];
                    cumulative[i] = current;
                }
                break;
            // Each piece adds its trapezoid area. The same example gives {0, 1.5, 7.5} and a total
            // of 7.5.
            case CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR:
                for (int i = 1; i < xValues.length; i++) {
                    current += (xValues[i] - xValues[i - 1]) * (yValues[i] + yValues[i - 1]) / 2;
                    cumulative[i] = current;
                }
                break;
            default:
                throw new RuntimeException(String.format(Messages.unknownInterpolation, kind));
        }

        // All-zero weights are rejected, since sampling draws from [0, totalWeight].
        if (current <= 0) {
            throw new RuntimeException(Messages.nonPositiveTotalWeight);
        }

        totalWeight = current;

    }

    /**
     * Constructs a (probability) PWU from table function.
     * User must decide what to do with the values of the TF (such as normalizing and so on).
     *
     * @param function the base function
     */
    public CustomDistribution(TableFunction function) {
        // The arrays returned by the table function go to the main constructor unchanged, which
        // sorts and keeps them.
        this(function.getArguments(), function.getValues(), toInterpolationType(function.getInterpolationType()));
    }

    /**
     *
     * @param xValues correspond to {@link #CustomDistribution(double[], double[], InterpolationType)}
     *                and other overloads.
     * @param random the random number generator
     */
    public CustomDistribution(double[] xValues, double[] yValues, InterpolationType kind, Random random) {
        this(xValues, yValues, kind);
        this.random = random;
    }
    /**
     *
     * @param xValues correspond to {@link #CustomDistribution(double[], double[], InterpolationType)}
     *                and other overloads.
     * @param utilities the utilities object
     */
    public CustomDistribution(double[] xValues, double[] yValues, InterpolationType kind, Utilities utilities) {
        this(xValues, yValues, kind);
        this.utilities = utilities;
    }

    /**
     *
     * @param function function to act under
     * @param random the random number generator
     * @see #CustomDistribution(TableFunction)
     */
    public CustomDistribution(TableFunction function, Random random) {
        this(function);
        this.random = random;
    }

    /**
     * @param xValues sample points; values are drawn between the sorted points, each gap between adjacent points being equally likely.
     */
    public CustomDistribution(double[] xValues) {
        // Unlike the weighted constructors, a single point is accepted, and totalWeight is then 0.
        if (xValues == null || 0 == xValues.length)
            throw new RuntimeException(Messages.emptyArguments);

        // The caller's array is sorted in place and kept.
        Arrays.sort(xValues);

        arguments = xValues;
        // There is one unit of weight per gap between adjacent sorted points, so each gap is
        // equally likely. Example: 4 points give a totalWeight of 3.
        totalWeight = xValues.length - 1;

        // A null cumulative is how get recognises this arguments-only form.
        values = cumulative = null;
        interpolation = INTERPOLATION_STEP;
    }

    /**
     * @param xValues a list of arguments
     * @param utilities the utilities object
     * @see #CustomDistribution(double[])
     */
    public CustomDistribution(double[] xValues, Utilities utilities) {
        this(xValues);
        this.utilities = utilities;
    }

    /**
     * @param xValues a list of arguments
     * @param random the random number generator
     * @see #CustomDistribution(double[])
     */
    public CustomDistribution(double[] xValues, Random random) {
        this(xValues);
        this.random = random;
    }

    /**
     * Creates a probability PWU (each argument has the same probability).
     *
     * @param xValues the values to choose from
     */
    public CustomDistribution(int[] xValues) {
        // A single value is accepted here.
        if (xValues == null || 0 == xValues.length)
            throw new RuntimeException(Messages.emptyArguments);

        // The caller's int array is sorted in place, and the stored arguments are a double copy.
        Arrays.sort(xValues);

        double[] arguments = new double[xValues.length];

        for (int i = 0; i < xValues.length; i++)
            arguments[i] = xValues[i];

        this.arguments = arguments;
        // This is not used for sampling in this form, since get draws an index directly.
        totalWeight = xValues.length;

        values = cumulative = null;
        interpolation = INTERPOLATION_NONE;
    }

    /**
     * @param xValues a list of arguments
     * @param random the random number generator
     * @see #CustomDistribution(int[])
     */
    public CustomDistribution(int[] xValues, Random random) {
        this(xValues);
        this.random = random;
    }

    /**
     * @param xValues a list of arguments
     * @param utilities the utilities object
     * @see #CustomDistribution(int[])
     */
    public CustomDistribution(int[] xValues, Utilities utilities) {
        this(xValues);
        this.utilities = utilities;
    }

    /**
     * Returns the random instance attached to this distribution.
     *
     * @return the random number generator used by this instance if one was provided, otherwise {@code null}
     */
    private Random resolveRandom() {
        // Utilities takes precedence, and the plain Random is used only when no utilities object
        // is set.
        if (this.utilities != null) {
            return this.utilities.getDefaultRandomGenerator();
        }
        return this.random;
    }

    /**
     * Same as {@link #get}, but rounded down to an integer.
     *
     * @param random a random number generator
     * @return a random value from this distribution (using the current state of {@code random})
     * @see #get(Random)
     */
    public int getInt(Random random) {
        // Math.floor is followed by a cast, so -0.5 becomes -1, and values beyond the int range
        // saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
        return (int) Math.floor(get(random));
    }

    /**
     * Returns a random value from this distribution.
     *
     * @param random the random number generator
     * @return a random value.
     */
    public double get(Random random) {
        if (null == cumulative) {
            if (interpolation == INTERPOLATION_STEP) {
                // target is a position measured in gaps: its integer part selects the gap and its
                // fraction the place inside it.
                double target = Utilities.uniform(0, totalWeight, random);

                int before = (int) Math.ceil(target); // index of the sample point at or after the target position
                int after = before + 1;
                while (after < arguments.length && arguments[after] == arguments[before]) {
                    after++;
                } // after is the first index past the run of points equal to arguments[before]

                before = after - 1;
                after = before;
                while (before >= 0 && arguments[before] == arguments[after])
                    before--;
                // before is the last index preceding the run, or -1

                double res;

                // The run starts at index 0, so there is no left point to interpolate from.
                if (before < 0)
                    res = arguments[0];
                else if (after == before)
                    res = arguments[after];
                else {
                    // Example: x {1, 2, 4} with target 1.5 gives before 1, after 2 and a result of
                    // 2 + 2 * 0.5 = 3. With equal points, the span runs from the last point before
                    // the run to the last point of the run.
                    res = arguments[before] + (arguments[after] - arguments[before]) * (target - before) / (after - before);
                }

                if (integerValued)
                    res = Math.floor(res);
                return res;
            } else {
                // Each index is equally likely, so repeated values are drawn proportionally more
                // often.
                int lIndex = Utilities.uniform_discr(0, arguments.length - 1, random);
                return arguments[lIndex];
            }
        }
        // r selects a piece, or for NONE an option, by cumulative weight.
        double r = Utilities.uniform(0, totalWeight, random);

        // The search keeps cumulative[sIndex] <= r and ends with bIndex = sIndex + 1, which exists
        // because there are at least two points.
        int sIndex = 0, bIndex = cumulative.length - 1;

        while (bIndex - sIndex > 1) {
            int mIndex = (sIndex + bIndex) / 2;

            if (r < cumulative[mIndex])
                bIndex = mIndex;
            else
                sIndex = mIndex;
        }

        if (interpolation == INTERPOLATION_NONE) {
            // Only the last index can pass this test, because bIndex moves only to entries above
            // r. Example: with cumulative {0, 2, 3}, r 5 returns x[2] and r 2.5 returns x[1].
            if (cumulative[bIndex] <= r)
                return arguments[bIndex];
            else
                return arguments[sIndex];
        } else if (cumulative[sIndex] == cumulative[bIndex]) // [sIndex] is the first point with all the weight
            return arguments[sIndex];
        else {
            double pos;

            // The position inside the piece is a second draw, independent of r, so each sample
            // reaching here consumes two values from the generator.
            if (interpolation == INTERPOLATION_STEP)
                pos = Utilities.uniform(random);
            else { // here, values != null, bIndex > 0 and total weight > 0 exist -- values of borderline points are actually used
                // Piece weight and width are both positive here, so mean > 0 and the division is
                // finite. Dividing by the mean makes the end densities average 1, as sampleLinear
                // expects. Example: values 1 and 3 give 0.5 and 1.5.
                double sWeight = values[sIndex], bWeight = values[bIndex];
                double mean = (sWeight + bWeight) / 2;

                double sValue = sWeight / mean, bValue = bWeight / mean;

                if (sValue == bValue) // just do what uniform distribution would easily do, as 0/0 != 0 always
                    pos = Utilities.uniform(random);
                else
                    pos = sampleLinear(random, sValue, bValue);
            }

            // This maps pos from [0, 1] onto the piece. Example: pos 0.25 on [2, 6] gives 3.
            double res = pos * (arguments[bIndex] - arguments[sIndex]) + arguments[sIndex];

            // NONE results return above without rounding.
            if (integerValued)
                res = Math.floor(res);
            return res;
        }
    }

    /**
     * Similar to {@link #get(Random)}, but uses the random number generator attached to this instance.
     *
     * @return a random value from this distribution.
     * @see #get(Random)
     */
    public double get() {
        // Without a generator there is nothing to draw from, so this fails with noDefaultRandom.
        if (resolveRandom() == null)
            throw new RuntimeException(Messages.noDefaultRandom);
        return get(resolveRandom());
    }

    /**
     * Same as {@link #get()}, but with correction as per {@link #getInt(Random)}.
     *
     * @return a random value from this distribution with the attached random number generator.
     */
    public int getInt() {
        if (resolveRandom() == null)
            throw new RuntimeException(Messages.noDefaultRandom);
        return getInt(resolveRandom());
    }
    /**
     * Generates random number in confined range by rejection sampling
     *
     * @param min          the lower bound on the set of returned values, inclusive
     * @param max          the upper bound on the set of returned values, inclusive
     * @param defaultValue the offset added to each scaled sample
     * @param tries        the factor each sample is multiplied by
     * @return the randomly chosen value
     */
    public double get(double min, double max, double defaultValue, double tries, Random random) {
        double mi, ma;

        // Reversed bounds are swapped, and equal bounds return min without drawing.
        if (min > max) {
            mi = max;
            ma = min;
        } else if (min == max)
            return min;
        else {
            mi = min;
            ma = max;
        }

        double res;

        // With a zero factor every sample equals defaultValue, so an out-of-range defaultValue
        // could never be accepted and the loop would not end.
        if ((0 == tries) && ((defaultValue < mi) || (defaultValue > ma)))
            throw new RuntimeException(Messages.invalidRange);

        // There is no attempt limit: the method returns only once a scaled sample lands in [mi,
        // ma].
        for (; ; ) {
            res = get(random) * tries + defaultValue;

            if ((res >= mi) && (res <= ma))
                return res;
        }
    }

    /**
     * Generates random number in confined range by rejection sampling. Uses the attached random number generator.
     *
     * @param min          the lower bound on the set of returned values, inclusive
     * @param max          the upper bound on the set of returned values, inclusive
     * @param defaultValue the offset added to each scaled sample
     * @param tries        the factor each sample is multiplied by
     * @return the randomly chosen value
     * @see #get(double, double, double, double, Random)
     */
    public double get(double min, double max, double defaultValue, double tries) {
        if (null == this.resolveRandom())
            throw new RuntimeException(Messages.noDefaultRandom);
        return get(min, max, defaultValue, tries, this.resolveRandom());
    }

    /**
     * Text description of the distribution.
     *
     * @return text description
     */
    final String describe() {
        StringBuilder sb = new StringBuilder();

        appendDescription(sb);

        return sb.toString();
    }

    /**
     * Appends description of the distribution to the supplied {@code StringBuilder}. Used by {@link #describe()} and {@link #toString()}.
     *
     * @param sb receives description of the distribution.
     */
    private void appendDescription(StringBuilder sb) {
        // In the arguments-only forms, STEP comes from double[] input and NONE from int[] input.
        if (null == cumulative) {
            sb.append(Messages.descriptionPrefix);
            sb.append(interpolation == INTERPOLATION_STEP ? Messages.stepName : Messages.nonStepName);
            return;
        }

        sb.append(Messages.cumulativeLabel);

        switch (interpolation) {
            case CUSTOM_DISTRIBUTION_INTERPOLATION_NONE:
                sb.append(Messages.interpolationNone);
                break;
            case CUSTOM_DISTRIBUTION_INTERPOLATION_STEP:
                sb.append(Messages.interpolationStep);
                break;
            case CUSTOM_DISTRIBUTION_INTERPOLATION_LINEAR:
                sb.append(Messages.interpolationLinear);
                break;
        }

    }

    /**
     * Returns a text description of the object.
     *
     * @return a text description of the object: the kind of distribution, whether a random number generator
     * is attached, and its arguments and values
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(Messages.headerText);

        sb.append(EngineHelpers.lineSeparator);
        appendDescription(sb);
        sb.append(EngineHelpers.lineSeparator);
        sb.append(Messages.randomPrefix).append(resolveRandom() == null ? Messages.randomNoneText : Messages.randomSetText);
        sb.append(EngineHelpers.lineSeparator);
        sb.append(arguments.length);
        if (values != null) {
            sb.append(Messages.valuesHeader).append(EngineHelpers.lineSeparator);
            for (int i = 0; i < arguments.length; i++) {
                sb.append(Utilities.format(arguments[i])).append('\t').append(Utilities.format(values[i])).append(EngineHelpers.lineSeparator);
            }
        } else {
            sb.append(Messages.valuesOnlyHeader).append(EngineHelpers.lineSeparator);
            // At most 100 arguments are listed, and longer lists end with an ellipsis line.
            int maxLines = Math.min(100, arguments.length);
            for (int i = 0; i < maxLines; i++) {
                sb.append(Utilities.format(arguments[i])).append(EngineHelpers.lineSeparator);
            }
            if (arguments.length > 100)
                sb.append("...").append(EngineHelpers.lineSeparator);
        }
        return sb.toString();
    }

    /**
     * Samples a value in [0, 1] with probability density {@code cstart + (cend - cstart) x}
     * (the two densities average to 1) by inverting its distribution function.
     *
     * @param rng random number generator
     * @param cstart density at 0
     * @param cend density at 1
     * @return a value [0, 1] distributed with the rule above
     */
    private static double sampleLinear(Random rng, double cstart, double cend) {
        // Equal densities mean a flat piece, and the formula below would divide by zero.
        if (cstart == cend)
            return Utilities.uniform(rng);

        // This inverts F(x) = cstart x + (cend - cstart) x^2 / 2, which equals 1 at x = 1 because
        // the densities average 1. Example: cstart 0.5, cend 1.5 and u 1 give (sqrt(0.25 + 2) -
        // 0.5) / 1 = 1.
        return (Math.sqrt(cstart * cstart + 2 * (cend - cstart) * Utilities.uniform(rng)) - cstart) / (cend - cstart);
    }

    /**
     * TableFunction constants map one to one by name, and any other constant is rejected.
     */
    private static InterpolationType toInterpolationType(TableFunction.InterpolationType ti) {
        switch (ti) {
            case INTERPOLATION_NONE:
                return INTERPOLATION_NONE;
            case INTERPOLATION_STEP:
                return INTERPOLATION_STEP;
            case INTERPOLATION_LINEAR:
                return INTERPOLATION_LINEAR;

            default:
                throw new RuntimeException(String.format(Messages.unknownTableInterpolation, ti));
        }
    }
}

package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Random;

/**
 * Represents discrete distributions over options (instances of enums). Weight of each option is determined using {@code yValues}.
 * The likelihood of option selection is proportional to its weight.
 * <p>Sampling is done asymptotically efficiently (O(log n)) with the cumulative distribution and a binary search.
 * </p>
 * <p>
 * If some methods don't accept the {@code Random} argument, the generator passed to the constructor
 * (directly or through {@code Utilities}) is used.
 * </p>
 */
public class CustomDistributionOfOptions<E extends Enum<E>> implements Serializable {
    /**
     * Keep this value unchanged, since a different one makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 8227797836954643838L;

    private Random random;

    @AnyLogicCustomSerialization
    private Utilities utilities;

    /**
     * Options of the distribution.
     */
    private final E[] options;

    /**
     * Weights of the options.
     */
    private final double[] weights;

    /**
     * Total weight accumulated up until the current point (exclusively).
     */
    private final double[] cumulative;

    /**
     * The total distribution weight that was accumulated.
     */
    private final double totalWeight;

    /**
     * Create custom distribution of options.
     *
     * @param xValues the distribution arguments
     * @param yValues a list of corresponding probabilities. If their sum is not 1, they are normalized
     * @param arg the random number generator
     */
    public CustomDistributionOfOptions(E[] xValues, double[] yValues, Random arg) {
        this(xValues, yValues);
        this.random = arg;
    }

    /**
     * @param xValues the distribution arguments
     * @param yValues a list of corresponding probabilities
     * @param counter the utilities object
     */
    public CustomDistributionOfOptions(E[] xValues, double[] yValues, Utilities counter) {
        this(xValues, yValues);
        this.utilities = counter;
    }
    /**
     * @param xValues a list of distribution arguments
     * @param yValues a list of probabilities. If their sum is not 1, a normalization happens.
     */
    public CustomDistributionOfOptions(E[] xValues, double[] yValues) {
        // The caller's arrays are kept without copying. cumulative is computed once, so later
        // changes to the weights do not affect sampling.
        options = xValues;
        weights = yValues;
        if (xValues.length != yValues.length)
            throw new RuntimeException(Messages.lengthMismatch);
        // At least two options are required.
        if (xValues.length <= 1)
            throw new RuntimeException(Messages.tooFewArguments);

        // EnumSet rejects null elements, so a null option ends construction with a
        // NullPointerException.
        EnumSet<E> duplicates = EnumSet.of(xValues[0]);

        for (int i = 1; i < xValues.length; i++) {
            // add returns false for an option already seen.
            if (!duplicates.add(xValues[i]))
                throw EngineHelpers.throwFormatted(Messages.duplicateArgument, new Object[]{xValues[i]});
        }
        for (int i = 0; i < yValues.length; i++) {
            if (yValues[i] < 0)
                throw EngineHelpers.throwFormatted(Messages.negativeWeight, new Object[]{yValues[i]});
        }
        double currentSum = 0;
        cumulative = new double[xValues.length];

        // Sum the weights of the options.
        for (int i = 0; i < yValues.length; i++) {
            // cumulative[i] is the weight before option i. Example: weights {1, 0, 3} give {0, 1,
            // 1} and a total of 4.
            cumulative[i] = currentSum;
            currentSum += yValues[i];
        }

        // All-zero weights leave nothing to choose.
        if (currentSum <= 0) {
            throw new RuntimeException(Messages.nonPositiveTotalWeight);
        }

        totalWeight = currentSum;
    }

    /**
     * Returns a random value from this distribution.
     *
     * @param r the random number generator
     * @return a random value.
     */
    public E get(Random r) {
        double target = Utilities.uniform(0, totalWeight, r);

        // The search keeps cumulative[sIndex] <= target and ends with bIndex = sIndex + 1, which
        // exists because there are at least two options.
        int sIndex = 0, bIndex = cumulative.length - 1;

        while (bIndex - sIndex > 1) {
            int mIndex = (sIndex + bIndex) / 2;

            if (target < cumulative[mIndex])
                bIndex = mIndex;
            else
                sIndex = mIndex;
        }

        // Only the last index can pass this test. Because sIndex moves past equal cumulative
        // entries, zero-weight options are never returned. With {0, 1, 1}, a target in [1, 4)
        // returns options[2] and one in [0, 1) returns options[0].
        if (cumulative[bIndex] <= target)
            return options[bIndex];
        return options[sIndex];
    }

    /**
     * Similar to {@link #get(Random)}, but uses the random number generator attached to this instance.
     *
     * @return a random value from this distribution.
     * @see #get(Random)
     */
    public E get() {
        if (resolveRandom() == null)
            throw new RuntimeException(Messages.noDefaultRandom);
        return get(resolveRandom());
    }

    /**
     * Text description of the distribution.
     *
     * @return text description
     */
    private String describe() {
        StringBuilder sb = new StringBuilder();

        appendDescription(sb);

        return sb.toString();
    }

    private void appendDescription(StringBuilder sb) {
        if (cumulative == null) {
            sb.append(Messages.descriptionPrefix);
            sb.append(Messages.nonStepName).append(": ").append(options[0].getDeclaringClass().getSimpleName());
        }
    }

    /**
     * Returns a text description of the object.
     *
     * @return a text description of the object: whether a random number generator is attached,
     * and its options and weights
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(Messages.headerText);

        sb.append(EngineHelpers.lineSeparator);
        appendDescription(sb);
        sb.append(EngineHelpers.lineSeparator);
        sb.append(Messages.randomPrefix).append(resolveRandom() == null ? Messages.randomNoneText : Messages.randomSetText);
        sb.append(EngineHelpers.lineSeparator);
        sb.append(options.length);
        if (weights != null) {
            sb.append(Messages.valuesHeader).append(EngineHelpers.lineSeparator);
            for (int i = 0; i < options.length; i++) {
                sb.append(options[i]).append('\t').append(Utilities.format(weights[i])).append(EngineHelpers.lineSeparator);
            }
        } else {
            sb.append(Messages.valuesOnlyHeader).append(EngineHelpers.lineSeparator);
            int maxLines = Math.min(100, options.length);
            for (int i = 0; i < maxLines; i++) {
                sb.append(options[i]).append(EngineHelpers.lineSeparator);
            }
            if (options.length > 100)
                sb.append("...").append(EngineHelpers.lineSeparator);
        }
        return sb.toString();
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
}

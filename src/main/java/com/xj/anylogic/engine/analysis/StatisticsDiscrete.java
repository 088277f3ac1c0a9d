package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextFormatter;
import com.xj.anylogic.engine.internal.support.TextSource;
import com.xj.anylogic.engine.internal.support.TextWriter;
import com.xj.anylogic.engine.internal.support.TextValues;

import java.io.Serializable;

/**
 * A helper class for calculating basic statistics of discrete data samples.
 */
public class StatisticsDiscrete extends TextFormatter implements Serializable {

    private static final long serialVersionUID = 952432677804061163L;

    private static final String sumLabel = "\"Sum\";";
    private static final String deviationLabel = "\"Deviation\";";

    private static final String maxLabel = "\"Max\";";
    private static final String minLabel = "\"Min\";";



    private int sampleCount;

    private double minValue;

    private double maxValue;

    private double sum;

    /**
     * Together with sum, this gives the variance without keeping the samples.
     */
    private double sumOfSquares;

    /**
     * Looked up by degrees of freedom, count minus one. The first row whose key is greater or equal
     * gives the multiplier, and counts past the last row use 1.96.
     */
    private static final double tTable[][] = new double[][] {
                    { 4, 2.776 }, { 5, 2.571 }, { 6, 2.447 }, { 7, 2.365 }, { 8, 2.306 }, { 9, 2.262 },
                    { 10, 2.228 }, { 11, 2.201 }, { 12, 2.179 }, { 13, 2.16 }, { 14, 2.145 },
                    { 15, 2.131 }, { 16, 2.12 }, { 18, 2.103 },
                    { 20, 2.086 }, { 25, 2.060 }, { 30, 2.042 }, { 35, 2.030 }, { 40, 2.021 }, { 45, 2.014 },
                    { 50, 2.008 }, { 60, 2.00 }, { 70, 1.995 }, { 80, 1.99 }, { 90, 1.987 }, { 100, 1.984 }
                    };

    private DataUpdater_xjal updater;

    public StatisticsDiscrete() {
        this(null);
    }

    public StatisticsDiscrete(DataUpdater_xjal updater) {
        this.updater = updater != null ? updater : DataUpdater_xjal.DEFAULT_UPDATER;
        reset();
    }

    @AnyLogicInternalCodegenAPI
    public void destroyUpdater_xjal() {
        updater = DataUpdater_xjal.DEFAULT_UPDATER;
    }

    /** Returns the count of all samples processed. */
    public int count() {
        return sampleCount;
    }

    /** Returns the minimum value of all samples processed. */
    public double min() {
        return minValue;
    }

    /** Returns the maximum value of all samples processed. */
    public double max() {
        return maxValue;
    }

    /** Returns the mean of all samples processed. */
    public synchronized double mean() {
        if (sampleCount == 0)
            return 0;
        else
            return sum / sampleCount;
    }

    /** Returns the variance of all samples processed. */
    public synchronized double variance() {
        if (sampleCount < 2)
            return 0;
        else {
            double mean = mean();
            // Sample variance with the n - 1 divisor. Example: samples 1, 2, 3 give sum 6 and
            // squares 14, so the mean is 2 and (14/3 - 4) * 3 / 2 = 1. The clamp keeps rounding in
            // the subtraction from going negative, which would make deviation() NaN.
            return Math.max(0, (sumOfSquares / sampleCount - mean * mean) * sampleCount
                / (sampleCount - 1));
        }
    }

    /** Returns the standard deviation of all samples processed. */
    public double deviation() {
        return Math.sqrt(variance());
    }

    /**
     * Returns the 95% confidence radius for the mean of all samples processed.
     */
    public synchronized double meanConfidence() {
        // An empty object reports 0, while a single sample reports an infinite radius.
        if (sampleCount == 0)
            return 0;
        else if (sampleCount < 2)
            return Double.POSITIVE_INFINITY;
        double alpha = 1.96;
        double s = deviation() / Math.sqrt(sampleCount);
        for (int i = 0; i < tTable.length; ++i) {
            // Example: 10 samples give 9 degrees of freedom. The first key at or above 9 is 9, so the
            // multiplier is 2.262.
            if (tTable[i][0] >= sampleCount - 1) {
                return tTable[i][1] * s;
            }
        }
        return alpha * s;
    }

    /** Returns the sum of all samples processed. */
    public double sum() {
        return sum;
    }

    /** Resets the object. No statistics is computed. */
    public synchronized void reset() {
        sampleCount = 0;
        // Min and max start at opposite infinities so the first add() replaces both, and an empty
        // object reports these infinities.
        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        sum = 0;
        sumOfSquares = 0;
    }

    /** Adds a sample to the statistics. */
    public synchronized void add(double value) {

        if (Double.isNaN(value))
            throw new RuntimeException(String.format(Messages.nanSampleError, value));

        ++sampleCount;
        sum += value;
        sumOfSquares += value * value;
        if (value < minValue) {
            minValue = value;
        }
        if (value > maxValue) {
            maxValue = value;
        }
    }

    /** Calls the DataUpdater_xjal passed into this object's constructor. */
    public void update() {
        updater.update(this);
    }

    @Override
    public synchronized String toString() {
        StringBuilder b = new StringBuilder(100);
        b.append(Messages.countText).append('\t')
            .append(Utilities.format(count()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.meanText).append('\t')
            .append(Utilities.format(mean()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.minText).append('\t')
            .append(Utilities.format(min()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.maxText).append('\t')
            .append(Utilities.format(max()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.deviationText).append('\t')
            .append(Utilities.format(deviation()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.meanConfidenceText).append('\t')
            .append(Utilities.format(meanConfidence()))
            .append(EngineHelpers.lineSeparator);
        b.append(Messages.sumText).append('\t')
            .append(Utilities.format(sum()))
            .append(EngineHelpers.lineSeparator);
        return b.toString();
    }

    @Override
    protected final void configure(TextWriter out, boolean formatted) {
        out.print("\"Count\";"); out.printlnInt(count());
        out.print("\"Mean\";"); out.println(TextValues.formatValue(mean()));
        out.print(minLabel); out.println(TextValues.formatValue(min()));
        out.print(maxLabel); out.println(TextValues.formatValue(max()));
        out.print(deviationLabel); out.println(TextValues.formatValue(deviation()));
        out.print("\"Mean confidence\";"); out.println(TextValues.formatValue(meanConfidence()));
        out.print(sumLabel); out.println(TextValues.formatValue(sum()));
        if (formatted)
            out.newLine();
    }

    @Override
    protected final String describe(TextSource in) throws Exception {

        // Lines are read in the order configure() writes them. The mean line is skipped because
        // mean() is recomputed from sum and count.
        int newCount = TextValues.readInt("\"Count\";", in.readLine());
        reset();
        sampleCount = newCount;

        in.readLine(); // mean
        minValue = TextValues.readDouble(minLabel, in.readLine());
        maxValue = TextValues.readDouble(maxLabel, in.readLine());
        double newDeviation = TextValues.readDouble(deviationLabel, in.readLine());
        in.readLine(); // confidence
        sum = TextValues.readDouble(sumLabel, in.readLine());
        // rebuild the sum of squares from the stored deviation and sum
        if (sampleCount == 0)
            sumOfSquares = 0;
        else if (sampleCount == 1)
            sumOfSquares = sum * sum;
        else {
            // Inverts variance(): sum of squares = (variance * (n - 1) / n + mean²) * n. Example:
            // deviation 1, count 3 and sum 6 give (2/3 + 4) * 3 = 14.
            double newVariance = newDeviation * newDeviation;
            // sum and sampleCount must already be restored, because mean() reads them.
            double newMean = mean();
            sumOfSquares = (newVariance * (sampleCount - 1) / sampleCount + newMean * newMean)
                    * sampleCount;
        }

        String endMarker;
        // Returns the following line for the caller to continue from, or null at the end of input
        // or on an empty line.
        if ((endMarker = in.readLine()) == null || endMarker.length() == 0)
            return null;
        return endMarker;
    }

}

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
 * Calculates basic statistics of a continuous variable determined with respect to time. Time must
 * be moving forward only.
 */
public class StatisticsContinuous extends TextFormatter implements Serializable {

    private static final long serialVersionUID = 226695909222961877L;

    private static final String meanLabel = "\"Mean\";";
    private static final String maxLabel = "\"Max\";";
    private static final String minLabel = "\"Min\";";
    private static final String deviationLabel = "\"Deviation\";";
    private static final String startTimeLabel = "\"Start Time\";";
    private static final String lastTimeLabel = "\"Last Time\";";
    private static final String lastValueLabel = "\"Last Value\";";



    private int sampleCount;

    private double minValue;

    private double maxValue;

    private double lastValue;

    private double lastTime;

    private double startTime;

    /**
     * Time integral of the value from startTime to lastTime. The segment after the last sample is
     * still open, so queries add it using lastValue.
     */
    private double integral;

    /**
     * Same integral for the squared value, used by the time-weighted variance.
     */
    private double sumOfSquaresIntegral;

    private DataUpdater_xjal updater;

    public StatisticsContinuous() {
        this(null);
    }

    public StatisticsContinuous(DataUpdater_xjal updater) {
        this.updater = updater != null ? updater : DataUpdater_xjal.DEFAULT_UPDATER;
        reset();
    }

    @AnyLogicInternalCodegenAPI
    public void destroyUpdater_xjal() {
        updater = DataUpdater_xjal.DEFAULT_UPDATER;
    }

    /** Returns the count of samples processed. */
    public int count() {
        return sampleCount;
    }

    /** Returns the minimum value of all samples processed. */
    public double min() {
        return minValue;
    }

    /**
     * Returns the maximum value of all samples processed.
     */
    public double max() {
        return maxValue;
    }

    /**
     * Returns the time-average of all samples processed up to the last time anything has been
     * added to the object.
     */
    public synchronized double mean() {
        return mean(lastTime);
    }

    /**
     * Returns the time-average of all samples processed up to the given time.
     */
    public synchronized double mean(double currentTime) {
        // An empty object reports 0. The time check is skipped because lastTime may still hold a
        // value from before reset().
        if (sampleCount == 0)
            return 0;
        checkTime(currentTime);
        // With zero elapsed time the division below would be by zero, and the average is simply
        // the value being held.
        if (currentTime == startTime)
            return lastValue;
        // The last value is held from lastTime to currentTime. Example: add(2, 0), add(4, 10),
        // then mean(20) gives (20 + 4 * 10) / 20 = 3.
        return (integral + lastValue * (currentTime - lastTime)) / (currentTime - startTime);
    }

    /**
     * Returns the variance of all samples processed so far up to the last time anything has been
     * added to the object.
     */
    public synchronized double variance() {
        return variance(lastTime);
    }

    /**
     * Returns the variance of all samples processed up to the given time.
     */
    public synchronized double variance(double currentTime) {
        if (sampleCount == 0)
            return 0;
        checkTime(currentTime);
        if (currentTime == startTime)
            return 0;
        double mean = mean(currentTime);
        // Time-average of the square minus the square of the mean, with the last value held up to
        // currentTime as in mean(currentTime).
        return Math.max(0, (sumOfSquaresIntegral + lastValue * lastValue * (currentTime - lastTime))
                / (currentTime - startTime) - mean * mean);
    }

    /**
     * Returns the standard deviation of all samples processed so far up to the last time anything
     * has been added to the object.
     */
    public synchronized double deviation() {
        return deviation(lastTime);
    }

    /**
     * Returns the standard deviation of all samples processed so far up to the given time.
     */
    public double deviation(double currentTime) {
        return Math.sqrt(variance(currentTime));
    }

    /**
     * Returns the 95% confidence radius for the mean of all samples processed so far up to the last
     * time anything has been added to the object.
     */
    public synchronized double meanConfidence() {
        return meanConfidence(lastTime);
    }

    /**
     * Returns the 95% confidence radius for the mean of all samples processed so far up to the
     * given time.
     */
    public synchronized double meanConfidence(double currentTime) {
        if (sampleCount == 0)
            return Double.POSITIVE_INFINITY;
        checkTime(currentTime);
        // The radius is infinite when there is no duration or fewer than two samples.
        if (currentTime == startTime)
            return Double.POSITIVE_INFINITY;
        if (sampleCount < 2)
            return Double.POSITIVE_INFINITY;
        // The radius shrinks with the square root of the observed duration, not of the sample
        // count.
        return 1.96 * deviation(currentTime) / Math.sqrt(currentTime - startTime);
    }

    /**
     * Returns the integral of all samples processed up to the last time anything has been added to
     * the object.
     */
    public synchronized double integral() {
        return integral(lastTime);
    }

    /**
     * Returns the integral of all samples up to the given time.
     */
    public synchronized double integral(double currentTime) {
        if (sampleCount == 0)
            return 0;
        checkTime(currentTime);
        return integral + lastValue * (currentTime - lastTime);
    }

    /** Resets all statistics. */
    public synchronized void reset() {
        sampleCount = 0;
        // Min and max start at opposite infinities so the first add() replaces both, and an empty
        // object reports these infinities. lastValue, lastTime and startTime are left as they are.
        minValue = Double.POSITIVE_INFINITY;
        maxValue = Double.NEGATIVE_INFINITY;
        integral = 0;
        sumOfSquaresIntegral = 0;
    }

    /** Adds a sample to the statistics. */
    public synchronized void add(double value, double currentTime) {

        if (Double.isNaN(value))
            throw new RuntimeException(String.format(Messages.nanSampleError, value));

        if (sampleCount == 0) {
            // The first sample fixes the start of the window. Setting lastTime too makes the
            // interval below zero-wide, so whatever lastValue held before adds nothing.
            this.startTime = currentTime;
            this.lastTime = currentTime;
        } else {
            // An earlier time than the last sample throws. An equal time is allowed.
            checkTime(currentTime);
        }
        ++sampleCount;
        // This must use the old lastValue, the value held during the interval just ended, before
        // it is overwritten below.
        double integalPart = (currentTime - lastTime) * lastValue;
        integral += integalPart;
        // The interval length times the squared held value.
        sumOfSquaresIntegral += integalPart * lastValue;
        lastTime = currentTime;
        lastValue = value;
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

    private void checkTime(double currentTime) {
        // Written as a negated >= so that a NaN time also fails.
        if (!(currentTime >= lastTime))
            throw new RuntimeException(
                String.format(Messages.timeBackwardError, Utilities.format(currentTime), Utilities.format(lastTime)));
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
        b.append(Messages.integralText).append('\t')
            .append(Utilities.format(integral()))
            .append(EngineHelpers.lineSeparator);
        return b.toString();
    }

    @Override
    protected final void configure(TextWriter out, boolean formatted) {
        out.print("\"Count\";"); out.printlnInt(count());
        out.print(meanLabel); out.println(TextValues.formatValue(mean()));
        out.print(minLabel); out.println(TextValues.formatValue(min()));
        out.print(maxLabel); out.println(TextValues.formatValue(max()));
        out.print(deviationLabel); out.println(TextValues.formatValue(deviation()));
        out.print("\"Mean confidence\";"); out.println(TextValues.formatValue(meanConfidence()));
        out.print("\"Integral\";"); out.println(TextValues.formatValue(integral()));
        // The time fields are written only for a non-empty object. describe() reads them under the
        // same condition, so the two must stay in step.
        if (sampleCount > 0) {
            out.print(startTimeLabel); out.println(TextValues.formatValue(startTime));
            out.print(lastTimeLabel); out.println(TextValues.formatValue(lastTime));
            out.print(lastValueLabel); out.println(TextValues.formatValue(lastValue));
        }
        if (formatted)
            out.newLine();
    }

    @Override
    protected final String describe(TextSource in) throws Exception {

        // Lines are read in the order configure() writes them. A bad count line throws before
        // anything is cleared.
        int newCount = TextValues.readInt("\"Count\";", in.readLine());
        reset();
        sampleCount = newCount;

        double newMean = TextValues.readDouble(meanLabel, in.readLine());
        minValue = TextValues.readDouble(minLabel, in.readLine());
        maxValue = TextValues.readDouble(maxLabel, in.readLine());
        double newDeviation = TextValues.readDouble(deviationLabel, in.readLine());
        // The confidence line is skipped because it is recomputed from the other fields.
        in.readLine(); // confidence
        integral = TextValues.readDouble("\"Integral\";", in.readLine());
        if (sampleCount > 0) {
            // Mean and deviation were written at lastTime, so mean² + deviation² is the
            // time-average of the square over lastTime - startTime. Multiplying by that duration
            // gives back the squared integral.
            startTime = TextValues.readDouble(startTimeLabel, in.readLine());
            lastTime = TextValues.readDouble(lastTimeLabel, in.readLine());
            lastValue = TextValues.readDouble(lastValueLabel, in.readLine());
            // rebuild the squared integral from the stored mean and deviation
            if (startTime == lastTime) sumOfSquaresIntegral = 0;
            else sumOfSquaresIntegral = (newDeviation * newDeviation + newMean * newMean)
                    * (lastTime - startTime);
        } else {
            startTime = 0;
            lastTime = 0;
            lastValue = 0;
            sumOfSquaresIntegral = 0;
        }

        String endMarker;
        // Returns the following line for the caller to continue from, or null at the end of input
        // or on an empty line.
        if ((endMarker = in.readLine()) == null || endMarker.length() == 0)
            return null;
        return endMarker;
    }

}

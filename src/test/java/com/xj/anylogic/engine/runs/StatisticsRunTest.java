/*
 * Samples time % 3 on a cyclic timeout at times 0..9 and feeds it into discrete and continuous
 * statistics, a data set and one- and two-dimensional histograms. The results are then checked
 * against hand-computed numbers. Sampler holds the timeout's first time and period, and subclasses
 * supply its action. Three further tests use the statistics and a smart histogram directly,
 * without an engine.
 */
package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.Histogram2DData;
import com.xj.anylogic.engine.analysis.HistogramSmartData;
import com.xj.anylogic.engine.analysis.HistogramSimpleData;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.analysis.StatisticsDiscrete;

import org.junit.jupiter.api.Test;

/**
 * A model samples a value 0, 1, 2, 0, 1, 2, ... at times 0..9 into its statistics, data set and
 * histograms.
 */
class StatisticsRunTest {

	/** A root agent that takes a sample on a cyclic timeout, written the way generated code writes one */
	abstract static class Sampler extends Agent {
		/**
		 * Started in start(); the three overrides below make it fire at first, first + period,
		 * first + 2 * period, and so on.
		 */
		final EventTimeout sample = new EventTimeout(this);
		private final double first;
		private final double period;

		Sampler(Engine engine, double first, double period) {
			super(engine, null, null);
			this.first = first;
			this.period = period;
		}

		@Override
		public void start() {
			sample.start();
		}

		@Override
		public EventTimeout.Mode getModeOf(EventTimeout e) {
			return EventTimeout.Mode.EVENT_TIMEOUT_MODE_CYCLIC;
		}

		@Override
		public double getFirstOccurrenceTime(EventTimeout e) {
			return first;
		}

		@Override
		public double evaluateTimeoutOf(EventTimeout e) {
			return period;
		}
	}

	static class Main extends Sampler {
		final StatisticsDiscrete discrete = new StatisticsDiscrete();
		final StatisticsContinuous continuous = new StatisticsContinuous();
		final DataSet dataSet = new DataSet(100);
		/**
		 * Read below by getPDF(0), getPDF(2) and getCDF(2): 4 of 10 samples are 0 and 3 of 10 are
		 * 2.
		 */
		final HistogramSimpleData histogram = new HistogramSimpleData(3, 0, 3, true, false, 0.1, 0.1);
		final Histogram2DData histogram2D = new Histogram2DData(2, 0, 10, 3, 0, 3);

		Main(Engine engine) {
			// First 0 and period 1 give samples at 0, 1, ..., 9 before stop time 9.5.
			super(engine, 0, 1);
		}

		@Override
		public void executeActionOf(EventTimeout e) {
			// Over t = 0..9 this gives 0,1,2,0,1,2,0,1,2,0: four 0s, three 1s and three 2s, with a
			// sum of 9.
			double v = time() % 3;
			discrete.add(v);
			continuous.add(v, time());
			dataSet.add(time(), v);
			histogram.add(v);
			histogram2D.add(time(), v);
		}
	}

	@Test
	void statisticsOfSampledValues() {
		Engine engine = new Engine();
		engine.setStopTime(9.5);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(10, root.discrete.count());
		assertEquals(0.9, root.discrete.mean(), 1e-12);
		// sample variance of four 0s, three 1s and three 2s
		assertEquals(Math.sqrt((4 * 0.81 + 3 * 0.01 + 3 * 1.21) / 9), root.discrete.deviation(), 1e-12);
		// each value is held one time unit; the last one, 0, until 10
		assertEquals(1.0, root.continuous.mean(), 1e-12);
		// With end time 10, the final 0 is held one more unit: 9 / 10 = 0.9. Without it, the mean
		// ends at the last sample, 9 / 9 = 1.0.
		assertEquals(0.9, root.continuous.mean(10), 1e-12);
		assertEquals(10, root.dataSet.size());
		// X max is the last sample time, 9; Y max is the largest value, 2.
		assertEquals(9.0, root.dataSet.getXMax());
		assertEquals(2.0, root.dataSet.getYMax());
		assertEquals(0.4, root.histogram.getPDF(0), 1e-12);
		assertEquals(0.3, root.histogram.getPDF(2), 1e-12);
		// The CDF at the last interval sums all three: 0.4 + 0.3 + 0.3.
		assertEquals(1.0, root.histogram.getCDF(2), 1e-12);
		// x in [0, 5) holds times 0..4: values 0, 1, 2, 0, 1
		assertEquals(0.2, root.histogram2D.getPDF(0, 1), 1e-12);
		// x in [5, 10): values 2, 0, 1, 2, 0
		assertEquals(0.1, root.histogram2D.getPDF(1, 1), 1e-12);
	}

	@Test
	void confidenceOfTenSamplesUsesNineDegreesOfFreedom() {
		StatisticsDiscrete s = new StatisticsDiscrete();
		for (int i = 0; i < 10; i++) {
			s.add(i % 3);
		}
		// 2.262 is the two-sided 95% Student t value for 9 degrees of freedom, and the half-width
		// is t * deviation / sqrt(n).
		assertEquals(2.262 * s.deviation() / Math.sqrt(10), s.meanConfidence(), 1e-12);
	}

	@Test
	void constantValueHasZeroDeviation() {
		StatisticsContinuous s = new StatisticsContinuous();
		for (int t = 0; t <= 3; t++) {
			s.add(0.1, t);
		}
		// A constant 0.1 held over times 0..3 must give exactly 0, with no rounding residue.
		assertEquals(0.0, s.deviation());
	}

	@Test
	void smartHistogramShiftsRatherThanWidensForValueJustBelow() {
		HistogramSmartData histogram = new HistogramSmartData(10, 1, false, false, 0.1, 0.1);
		histogram.add(5);
		// -1 lies just below the covered range, and the expected result keeps width 1, shifting
		// the range instead of widening it.
		histogram.add(-1);
		assertEquals(1.0, histogram.getIntervalWidth());
	}
}

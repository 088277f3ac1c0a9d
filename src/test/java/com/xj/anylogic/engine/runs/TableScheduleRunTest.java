/*
 * Samples a schedule and a table function from a cyclic timeout at 1.5, 4.5, 7.5 and 10.5, logging
 * the schedule's value and the time left until it changes. The second test computes areas under a
 * two-point linear table function that is held at its end values outside its range.
 */
package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.SDUtilities;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.TableFunction;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A model reads a schedule and an approximating table function while it runs.
 */
class TableScheduleRunTest {

	static class Main extends StatisticsRunTest.Sampler {
		final List<String> log = new ArrayList<>();
		// open 2..5 of every 8 time units, otherwise closed
		final Schedule<String> shifts = new Schedule<>(this, 8, new double[] { 2 }, new double[] { 5 },
				new String[] { "open" }, "closed");
		// samples of 1 + 2x + 3x^2, approximated by a polynomial of order 2
		final TableFunction table = new TableFunction(new double[] { 0, 1, 2, 3, 4 }, new double[] { 1, 6, 17, 34, 57 },
				TableFunction.INTERPOLATION_APPROXIMATION, 2, TableFunction.OUTOFRANGE_EXTRAPOLATE, 0);

		Main(Engine engine) {
			// First sample at 1.5, then one every 3 up to stop time 12.
			super(engine, 1.5, 3);
		}

		@Override
		public void executeActionOf(EventTimeout e) {
			// At 1.5 the schedule is closed until 2, with 0.5 left. At 7.5 it is closed until 10,
			// the next period's opening, with 2.5 left. At 10.5 it is open until 13.
			log.add(time() + " " + shifts.getValue() + " for " + shifts.getTimeoutToNextValue());
		}
	}

	@Test
	void scheduleAndTableFunctionFollowModelTime() {
		Engine engine = new Engine();
		engine.setStopTime(12);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("1.5 closed for 0.5", "4.5 open for 0.5", "7.5 closed for 2.5", "10.5 open for 2.5"), root.log);
		// The samples lie exactly on 1 + 2x + 3x^2, so an order-2 fit reproduces the polynomial
		// between points.
		assertEquals(1 + 2 * 2.5 + 3 * 2.5 * 2.5, root.table.get(2.5), 1e-9);
		// 5 lies beyond the last point 4; extrapolating the fit gives 1 + 10 + 75 = 86.
		assertEquals(1 + 2 * 5 + 3 * 25, root.table.get(5), 1e-9);
	}

	@Test
	void areaUnderALinearTableCountsTheFirstSegmentOnce() {
		// 1 at 0 rising to 3 at 2, held beyond
		TableFunction f = new TableFunction(new double[] { 0, 2 }, new double[] { 1, 3 }, TableFunction.INTERPOLATION_LINEAR, 1,
				TableFunction.OUTOFRANGE_NEAREST, 0);

		assertEquals(2.5, SDUtilities.getTableFunctionArea(f, 1, 2), 1e-9);
		// From -1 to 0 the value is held at 1, giving area 1; from 0 to 1 it rises from 1 to 2,
		// giving area 1.5.
		assertEquals(1 + 1.5, SDUtilities.getTableFunctionArea(f, -1, 1), 1e-9);
	}
}

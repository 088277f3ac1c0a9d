/*
 * Drives a root agent's statechart through states A to E, with one transition of each kind and the
 * engine's callbacks wired by hand. A cyclic timeout raises x by one at times 1, 2, 3 and so on,
 * which feeds the condition transition. Two dynamic events send messages at times 1 and 3.
 * enterState logs each state as "<number>@<time>" and starts the transition leaving that state, so
 * the log shows the path taken. Further tests give the rate transition a rate that is 0 and then
 * negative, and put a condition transition on a stock the engine integrates.
 */
package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Statechart;
import com.xj.anylogic.engine.Transition;
import com.xj.anylogic.engine.TransitionCondition;
import com.xj.anylogic.engine.TransitionMessage;
import com.xj.anylogic.engine.TransitionRate;
import com.xj.anylogic.engine.TransitionTimeout;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A statechart of a root agent written the way generated code writes one: A -(timeout 2)-> B
 * -(message "go")-> C -(condition x >= 5)-> D -(rate)-> E.
 */
class StatechartRunTest {

	/**
	 * The numbers enterState logs, so A..E appear as 0..4.
	 */
	static final short A = 0, B = 1, C = 2, D = 3, E = 4;

	static class Main extends Agent {
		final List<String> log = new ArrayList<>();
		final Statechart sc = new Statechart(this, (short) 2);
		final TransitionTimeout aToB = new TransitionTimeout(this);
		final TransitionMessage bToC = new TransitionMessage(this);
		final TransitionCondition cToD = new TransitionCondition(this);
		final TransitionRate dToE = new TransitionRate(this);
		final EventTimeout tick = new EventTimeout(this);
		int x;

		Main(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public void start() {
			tick.start();
			sc.start();
			new DynamicEvent(this, 1) {
				@Override
				public void execute() {
					super.execute();
					// B is not active yet: nobody takes the message
					log.add("early message taken: " + sc.receiveMessage("go"));
				}
			};
			new DynamicEvent(this, 3) {
				@Override
				public void execute() {
					super.execute();
					// "stop" fails testMessageOf and is ignored; "go" then takes B to C at time 3.
					sc.receiveMessage("stop");
					sc.receiveMessage("go");
				}
			};
		}

		@Override
		public void onChange() {
			// Passes the agent's change notice on to sc, so the active condition transition is
			// tested again.
			sc.onChange();
		}

		// cyclic tick increments x every time unit
		@Override
		public EventTimeout.Mode getModeOf(EventTimeout e) {
			return EventTimeout.Mode.EVENT_TIMEOUT_MODE_CYCLIC;
		}

		@Override
		public double getFirstOccurrenceTime(EventTimeout e) {
			return 1;
		}

		@Override
		public double evaluateTimeoutOf(EventTimeout e) {
			return 1;
		}

		@Override
		public void executeActionOf(EventTimeout e) {
			x++;
		}

		@Override
		public void executeActionOf(Statechart statechart) {
			enterState(A, true);
		}

		@Override
		public void enterState(short state, boolean history) {
			sc.setActiveState_xjal(state);
			log.add(state + "@" + time());
			// A to D each start their one outgoing transition; E has none and falls to default.
			switch (state) {
			case A:
				aToB.start();
				break;
			case B:
				bToC.start();
				break;
			case C:
				cToD.start();
				break;
			case D:
				dToE.start();
				break;
			default:
				break;
			}
		}

		@Override
		public void exitState(short state, Transition transition, boolean forced, Statechart statechart) {
		}

		@Override
		public Statechart getStatechartOf(TransitionTimeout t) {
			return sc;
		}

		@Override
		public Statechart getStatechartOf(TransitionMessage t) {
			return sc;
		}

		@Override
		public Statechart getStatechartOf(TransitionCondition t) {
			return sc;
		}

		@Override
		public Statechart getStatechartOf(TransitionRate t) {
			return sc;
		}

		@Override
		public double evaluateTimeoutOf(TransitionTimeout t) {
			// A is entered at 0, so this timeout enters B at 2.
			return 2;
		}

		@Override
		public boolean testMessageOf(TransitionMessage t, Object msg) {
			return "go".equals(msg);
		}

		@Override
		public boolean testConditionOf(TransitionCondition t) {
			return x >= 5;
		}

		@Override
		public double evaluateRateOf(TransitionRate t) {
			// Rate 1 makes the wait in D random, so the test only checks that E comes after 5.
			return 1;
		}

		@Override
		public void executeActionOf(TransitionTimeout t) {
			enterState(B, true);
		}

		@Override
		public void executeActionOf(TransitionMessage t, Object msg) {
			log.add("message " + msg);
			enterState(C, true);
		}

		@Override
		public void executeActionOf(TransitionCondition t) {
			enterState(D, true);
		}

		@Override
		public void executeActionOf(TransitionRate t) {
			enterState(E, true);
		}
	}

	@Test
	void transitionsByTimeoutMessageConditionAndRate() {
		Engine engine = new Engine();
		engine.setStopTime(100);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		// Log order: A at 0, the refused early message at 1, B at 2, the "go" message and C at 3,
		// then D at 5 once x is 5.
		assertEquals(List.of("0@0.0", "early message taken: false", "1@2.0", "message go", "2@3.0", "3@5.0"), root.log.subList(0, 6));
		assertEquals(7, root.log.size());
		assertTrue(root.log.get(6).startsWith("4@"));
		// The seventh entry is "4@<time>"; substring(2) drops "4@" to read the time.
		assertTrue(Double.parseDouble(root.log.get(6).substring(2)) > 5.0);
		assertTrue(root.sc.isStateActive(E));
		assertFalse(root.sc.isStateActive(D));
	}

	/** The rate of D -> E is 0 when D is entered and turns negative at x = 7 */
	static class FallingRate extends Main {
		FallingRate(Engine engine) {
			super(engine);
		}

		@Override
		public double evaluateRateOf(TransitionRate t) {
			// D is entered at x = 5, so the rate is 0 for times 5 and 6 and -1 from time 7 on.
			return x < 7 ? 0 : -1;
		}
	}

	@Test
	void aRateTurningNegativeKeepsTheRateTransitionWaiting() {
		Engine engine = new Engine();
		engine.setStopTime(100);
		FallingRate root = new FallingRate(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		// The run still ends at stop time with D active, so neither the zero nor the negative rate
		// fired.
		assertEquals(Engine.FINISHED, engine.getState());
		assertTrue(root.sc.isStateActive(D));
	}

	/** A stock growing at rate 1 and a condition transition on it: the engine checks the condition between integration steps */
	static class Tank extends SystemDynamicsRunTest.Equations {
		final Statechart sc = new Statechart(this, (short) 1);
		final TransitionCondition full = new TransitionCondition(this);
		double level;
		double fullAt = Double.NaN;

		Tank(Engine engine) {
			// One stock and no algebraic equations.
			super(engine, 1, 0);
		}

		@Override
		public void start() {
			sc.start();
		}

		@Override
		public void getPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			vector[offset] = level;
		}

		@Override
		public void putPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			level = vector[offset];
		}

		@Override
		public void getRightPart_xjal(double[] value, int differentialOffset, double[] algebraicValues, int algOffset) {
			// level' = 1 from level 0, so level equals time and reaches 2.5 at time 2.5.
			value[differentialOffset] = 1;
		}

		@Override
		public void executeActionOf(Statechart statechart) {
			// Activates A and starts full directly, without an enterState step.
			sc.setActiveState_xjal(A);
			full.start();
		}

		@Override
		public Statechart getStatechartOf(TransitionCondition t) {
			return sc;
		}

		@Override
		public boolean testConditionOf(TransitionCondition t) {
			return level >= 2.5;
		}

		@Override
		public void executeActionOf(TransitionCondition t) {
			sc.setActiveState_xjal(B);
			fullAt = time();
		}
	}

	@Test
	void conditionOnStockIsCheckedDuringIntegration() {
		Engine engine = new Engine();
		engine.setStopTime(5);
		Tank root = new Tank(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertTrue(root.sc.isStateActive(B));
		// the first integration step of 0.01 that reaches 2.5
		assertEquals(2.5, root.fullAt, 0.0100001);
		// The condition must not fire before the stock actually reaches 2.5, allowing for
		// rounding.
		assertTrue(root.fullAt >= 2.5 - 1e-9);
	}
}

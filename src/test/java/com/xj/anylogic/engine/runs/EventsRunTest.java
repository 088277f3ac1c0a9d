package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Discrete events of a root agent, run by the engine to the stop time. The model classes are
 * outside the engine package: the engine refuses agents and experiments declared in it.
 */
class EventsRunTest {

	/** Root agent with a cyclic and a one-time timeout event, the way generated code defines them */
	static class Main extends Agent {
		final List<String> log = new ArrayList<>();
		final EventTimeout cyclic = new EventTimeout(this);
		final EventTimeout once = new EventTimeout(this);

		Main(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public EventTimeout.Mode getModeOf(EventTimeout e) {
			return e == cyclic ? EventTimeout.Mode.EVENT_TIMEOUT_MODE_CYCLIC : EventTimeout.Mode.EVENT_TIMEOUT_MODE_ONCE;
		}

		@Override
		public double getFirstOccurrenceTime(EventTimeout e) {
			return e == cyclic ? 1 : 5;
		}

		@Override
		public double evaluateTimeoutOf(EventTimeout e) {
			return 2;
		}

		@Override
		public void executeActionOf(EventTimeout e) {
			log.add((e == cyclic ? "cyclic@" : "once@") + time());
		}

		@Override
		public void start() {
			cyclic.start();
			once.start();
			new DynamicEvent(this, 3.5) {
				@Override
				public void execute() {
					super.execute();
					log.add("dynamic@" + time());
				}
			};
		}
	}

	@Test
	void eventsRunInTimeOrderToStopTime() {
		Engine engine = new Engine();
		engine.setStopTime(10);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("cyclic@1.0", "cyclic@3.0", "dynamic@3.5", "once@5.0", "cyclic@5.0", "cyclic@7.0", "cyclic@9.0"), root.log);
		assertEquals(10.0, engine.time());
		assertEquals(Engine.FINISHED, engine.getState());
	}

	/** Four events at time 1, one of them cancelled; a user-mode timeout suspended and resumed */
	static class Simultaneous extends Agent {
		final List<String> log = new ArrayList<>();
		final EventTimeout user = new EventTimeout(this);

		Simultaneous(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public EventTimeout.Mode getModeOf(EventTimeout e) {
			return EventTimeout.Mode.EVENT_TIMEOUT_MODE_USER;
		}

		@Override
		public void executeActionOf(EventTimeout e) {
			log.add("user@" + time());
		}

		private DynamicEvent event(String name) {
			return new DynamicEvent(this, 1) {
				@Override
				public void execute() {
					super.execute();
					log.add(name);
				}
			};
		}

		@Override
		public void start() {
			user.start();
			user.restart(2);
			event("a");
			DynamicEvent b = event("b");
			event("c");
			event("d");
			b.reset();
			new DynamicEvent(this, 1.5) {
				@Override
				public void execute() {
					super.execute();
					// 0.5 left: resumed at 3 it fires at 3.5
					user.suspend();
				}
			};
			new DynamicEvent(this, 3) {
				@Override
				public void execute() {
					super.execute();
					user.resume();
				}
			};
		}
	}

	@Test
	void simultaneousEventsLastInFirstOutAndUserTimeout() {
		Engine engine = new Engine();
		engine.setSimultaneousEventsSelectionMode(Engine.EVENT_SELECTION_LIFO);
		engine.setStopTime(10);
		Simultaneous root = new Simultaneous(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("d", "c", "a", "user@3.5"), root.log);
	}

	/** Root agent that an event destroys, the way generated code destroys an agent */
	static class Ending extends Agent {
		final List<String> log = new ArrayList<>();

		Ending(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public void start() {
			new DynamicEvent(this, 1) {
				@Override
				public void execute() {
					super.execute();
					setDestroyed();
				}
			};
		}

		@Override
		public void onDestroy() {
			log.add("destroyed@" + time());
			super.onDestroy();
		}
	}

	@Test
	void aRootDestroyedByAnEventIsDestroyedOnce() {
		Engine engine = new Engine();
		engine.setStopTime(10);
		Ending root = new Ending(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("destroyed@1.0"), root.log);
		assertEquals(Engine.FINISHED, engine.getState());
	}
}

package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.LayoutType;
import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.runs.SpaceRoot.Walker;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Agents of a population in a continuous 2D space move at their velocity to a point and along a
 * polyline path; the space tells them when they arrive.
 */
class MovementRunTest {

	/** An L-shaped polyline (0, 0) - (0, 10) - (10, 10) */
	static final Path2D PATH = new Path2D() {
		private final double[] dx = { 0, 0, 10 };
		private final double[] dy = { 0, 10, 10 };

		@Override
		public double getX() {
			return 0;
		}

		@Override
		public double getY() {
			return 0;
		}

		@Override
		public int getNPoints() {
			return dx.length;
		}

		@Override
		public double getPointDx(int i) {
			return dx[i];
		}

		@Override
		public double getPointDy(int i) {
			return dy[i];
		}
	};

	static class Main extends SpaceRoot {
		final AgentArrayList<Walker> walkers = new AgentArrayList<>(this);

		Main(Engine engine) {
			super(engine);
		}

		@Override
		public void create() {
			setupSpace(500, 500);
			setLayoutType(LayoutType.LAYOUT_USER_DEFINED);
			walkers.setEnvironment(this);
			for (int i = 0; i < 2; i++) {
				new Walker(log).goToPopulation(walkers);
			}
		}

		@Override
		public void start() {
			Walker straight = walkers.get(0);
			Walker alongPath = walkers.get(1);
			straight.jumpTo(0, 0);
			alongPath.jumpTo(0, 0);
			straight.moveTo(30, 40);
			alongPath.moveTo(10, 10, PATH);
			new DynamicEvent(this, 2.5) {
				@Override
				public void execute() {
					super.execute();
					log.add("0 at (" + straight.getX() + ", " + straight.getY() + ") @" + time());
				}
			};
		}
	}

	/** A model whose space never chooses a layout: the agent stays where it is put */
	static class NoLayout extends SpaceRoot {
		final AgentArrayList<Walker> walkers = new AgentArrayList<>(this);

		NoLayout(Engine engine) {
			super(engine);
		}

		@Override
		public void create() {
			setupSpace(500, 500);
			walkers.setEnvironment(this);
			new Walker(log).goToPopulation(walkers);
		}

		@Override
		public void start() {
			walkers.get(0).moveTo(30, 40);
		}
	}

	@Test
	void aSpaceWithNoLayoutChosenStartsAndRuns() {
		Engine engine = new Engine();
		engine.setStopTime(10);
		NoLayout root = new NoLayout(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("0 arrived @5.0 at (30.0, 40.0)"), root.log);
	}

	@Test
	void agentsArriveAfterDistanceOverVelocity() {
		Engine engine = new Engine();
		engine.setStopTime(10);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		// velocity 10: the path is 20 long, the straight line 50
		assertEquals(List.of("1 arrived @2.0 at (10.0, 10.0)", "0 at (15.0, 20.0) @2.5", "0 arrived @5.0 at (30.0, 40.0)"), root.log);
		assertFalse(root.walkers.get(0).isMoving());
		assertEquals(Math.atan2(40, 30), root.walkers.get(0).getRotation(), 1e-12);
	}
}

package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.markup.PointNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An agent placed on a network node is sent along the shortest route to another node; running
 * the model further is refused by the engine's runtime-mode check in this environment.
 */
class NetworkMovementRunTest {

	static class Walker extends Agent {
		final List<String> log;

		Walker(List<String> log) {
			this.log = log;
		}

		@Override
		public void onArrival() {
			log.add("arrived @" + time() + " at " + getX() + "," + getY());
		}
	}

	static class Main extends Agent {
		final List<String> log = new ArrayList<>();
		final AgentArrayList<Walker> walkers = new AgentArrayList<>(this);
		PointNode a, b, c, d;
		Network network;

		/** Space agents need their top-level presentation group, as generated code defines it */
		final ShapeTopLevelPresentationGroup presentation = new ShapeTopLevelPresentationGroup(this, true, 0, 0, 0, 0);

		Main(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public Object getPersistentShape(int id) {
			return id == 0 ? presentation : super.getPersistentShape(id);
		}

		private Path path(PointNode from, PointNode to) {
			MarkupSegmentLine line = new MarkupSegmentLine(from.getX(), from.getY(), 0, to.getX(), to.getY(), 0);
			line.initialize();
			return new Path(this, ShapeDrawMode.SHAPE_DRAW_2D, true, true, PathDrawingType.PATH_LINE, Color.gray, 1, from, to, line);
		}

		@Override
		public void start() {
			a = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0);
			b = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 0, 0);
			c = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 100, 0);
			d = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 300, 0);
			network = new Network(this, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true,
					a, b, c, d, path(a, b), path(b, c), path(a, d), path(d, c));
			Walker w = new Walker(log);
			w.goToPopulation(walkers);
			w.setNetworkNode(a);
			w.setVelocity(10);
			w.moveTo(c);
		}
	}

	@Test
	void agentStartsOnTheShortestRouteToTheNode() {
		Engine engine = new Engine();
		engine.setStopTime(100);
		Main root = new Main(engine);
		engine.start(root);
		Walker walker = root.walkers.get(0);
		assertSame(root.network, walker.getNetwork());
		assertEquals(0, walker.getX(), 1e-9);
		assertEquals(0, walker.getY(), 1e-9);
		assertTrue(walker.isMoving());
		assertEquals(100, walker.getTargetX(), 1e-9);
		assertEquals(100, walker.getTargetY(), 1e-9);
		assertEquals(20, walker.timeToArrival(), 1e-9);
		// running the model is refused by the engine's runtime-mode check in this environment
		RuntimeException refusal = assertThrows(RuntimeException.class, engine::runFast);
		assertEquals("Runtime initialization error", refusal.getMessage());
	}
}

package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.markup.PointNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.runs.SpaceRoot.Walker;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An agent placed on a network node is sent along the shortest route to another node and arrives
 * at it. The run goes behind the licence gate (see BehindGate).
 */
class NetworkMovementRunTest {

	static class Main extends SpaceRoot {
		final AgentArrayList<Walker> walkers = new AgentArrayList<>(this);
		PointNode a, b, c, d;
		Network network;

		Main(Engine engine) {
			super(engine);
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
	void agentTakesTheShortestRouteToTheNode() {
		Engine engine = new Engine();
		engine.setStopTime(100);
		Main root = new Main(engine);
		engine.start(root);
		Walker walker = root.walkers.get(0);
		assertSame(root.network, walker.getNetwork());
		// a-b-c is 200 long, a-d-c longer
		BehindGate.runToStopTime(engine);
		assertEquals(List.of("0 arrived @20.0 at (100.0, 100.0)"), root.log);
		assertSame(root.c, walker.getNetworkNode());
	}
}

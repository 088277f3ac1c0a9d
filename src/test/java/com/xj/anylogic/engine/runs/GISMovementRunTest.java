package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.presentation.ShapeGISMap;
import com.xj.anylogic.engine.runs.SpaceRoot.Walker;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * Agents in a GIS space move along great circles between two longitude/latitude points: at their
 * velocity in meters per time unit, or in a given time. The run goes behind the licence gate
 * (see BehindGate).
 */
class GISMovementRunTest {

	static class Main extends SpaceRoot {
		final AgentArrayList<Walker> trucks = new AgentArrayList<>(this);
		double midLon = Double.NaN, midLat = Double.NaN, midHeading = Double.NaN;

		Main(Engine engine) {
			super(engine);
		}

		@Override
		public void create() {
			setupSpace(new ShapeGISMap(this, false, 0, 0, 400, 200, "", new ShapeGISMap.Layer[] {
					new ShapeGISMap.Layer("world.shp", null, Color.BLACK, Color.WHITE, 0) }, 0, 0, 1e-7, null, null));
			trucks.setEnvironment(this);
			for (int i = 0; i < 2; i++) {
				new Walker(log).goToPopulation(trucks);
			}
		}

		@Override
		public void start() {
			Walker byVelocity = trucks.get(0);
			Walker inTime = trucks.get(1);
			byVelocity.jumpTo(0, 0);
			inTime.jumpTo(0, 0);
			byVelocity.setVelocity(1000);
			// 1 degree of longitude along the equator: about 111195 m
			byVelocity.moveTo(1, 0);
			// a quarter of the meridian from the equator to the north pole, in 50 time units
			inTime.moveToInTime(0, 90, 50);
			new DynamicEvent(this, 25) {
				@Override
				public void execute() {
					super.execute();
					midLon = inTime.getX();
					midLat = inTime.getY();
					midHeading = inTime.getGISHeading();
				}
			};
		}
	}

	@Test
	void agentsArriveAfterGreatCircleDistanceOverSpeed() {
		Engine engine = new Engine();
		engine.setStopTime(200);
		Main root = new Main(engine);
		engine.start(root);
		BehindGate.runToStopTime(engine);

		assertEquals(2, root.log.size());
		assertTrue(root.log.get(0).startsWith("1 arrived @50.0 "), root.log.get(0));
		assertTrue(root.log.get(1).startsWith("0 arrived @111.19"), root.log.get(1));
		assertEquals(45, root.midLat, 1e-6);
		assertEquals(0, root.midLon, 1e-6);
		assertEquals(0, root.midHeading, 1e-9);
		Walker byVelocity = root.trucks.get(0);
		assertEquals(1, byVelocity.getX(), 1e-9);
		assertEquals(0, byVelocity.getY(), 1e-9);
		assertFalse(byVelocity.isMoving());
	}
}

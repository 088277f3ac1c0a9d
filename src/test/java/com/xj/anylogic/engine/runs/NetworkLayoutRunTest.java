package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.LayoutType;

import org.junit.jupiter.api.Test;

/**
 * An environment links its agents in a ring lattice and lays them out on a ring, as a model sets
 * them up at start.
 */
class NetworkLayoutRunTest {

	static class Main extends SpaceRoot {
		final AgentArrayList<Agent> people = new AgentArrayList<>(this);

		Main(Engine engine) {
			super(engine);
		}

		@Override
		public void create() {
			setupSpace(400, 400);
			setLayoutType(LayoutType.LAYOUT_RING);
			setNetworkRingLattice(4);
			people.setEnvironment(this);
			for (int i = 0; i < 10; i++) {
				new Agent().goToPopulation(people);
			}
		}

		@Override
		public void start() {
			applyLayout();
			applyNetwork();
		}
	}

	@Test
	void ringLatticeAndRingLayout() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);

		for (int i = 0; i < 10; i++) {
			Agent a = root.people.get(i);
			assertEquals(4, a.getConnectionsNumber());
			// neighbours up to two places away on either side
			assertTrue(a.isConnectedTo(root.people.get((i + 1) % 10)));
			assertTrue(a.isConnectedTo(root.people.get((i + 8) % 10)));
			assertEquals(200, Math.hypot(a.getX() - 200, a.getY() - 200), 1e-9);
		}
	}

	@Test
	void anAgentMovingIntoThePopulationJoinsItsEnvironment() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);
		AgentArrayList<Agent> visitors = new AgentArrayList<>(root);
		Agent visitor = new Agent();
		visitor.goToPopulation(visitors);
		visitor.goToPopulation(root.people);

		assertEquals(root, visitor.getEnvironment());
	}
}

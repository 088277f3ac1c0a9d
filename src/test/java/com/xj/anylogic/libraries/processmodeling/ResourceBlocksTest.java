package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Resource pools, Seize, Release and Service in flowcharts built as a model builds them (see
 * {@link FlowBlocksTest}); the timed run goes behind the run gate as in {@link RackAndMoveBlocksTest}.
 */
class ResourceBlocksTest {

	static ResourcePool<Agent> staticPool(Model model, int capacity) {
		ResourcePool<Agent> pool = model.add(new ResourcePool<Agent>(model.getEngine(), model, null));
		pool.type = ResourcePool.RESOURCE_STATIC;
		pool.capacity = capacity;
		return pool;
	}

	@Test
	void seizedUnitsServeOneEntityEachUntilReleased() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> pool = staticPool(m, 2);
		Seize<Item> seize = m.add(new Seize<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool resourcePool(Item item) {
				return pool;
			}
		});
		seize.seizeFromOnePool = true;
		Delay<Item> delay = m.add(new Delay<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double delayTime(Item item) {
				return 2;
			}
		});
		delay.maximumCapacity = true;
		Release<Item> release = m.add(new Release<Item>(m.getEngine(), m, null));
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, release.in, release.out, m.loggingSink("done").in);
		FlowBlocksTest.run(m);
		source.inject(3);
		// the units are taken at once; the third entity waits for one
		assertEquals(2, pool.busy());
		assertEquals(3, seize.size());
		RackAndMoveBlocksTest.runTo(m.getEngine(), 10);
		assertEquals(List.of("done0 @2.0", "done1 @2.0", "done2 @4.0"), m.log);
		assertEquals(0, pool.busy());
		// busy 2 + 2 + 2 unit-time units of 2 * 10
		assertEquals(0.3, pool.utilization(), 1e-9);
	}

	@Test
	void serviceServesAsManyAsThereAreUnits() {
		Model m = new Model();
		Source<Item> source = m.source();
		ResourcePool<Agent> pool = staticPool(m, 2);
		Service<Item> service = m.add(new Service<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool resourcePool(Item item) {
				return pool;
			}
		});
		service.seizeFromOnePool = true;
		m.connect(source.out, service.in, service.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(3);
		// the service's own resource pool function is asked: two units are taken, the third
		// entity waits for one
		assertEquals(2, pool.busy());
		assertEquals(3, service.seize.size());
	}
}

package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import org.junit.jupiter.api.Test;

/**
 * Resource pools, Seize and Service in flowcharts built as a model builds them (see
 * {@link FlowBlocksTest}); all checks are at model time 0, before any event of the run.
 */
class ResourceBlocksTest {

	static ResourcePool<com.xj.anylogic.engine.Agent> staticPool(Model model, int capacity) {
		ResourcePool<com.xj.anylogic.engine.Agent> pool = model.add(new ResourcePool<com.xj.anylogic.engine.Agent>(model.getEngine(), model, null));
		pool.type = ResourcePool.RESOURCE_STATIC;
		pool.capacity = capacity;
		return pool;
	}

	@Test
	void seizeTakesUnitsUntilThePoolIsEmpty() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; ResourcePool<com.xj.anylogic.engine.Agent> pool; Seize<Item> seize; Release<Item> release; Sink<Item> sink;
			@Override void build() {
				source = source();
				pool = staticPool(this, 2);
				seize = add(new Seize<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public ResourcePool resourcePool(Item item) {
						return pool;
					}
				});
				seize.seizeFromOnePool = true;
				release = add(new Release<Item>(getEngine(), this, null));
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(seize.in);
				seize.out.connect(release.in);
				release.out.connect(sink.in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(3);
		// the units are taken at once; the entities that got them leave when their units start,
		// which is an event of the run
		assertEquals(2, m.pool.busy());
		assertEquals(0, m.pool.idle());
		assertEquals(3, m.seize.size());
	}

	@Test
	void serviceServesAsManyAsThereAreUnits() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; ResourcePool<com.xj.anylogic.engine.Agent> pool; Service<Item> service; Sink<Item> sink;
			@Override void build() {
				source = source();
				pool = staticPool(this, 2);
				service = add(new Service<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public ResourcePool resourcePool(Item item) {
						return pool;
					}
				});
				service.seizeFromOnePool = true;
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(service.in);
				service.out.connect(sink.in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(3);
		// the service's own resource pool function is asked: two units are taken, the third
		// entity waits for one
		assertEquals(2, m.pool.busy());
		assertEquals(3, m.service.seize.size());
	}
}

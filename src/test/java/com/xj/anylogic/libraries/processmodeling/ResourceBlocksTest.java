package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.PointNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Resource pools, Seize, Release and Service in flowcharts built as a model builds them (see
 * {@link FlowBlocksTest}); the timed runs go behind the run gate as in {@link RackAndMoveBlocksTest}.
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
		Seize<Item> seize = seize(m, pool);
		Delay<Item> delay = delay(m, 2);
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

	@Test
	void aFailureWaitsForTheServiceToEndAndItsRepairIsLeftOutOfUtilization() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> pool = m.add(new ResourcePool<Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double initialTimeToFailure(Agent unit) {
				return 3;
			}

			@Override
			public double timeBetweenFailures(Agent unit) {
				return 10;
			}

			@Override
			public double repairTime(Agent unit) {
				return 2;
			}

			@Override
			public void onFailure(Agent unit) {
				m.log.add("failure @" + time());
			}

			@Override
			public void onRepair(Agent unit) {
				m.log.add("repair @" + time());
			}
		});
		pool.type = ResourcePool.RESOURCE_STATIC;
		pool.capacity = 1;
		pool.enableFailuresRepairs = true;
		Seize<Item> seize = seize(m, pool);
		Delay<Item> delay = delay(m, 2);
		Release<Item> release = m.add(new Release<Item>(m.getEngine(), m, null));
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, release.in, release.out, m.loggingSink("done").in);
		FlowBlocksTest.run(m);
		source.inject(3);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 20);
		// the failure due at 3 does not preempt the service (to 4); the next one is 10 after the
		// repair
		assertEquals(List.of("done0 @2.0", "done1 @4.0", "failure @4.0", "repair @6.0", "done2 @8.0", "failure @16.0",
				"repair @18.0"), m.log);
		// busy 6 of the 20 - 4 counted
		assertEquals(6.0 / 16, pool.utilization(), 1e-9);
	}

	@Test
	void releaseFreesAQuantityOfOnePoolThenAllOfAnotherThenTheRest() {
		Model m = new Model();
		Source<Item> source = m.source();
		ResourcePool<Agent> a = staticPool(m, 2);
		ResourcePool<Agent> b = staticPool(m, 1);
		Seize<Item> seize = m.add(new Seize<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool[][] resourceSets(Item item) {
				return new ResourcePool[][] { { a, a, b } };
			}
		});
		Release<Item> releaseOneA = m.add(new Release<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool resourcePool(Item item) {
				return a;
			}
		});
		releaseOneA.releaseMode = Release.SPECIFIED_QUANTITY;
		Delay<Item> first = delay(m, 2);
		Release<Item> releaseB = m.add(new Release<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool[] resources(Item item) {
				return new ResourcePool[] { b };
			}
		});
		releaseB.releaseMode = Release.ALL_FROM_POOLS;
		Delay<Item> second = delay(m, 2);
		Release<Item> releaseAll = m.add(new Release<Item>(m.getEngine(), m, null));
		m.connect(source.out, seize.in, seize.out, releaseOneA.in, releaseOneA.out, first.in, first.out, releaseB.in,
				releaseB.out, second.in, second.out, releaseAll.in, releaseAll.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(2);
		// the second entity needs two units of a, and one is still held
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		assertEquals(1, a.busy());
		assertEquals(1, b.busy());
		RackAndMoveBlocksTest.runTo(m.getEngine(), 3);
		assertEquals(1, a.busy());
		assertEquals(0, b.busy());
		RackAndMoveBlocksTest.runTo(m.getEngine(), 10);
		assertEquals(List.of(0, 1), m.sunk);
		// a: one unit 0..4 and one 4..8 of 2 * 10; b: 0..2 and 4..6 of 10
		assertEquals(0.4, a.utilization(), 1e-9);
		assertEquals(0.4, b.utilization(), 1e-9);
	}

	@Test
	void customFlowchartTaskTakesTheUnitEveryTimeBetweenTasks() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		ResourceTaskStart<Agent> taskStart = m.add(new ResourceTaskStart<Agent>(m.getEngine(), m, null));
		Delay<Agent> work = m.add(new Delay<Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double delayTime(Agent unit) {
				return 1.5;
			}
		});
		ResourceTaskEnd<Agent> taskEnd = m.add(new ResourceTaskEnd<Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void onExit(Agent unit, Agent target) {
				m.log.add("task done @" + time());
			}
		});
		ResourceTask<Agent> task = new ResourceTask<Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double initialOccurrenceTime(Agent unit) {
				return 1;
			}

			@Override
			public double timeBetweenTasks(Agent unit) {
				return 5;
			}

			@Override
			public boolean timeStartsAfterTaskEnd() {
				return false;
			}

			@Override
			public ResourceTaskDescriptor.TaskType taskType() {
				return TASK_FLOWCHART;
			}

			@Override
			public ResourceTaskStart taskStartBlock(Agent unit) {
				return taskStart;
			}
		};
		ResourcePool<Agent> pool = staticPool(m, 1);
		pool.enableCustomTasks = true;
		pool.customTasks = new ResourceTaskDescriptor[] { task };
		m.connect(taskStart.out, work.in, work.out, taskEnd.in);
		FlowBlocksTest.run(m);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 12);
		// starts at 1, 6, 11, 5 apart from start to start
		assertEquals(List.of("task done @2.5", "task done @7.5"), m.log);
		assertEquals(1, work.size());
	}

	@Test
	void unitSentToTheEntityIsCarriedWhileAttachedAndLeftWhereItIsDetached() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		PointNode a = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0);
		PointNode c = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 0, 0);
		new Network(m, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, c, RackAndMoveBlocksTest.path(m, a, c));
		Source<Item> source = m.add(new Source<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public Agent newEntity() {
				return new Item(m.created++, 0);
			}

			@Override
			public Node locationNode(Item item) {
				return c;
			}
		});
		source.arrivalType = Source.MANUAL;
		source.locationType = Source.LOCATION_NODE;
		// one unit at home at a, moving at 10 (the default speed)
		ResourcePool<Agent> pool = m.add(new ResourcePool<Agent>(m.getEngine(), m, null));
		pool.type = ResourcePool.RESOURCE_MOVING;
		pool.capacity = 1;
		pool.homeNodes = new Node[] { a };
		Agent[] unit = new Agent[1];
		Seize<Item> seize = seize(m, pool);
		ResourceSendTo<Item> send = m.add(new ResourceSendTo<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool[] resources(Item item) {
				return new ResourcePool[] { pool };
			}

			@Override
			public Node destinationNode(Item item, Agent u) {
				unit[0] = u;
				return c;
			}

			@Override
			public void onExit(Item item) {
				m.log.add("unit at the entity @" + time() + " x " + unit[0].getX());
			}
		});
		ResourceAttach<Item> attach = m.add(new ResourceAttach<Item>(m.getEngine(), m, null));
		MoveTo<Item> there = moveTo(m, a, "carried", unit);
		ResourceDetach<Item> detach = m.add(new ResourceDetach<Item>(m.getEngine(), m, null));
		MoveTo<Item> back = moveTo(m, c, "back", unit);
		Release<Item> release = m.add(new Release<Item>(m.getEngine(), m, null));
		m.connect(source.out, seize.in, seize.out, send.in, send.out, attach.in, attach.out, there.in, there.out,
				detach.in, detach.out, back.in, back.out, release.in, release.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(1);
		FlowBlocksTest.at(m, 15, () -> m.log.add("unit @15.0 x " + unit[0].getX()));
		RackAndMoveBlocksTest.runTo(m.getEngine(), 40);
		// the unit comes from a to the entity at c (100 at 10), is carried back to a with it, and
		// stays there when the entity goes back alone; released at home, it does not move
		assertEquals(List.of("unit at the entity @10.0 x 100.0", "unit @15.0 x 50.0", "carried @20.0 x 0.0",
				"back @30.0 x 0.0"), m.log);
		assertEquals(0, unit[0].getX(), 1e-9);
		assertEquals(0, pool.busy());
	}

	@Test
	void oneByOneSeizeTakesEveryIdleUnitItNeeds() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> pool = staticPool(m, 3);
		Seize<Item> seize = seize(m, new ResourcePool[][] { { pool, pool, pool } });
		seize.seizePolicy = Seize.SEIZE_UNITS_ONE_BY_ONE;
		Delay<Item> delay = delay(m, 2);
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(1);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		assertEquals(3, pool.busy());
		assertEquals(1, delay.size());
	}

	@Test
	void oneByOneSeizeTakesALaterSetWhenAnEarlierOneIsRuledOut() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> a = staticPool(m, 1);
		ResourcePool<Agent> b = staticPool(m, 1);
		Seize<Item> seize = seize(m, new ResourcePool[][] { { a }, { b } });
		seize.seizePolicy = Seize.SEIZE_UNITS_ONE_BY_ONE;
		Delay<Item> delay = delay(m, 2);
		delay.maximumCapacity = true;
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, m.sink().in);
		FlowBlocksTest.run(m);
		// the first takes the unit of a; the second, with a busy, takes the one of b
		source.inject(2);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		assertEquals(1, a.busy());
		assertEquals(1, b.busy());
		assertEquals(2, delay.size());
	}

	@Test
	void oneByOneSeizeStopsTakingUnitsOnceASetIsComplete() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> a = staticPool(m, 2);
		ResourcePool<Agent> b = staticPool(m, 1);
		Seize<Item> seize = seize(m, new ResourcePool[][] { { a }, { a, a, b } });
		seize.seizePolicy = Seize.SEIZE_UNITS_ONE_BY_ONE;
		Delay<Item> delay = delay(m, 2);
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(1);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		// the first unit of a completes the first set; no more units are taken
		assertEquals(1, a.busy());
		assertEquals(0, b.busy());
		assertEquals(1, delay.size());
	}

	@Test
	void wholeSetSeizeStopsTakingUnitsOnceASmallerSetIsComplete() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		ResourcePool<Agent> pool = staticPool(m, 3);
		Seize<Item> seize = seize(m, new ResourcePool[][] { { pool }, { pool, pool } });
		Delay<Item> delay = delay(m, 2);
		m.connect(source.out, seize.in, seize.out, delay.in, delay.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(1);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		assertEquals(1, pool.busy());
		assertEquals(1, delay.size());
	}

	@Test
	void sendingNoUnitLetsTheEntityGoOnAtOnce() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		PointNode a = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0);
		PointNode c = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 0, 0);
		new Network(m, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, c, RackAndMoveBlocksTest.path(m, a, c));
		m.start = c;
		Source<Item> source = m.source();
		source.locationType = Source.LOCATION_NODE;
		ResourcePool<Agent> pool = staticPool(m, 1);
		Seize<Item> seize = seize(m, pool);
		ResourceSendTo<Item> send = m.add(new ResourceSendTo<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool[] resources(Item item) {
				return new ResourcePool[] { null };
			}
		});
		Release<Item> release = m.add(new Release<Item>(m.getEngine(), m, null));
		m.connect(source.out, seize.in, seize.out, send.in, send.out, release.in, release.out, m.sink().in);
		FlowBlocksTest.run(m);
		source.inject(1);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 1);
		assertEquals(List.of(0), m.sunk);
	}

	static Seize<Item> seize(Model model, ResourcePool<Agent> pool) {
		Seize<Item> seize = model.add(new Seize<Item>(model.getEngine(), model, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool resourcePool(Item item) {
				return pool;
			}
		});
		seize.seizeFromOnePool = true;
		return seize;
	}

	/** Seizes the units of one of the sets, a pool named once for each unit it gives. */
	static Seize<Item> seize(Model model, ResourcePool[][] sets) {
		return model.add(new Seize<Item>(model.getEngine(), model, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public ResourcePool[][] resourceSets(Item item) {
				return sets;
			}
		});
	}

	static Delay<Item> delay(Model model, double time) {
		return model.add(new Delay<Item>(model.getEngine(), model, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double delayTime(Item item) {
				return time;
			}
		});
	}

	/** Moves the entity to the node, logging where the unit is when it arrives. */
	static MoveTo<Item> moveTo(RackAndMoveBlocksTest.SpaceModel model, Node node, String what, Agent[] unit) {
		return model.add(new MoveTo<Item>(model.getEngine(), model, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public Node destinationNode(Item item) {
				return node;
			}

			@Override
			public void onExit(Item item) {
				model.log.add(what + " @" + time() + " x " + unit[0].getX());
			}
		});
	}
}

package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.markup.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Flowcharts built in a root agent the way a model builds them: blocks made with the root as
 * owner and given their parameters, then created, wired out to in, and started with the root. The
 * engine's run itself is refused in the default runtime mode (Engine.initializeRuntime); the timed
 * jobs are run behind it, through the engine's own event loop step (see
 * {@link RackAndMoveBlocksTest#runTo}).
 */
class FlowBlocksTest {

	/** An entity with a priority, numbered in order of creation. */
	static final class Item extends Agent {
		private static final long serialVersionUID = 1L;
		final int number;
		final double priority;

		Item(int number, double priority) {
			this.number = number;
			this.priority = priority;
		}
	}

	/**
	 * Root agent: the blocks added to it are created and started with it, and the ports given to
	 * connect are wired once the blocks are created. Blocks that need the created root are added in
	 * build().
	 */
	static class Model extends Agent {
		private static final long serialVersionUID = 1L;
		final List<DEBlock> blocks = new ArrayList<>();
		final List<Port<?, ?>> links = new ArrayList<>();
		final List<Integer> sunk = new ArrayList<>();
		double[] priorities = new double[100];
		double interarrivalTime = 1;
		int created;
		/** Where the sources place their items when their location type is a node. */
		Node start;

		Model() {
			super(new Engine(), null, null);
			// a fixed seed, so the counts of random arrivals are the same on every run
			getEngine().setDefaultRandomGenerator(new Random(1));
		}

		<B extends DEBlock> B add(B block) {
			block.setParametersToDefaultValues();
			blocks.add(block);
			return block;
		}

		/** Pairs of an out port and the in port it is connected to. */
		void connect(Port<?, ?>... outsAndIns) {
			links.addAll(Arrays.asList(outsAndIns));
		}

		Source<Item> source() {
			Source<Item> source = add(new Source<Item>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public Agent newEntity() {
					int n = created++;
					return new Item(n, priorities[n]);
				}

				@Override
				public double interarrivalTime() {
					return interarrivalTime;
				}

				@Override
				public Node locationNode(Item item) {
					return start;
				}
			});
			source.arrivalType = Source.MANUAL;
			return source;
		}

		/** A sink that records the numbers of the items it takes, in sunk. */
		Sink<Item> sink() {
			return add(new Sink<Item>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public void onEnter(Item item) {
					sunk.add(item.number);
				}
			});
		}

		<T extends Agent> Queue<T> queue() {
			return add(new Queue<T>(getEngine(), this, null));
		}

		void build() {
		}

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void create() {
			super.create();
			build();
			for (DEBlock block : blocks) {
				block.create();
			}
			for (int i = 0; i < links.size(); i += 2) {
				((Port) links.get(i)).connect(links.get(i + 1));
			}
		}

		@Override
		public void start() {
			super.start();
			for (DEBlock block : blocks) {
				block.start();
			}
		}
	}

	/** Creates and starts the model, leaving it at model time 0. */
	static <M extends Model> M run(M model) {
		model.getEngine().start(model);
		return model;
	}

	@Test
	void sourceByInterarrivalTimeFillsTheQueueAheadOfTheDelayAndWaitsWhenItIsFull() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		m.interarrivalTime = 2;
		Source<Item> source = m.source();
		source.arrivalType = Source.INTERARRIVAL_TIME;
		source.pushProtocol = false;
		Queue<Item> queue = m.queue();
		queue.capacity = 2;
		Delay<Item> delay = m.add(new Delay<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double delayTime(Item item) {
				return 3;
			}
		});
		m.connect(source.out, queue.in, queue.out, delay.in, delay.out, m.loggingSink("done").in);
		FlowBlocksTest.run(m);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 16.5);
		// arrivals at 2, 4, .., 16, one served every 3 from 2 on; the arrival at 16 finds the queue
		// full (4 and 5 in it, 3 in the delay since 14) and waits in the source, which makes no
		// more until it is taken
		assertEquals(List.of("done0 @5.0", "done1 @8.0", "done2 @11.0", "done3 @14.0"), m.log);
		assertEquals(8, m.created);
		assertEquals(2, queue.size());
		assertEquals(1, delay.size());
		assertEquals(1, source.entityQueueSize());
	}

	@Test
	void sourcesArriveByArrivalScheduleRateScheduleAndRate() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		m.priorities = new double[2000];
		Source<Item> bySchedule = m.source();
		bySchedule.arrivalType = Source.ARRIVAL_SCHEDULE;
		// 4 entities at 2 and 1 at 5 in every period of 10
		bySchedule.arrivalSchedule = new Schedule<>(m, 10, new double[] { 2, 5 }, new double[] { 3, 6 }, new Integer[] { 4, 1 }, 0);
		Source<Item> byRateSchedule = m.source();
		byRateSchedule.arrivalType = Source.RATE_SCHEDULE;
		// rate 100 from 5 to 6, 0 before and after
		byRateSchedule.rateSchedule = new Schedule<>(m, Double.POSITIVE_INFINITY, new double[] { 5 }, new double[] { 6 }, new Double[] { 100.0 }, 0.0);
		Source<Item> byRate = m.source();
		byRate.arrivalType = Source.RATE;
		byRate.rate = 10;
		Sink<Item> scheduled = m.sink();
		Sink<Item> atRate = m.sink();
		List<Double> rateScheduleTimes = new ArrayList<>();
		Sink<Item> atScheduledRate = m.add(new Sink<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEnter(Item item) {
				rateScheduleTimes.add(time());
			}
		});
		m.connect(bySchedule.out, scheduled.in, byRateSchedule.out, atScheduledRate.in, byRate.out, atRate.in);
		FlowBlocksTest.run(m);
		RackAndMoveBlocksTest.runTo(m.getEngine(), 100);
		assertEquals(50, scheduled.count());
		// about 100 (Poisson, within 4 standard deviations), all between 5 and 6
		assertTrue(Math.abs(rateScheduleTimes.size() - 100) < 40, "" + rateScheduleTimes.size());
		assertTrue(rateScheduleTimes.stream().allMatch(t -> t >= 5 && t <= 6));
		// about 10 * 100
		assertTrue(Math.abs(atRate.count() - 1000) < 130, "" + atRate.count());
	}

	@Test
	void delayReleasesAtDueTimesStoppedSuspendedExtendedAndResumed() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		Delay<Item> delay = m.add(new Delay<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double delayTime(Item item) {
				return 3 + item.number;
			}
		});
		delay.maximumCapacity = true;
		m.connect(source.out, delay.in, delay.out, m.loggingSink("done").in);
		FlowBlocksTest.run(m);
		source.inject(5);
		// due at 3, 4, 5, 6, 7
		List<Item> items = new ArrayList<>();
		for (Item item : delay) {
			items.add(item);
		}
		items.sort((a, b) -> a.number - b.number);
		at(m, 1, () -> delay.stopDelay(items.get(0)));
		// 1 has 2 left, 12 once extended by 10; it is due at 8 + 12 when resumed at 8
		at(m, 2, () -> {
			delay.suspend(items.get(1));
			delay.extendDelay(items.get(1), 10);
		});
		at(m, 8, () -> delay.resume(items.get(1)));
		// the whole block stops from 4.5 to 6.5: 2, 3 and 4 leave 2 later
		at(m, 4.5, () -> delay.suspend());
		at(m, 6.5, () -> delay.resume());
		// a timed suspension: 5 is due at 25 + 8, resumed at 27 and so due at 35
		at(m, 25, () -> {
			source.inject(1);
			delay.suspend(2);
		});
		RackAndMoveBlocksTest.runTo(m.getEngine(), 40);
		assertEquals(List.of("done0 @1.0", "done2 @7.0", "done3 @8.0", "done4 @9.0", "done1 @20.0", "done5 @35.0"), m.log);
	}

	/** Runs the action at the given model time. */
	static void at(Agent root, double time, Runnable action) {
		new DynamicEvent(root, time) {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				super.execute();
				action.run();
			}
		};
	}

	@Test
	void priorityQueueReleasesThroughTheHoldIntoWaitUntilFreed() {
		Model m = new Model();
		m.priorities = new double[] { 1, 5, 3, 5 };
		Source<Item> source = m.source();
		Queue<Item> queue = m.add(new Queue<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double priority(Item item) {
				return item.priority;
			}
		});
		queue.queuing = Queue.QUEUING_PRIORITY;
		Hold<Item> hold = m.add(new Hold<Item>(m.getEngine(), m, null));
		hold.mode = Hold.MANUAL;
		hold.initiallyBlocked = true;
		Wait<Item> wait = m.add(new Wait<Item>(m.getEngine(), m, null));
		m.connect(source.out, queue.in, queue.out, hold.in, hold.out, wait.in, wait.out, m.sink().in);
		run(m);
		source.inject(4);
		assertEquals(4, queue.size());
		hold.unblock();
		assertEquals(4, wait.size());
		wait.free(wait.get(1));
		assertEquals(Arrays.asList(3), m.sunk);
		wait.freeAll();
		// priorities 5, 5 (in order of arrival), 3, 1
		assertEquals(Arrays.asList(3, 1, 2, 0), m.sunk);
		assertEquals(0, wait.size());
	}

	@Test
	void fullPriorityQueuePreemptsItsLowestAndTimesOutAndWaitTimesOutWhatItTook() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		m.priorities = new double[] { 1, 5, 3, 0, 2, 9 };
		Source<Item> source = m.source();
		Queue<Item> queue = m.add(new Queue<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double priority(Item item) {
				return item.priority;
			}

			@Override
			public double timeout(Item item) {
				return 2 + item.number;
			}
		});
		queue.queuing = Queue.QUEUING_PRIORITY;
		queue.capacity = 3;
		queue.enableTimeout = true;
		queue.enablePreemption = true;
		Hold<Item> hold = m.add(new Hold<Item>(m.getEngine(), m, null));
		hold.mode = Hold.MANUAL;
		hold.initiallyBlocked = true;
		Wait<Item> wait = m.add(new Wait<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public double timeout(Item item) {
				return item.number;
			}
		});
		wait.enableTimeout = true;
		m.connect(source.out, queue.in, queue.out, hold.in, hold.out, wait.in, wait.out, m.sink().in,
				queue.outTimeout, m.loggingSink("queueTimeout").in, queue.outPreempted, m.loggingSink("preempted").in,
				wait.outTimeout, m.loggingSink("waitTimeout").in);
		FlowBlocksTest.run(m);
		source.inject(5);
		at(m, 1.5, () -> source.inject(1));
		at(m, 3.5, () -> hold.unblock());
		RackAndMoveBlocksTest.runTo(m.getEngine(), 20);
		// 3 (priority 0) finds 0, 1, 2 in the full queue and is the lowest; 4 (2) preempts 0 (1);
		// 5 (9) preempts 4; 1 times out at 3; 5 and 2 go on to the wait at 3.5 and time out there
		// only, 5 at 8.5 when its time in the queue would have ended too
		assertEquals(List.of("preempted3 @0.0", "preempted0 @0.0", "preempted4 @1.5", "queueTimeout1 @3.0",
				"waitTimeout2 @5.5", "waitTimeout5 @8.5"), m.log);
	}

	@Test
	void selectOutputsRouteByConditionExitNumberAndChoice() {
		Model m = new Model();
		Source<Item> source = m.source();
		SelectOutput<Item> select = m.add(new SelectOutput<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean condition(Item item) {
				return item.number % 2 == 0;
			}
		});
		select.conditionIsProbabilistic = false;
		SelectOutput5<Item> select5 = m.add(new SelectOutput5<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public int exitNumber(Item item) {
				return item.number / 2 % 5 + 1;
			}
		});
		select5.type = SelectOutput5.TYPE_EXIT_NUMBER;
		SelectOutputOut<Item> first = m.add(new SelectOutputOut<Item>(m.getEngine(), m, null));
		SelectOutputOut<Item> other = m.add(new SelectOutputOut<Item>(m.getEngine(), m, null));
		SelectOutputIn<Item> selectIn = m.add(new SelectOutputIn<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public SelectOutputOut choice(Item item) {
				return item.number % 3 == 0 ? first : other;
			}
		});
		selectIn.conditionIsProbabilistic = false;
		first.selectOutputIn = selectIn;
		other.selectOutputIn = selectIn;
		List<Sink<Item>> sinks = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			sinks.add(m.sink());
		}
		m.connect(source.out, select.in, select.outT, select5.in, select.outF, selectIn.in,
				select5.out1, sinks.get(0).in, select5.out2, sinks.get(1).in, select5.out3, sinks.get(2).in,
				select5.out4, sinks.get(3).in, select5.out5, sinks.get(4).in,
				first.out, sinks.get(5).in, other.out, sinks.get(6).in);
		run(m);
		source.inject(14);
		// the even numbers 0..12 go to exits 1, 2, 3, 4, 5, 1, 2; of the odd ones 3 and 9 are the
		// first choice
		long[] counts = new long[7];
		for (int i = 0; i < 7; i++) {
			counts[i] = sinks.get(i).count();
		}
		assertEquals(Arrays.toString(new long[] { 2, 2, 1, 1, 1, 2, 5 }), Arrays.toString(counts));
	}

	@Test
	void splitCopiesAndBatchesAreTakenApartInTheirOrder() {
		Model m = new Model();
		Source<Item> source = m.source();
		Split<Item, Agent> split = m.add(new Split<Item, Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public int numberOfCopies(Item item) {
				return 2;
			}
		});
		Batch<Item, Agent> batch = m.add(new Batch<Item, Agent>(m.getEngine(), m, null));
		batch.batchSize = 3;
		Unbatch<Agent, Item> unbatch = m.add(new Unbatch<Agent, Item>(m.getEngine(), m, null));
		Sink<Agent> copies = m.add(new Sink<Agent>(m.getEngine(), m, null));
		m.connect(source.out, split.in, split.outCopy, copies.in, split.out, batch.in, batch.out, unbatch.in, unbatch.out, m.sink().in);
		run(m);
		source.inject(7);
		assertEquals(14, copies.count());
		// two full batches of 3 are formed and taken apart in the order they were batched; the
		// 7th item waits in the batch
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), m.sunk);
		assertEquals(1, batch.size());
	}

	@Test
	void restrictedAreaTimeMeasureAndExitToAnotherFlowchart() {
		Model m = new Model();
		Source<Item> source = m.source();
		RestrictedAreaStart<Item> areaStart = m.add(new RestrictedAreaStart<Item>(m.getEngine(), m, null));
		areaStart.capacity = 2;
		TimeMeasureStart<Item> measureStart = m.add(new TimeMeasureStart<Item>(m.getEngine(), m, null));
		Wait<Item> wait = m.add(new Wait<Item>(m.getEngine(), m, null));
		TimeMeasureEnd<Item> measureEnd = m.add(new TimeMeasureEnd<Item>(m.getEngine(), m, null));
		measureEnd.startObjects = new TimeMeasureStart[] { measureStart };
		RestrictedAreaEnd<Item> areaEnd = m.add(new RestrictedAreaEnd<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public RestrictedAreaStart<Item> restrictedAreaStart() {
				return areaStart;
			}
		});
		List<Item> exited = new ArrayList<>();
		Exit<Item> exit = m.add(new Exit<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void onExit(Item item) {
				exited.add(item);
			}
		});
		Enter<Item> enter = m.add(new Enter<Item>(m.getEngine(), m, null));
		m.connect(source.out, areaStart.in, areaStart.out, measureStart.in, measureStart.out, wait.in,
				wait.out, measureEnd.in, measureEnd.out, areaEnd.in, areaEnd.out, exit.in, enter.out, m.sink().in);
		run(m);
		source.inject(5);
		assertEquals(2, areaStart.entitiesInside());
		assertEquals(3, source.entityQueueSize());
		// the two freed leave the area, and two more come in from the source
		wait.freeAll();
		assertEquals(2, exited.size());
		assertEquals(2, areaStart.entitiesInside());
		assertEquals(1, source.entityQueueSize());
		assertEquals(2, measureEnd.distribution.count());
		assertEquals(0.0, measureEnd.distribution.max());
		enter.take(exited.get(1));
		assertEquals(Arrays.asList(1), m.sunk);
	}

	@Test
	void librarySettingsOfTheRootTurnTheBlocksStatisticsOff() {
		Model m = new Model();
		PMLSettings settings = m.add(new PMLSettings(m.getEngine(), m, null));
		settings.enableStatsByDefault = false;
		Delay<Item> delay = m.add(new Delay<Item>(m.getEngine(), m, null));
		Model other = new Model();
		Delay<Item> otherDelay = other.add(new Delay<Item>(other.getEngine(), other, null));
		run(m);
		run(other);
		assertNull(delay.statsUtilization);
		// a root without settings gets the default ones
		assertNotNull(otherDelay.statsUtilization);
	}

	@Test
	void fullLifoQueueWithPreemptionEvictsItsOldestForTheArrival() {
		RackAndMoveBlocksTest.SpaceModel m = new RackAndMoveBlocksTest.SpaceModel();
		Source<Item> source = m.source();
		Queue<Item> queue = m.queue();
		queue.queuing = Queue.QUEUING_LIFO;
		queue.capacity = 1;
		queue.enablePreemption = true;
		Hold<Item> hold = m.add(new Hold<Item>(m.getEngine(), m, null));
		hold.mode = Hold.MANUAL;
		hold.initiallyBlocked = true;
		m.connect(source.out, queue.in, queue.out, hold.in, hold.out, m.sink().in, queue.outPreempted,
				m.loggingSink("preempted").in);
		run(m);
		source.inject(2);
		assertEquals(List.of("preempted0 @0.0"), m.log);
		hold.unblock();
		assertEquals(Arrays.asList(1), m.sunk);
	}
}

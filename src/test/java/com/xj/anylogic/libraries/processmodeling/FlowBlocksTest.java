package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Flowcharts built in a root agent the way a model builds them: blocks created with the root as
 * owner, given their parameters, created, wired out to in, and started with the root. The checks
 * are at model time 0, where entities move through the blocks at once: the engine's run itself is
 * refused in the default runtime mode (Engine.initializeRuntime), so timed jobs are not run here.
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

	/** Root agent: the test adds blocks in build(), and they are created and started with it. */
	static class Model extends Agent {
		private static final long serialVersionUID = 1L;
		final List<DEBlock> blocks = new ArrayList<>();
		final List<Integer> sunk = new ArrayList<>();
		double[] priorities = new double[100];
		int created;

		Model() {
			super(new Engine(), null, null);
		}

		<B extends DEBlock> B add(B block) {
			block.setParametersToDefaultValues();
			blocks.add(block);
			return block;
		}

		Source<Item> source() {
			Source<Item> source = add(new Source<Item>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public Agent newEntity() {
					int n = created++;
					return new Item(n, priorities[n]);
				}
			});
			source.arrivalType = Source.MANUAL;
			return source;
		}

		Sink<Item> sink() {
			return add(new Sink<Item>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public void onEnter(Item item) {
					sunk.add(item.number);
				}
			});
		}

		void build() {
		}

		void wire() {
		}

		@Override
		public void create() {
			super.create();
			build();
			for (DEBlock block : blocks) {
				block.create();
			}
			wire();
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
	void fullQueueLeavesTheRestInTheSource() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Queue<Item> queue; Delay<Item> delay; Sink<Item> sink;
			@Override void build() {
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				queue.capacity = 3;
				delay = add(new Delay<Item>(getEngine(), this, null));
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(delay.in);
				delay.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(6);
		// the delay takes 1 (its capacity), the queue 3, and 2 stay in the source
		assertEquals(1, m.delay.size());
		assertEquals(3, m.queue.size());
		assertEquals(2, m.source.entityQueueSize());
	}

	@Test
	void selectOutputRoutesByCondition() {
		class M extends Model {
			Source<Item> source; SelectOutput<Item> select; Sink<Item> even; Sink<Item> odd;
			@Override void build() {
				source = source();
				select = add(new SelectOutput<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public boolean condition(Item item) {
						return item.number % 2 == 0;
					}
				});
				select.conditionIsProbabilistic = false;
				even = sink();
				odd = sink();
			}
			@Override void wire() {
				source.out.connect(select.in);
				select.outT.connect(even.in);
				select.outF.connect(odd.in);
			}
		}
		M m = run(new M());
		m.source.inject(5);
		assertEquals(3, m.even.count());
		assertEquals(2, m.odd.count());
	}

	@Test
	void priorityQueueReleasesHighestPriorityFirst() {
		class M extends Model {
			Source<Item> source; Queue<Item> queue; Hold<Item> hold; Sink<Item> sink;
			@Override void build() {
				priorities = new double[] { 1, 5, 3, 5 };
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public double priority(Item item) {
						return item.priority;
					}
				});
				queue.queuing = Queue.QUEUING_PRIORITY;
				hold = add(new Hold<Item>(getEngine(), this, null));
				hold.mode = Hold.MANUAL;
				hold.initiallyBlocked = true;
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(hold.in);
				hold.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(4);
		assertEquals(4, m.queue.size());
		m.hold.unblock();
		// priorities 5, 5 (in order of arrival), 3, 1
		assertEquals(Arrays.asList(1, 3, 2, 0), m.sunk);
	}

	@Test
	void waitKeepsEntitiesUntilFreed() {
		class M extends Model {
			Source<Item> source; Wait<Item> wait; Sink<Item> sink;
			@Override void build() {
				source = source();
				wait = add(new Wait<Item>(getEngine(), this, null));
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(wait.in);
				wait.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(3);
		assertEquals(3, m.wait.size());
		m.wait.free(m.wait.get(1));
		assertEquals(Arrays.asList(1), m.sunk);
		m.wait.freeAll();
		assertEquals(3, m.sunk.size());
		assertEquals(0, m.wait.size());
	}

	@Test
	void splitSendsOriginalsAndCopies() {
		class M extends Model {
			Source<Item> source; Split<Item, Agent> split; Sink<Item> originals; Sink<Agent> copies;
			@Override void build() {
				source = source();
				split = add(new Split<Item, Agent>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public int numberOfCopies(Item item) {
						return 2;
					}
				});
				originals = sink();
				copies = add(new Sink<Agent>(getEngine(), this, null));
			}
			@Override void wire() {
				source.out.connect(split.in);
				split.out.connect(originals.in);
				split.outCopy.connect(copies.in);
			}
		}
		M m = run(new M());
		m.source.inject(3);
		assertEquals(3, m.originals.count());
		assertEquals(6, m.copies.count());
	}

	@Test
	void batchAndUnbatchRegroupEntities() {
		class M extends Model {
			Source<Item> source; Batch<Item, Agent> batch; Unbatch<Agent, Item> unbatch; Sink<Item> sink;
			@Override void build() {
				source = source();
				batch = add(new Batch<Item, Agent>(getEngine(), this, null));
				batch.batchSize = 3;
				unbatch = add(new Unbatch<Agent, Item>(getEngine(), this, null));
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(batch.in);
				batch.out.connect(unbatch.in);
				unbatch.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(7);
		// two full batches of 3 are formed and taken apart; the 7th item waits in the batch
		assertEquals(6, m.sink.count());
		assertEquals(1, m.batch.size());
	}

	@Test
	void restrictedAreaAdmitsUpToItsCapacity() {
		class M extends Model {
			Source<Item> source; RestrictedAreaStart<Item> start; Wait<Item> wait; RestrictedAreaEnd<Item> end; Sink<Item> sink;
			@Override void build() {
				source = source();
				start = add(new RestrictedAreaStart<Item>(getEngine(), this, null));
				start.capacity = 2;
				wait = add(new Wait<Item>(getEngine(), this, null));
				end = add(new RestrictedAreaEnd<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public RestrictedAreaStart<Item> restrictedAreaStart() {
						return start;
					}
				});
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(start.in);
				start.out.connect(wait.in);
				wait.out.connect(end.in);
				end.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(5);
		assertEquals(2, m.start.entitiesInside());
		assertEquals(3, m.source.entityQueueSize());
		// the two freed leave the area, and two more come in from the source
		m.wait.freeAll();
		assertEquals(2, m.sink.count());
		assertEquals(2, m.start.entitiesInside());
		assertEquals(1, m.source.entityQueueSize());
	}

	@Test
	void exitedAgentCanEnterAnotherFlowchart() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Exit<Item> exit; Enter<Item> enter; Sink<Item> sink;
			final List<Item> exited = new ArrayList<>();
			@Override void build() {
				source = source();
				exit = add(new Exit<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public void onExit(Item item) {
						exited.add(item);
					}
				});
				enter = add(new Enter<Item>(getEngine(), this, null));
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(exit.in);
				enter.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(2);
		assertEquals(2, m.exited.size());
		m.enter.take(m.exited.get(1));
		assertEquals(Arrays.asList(1), m.sunk);
	}

	@Test
	void timeMeasureEndRecordsEachAgentThatPassedTheStart() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; TimeMeasureStart<Item> start; TimeMeasureEnd<Item> end; Sink<Item> sink;
			@Override void build() {
				source = source();
				start = add(new TimeMeasureStart<Item>(getEngine(), this, null));
				end = add(new TimeMeasureEnd<Item>(getEngine(), this, null));
				end.startObjects = new TimeMeasureStart[] { start };
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(start.in);
				start.out.connect(end.in);
				end.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(3);
		assertEquals(3, m.sink.count());
		assertEquals(3, m.end.distribution.count());
		assertEquals(0.0, m.end.distribution.max());
	}

	@Test
	void selectOutput5SendsEachAgentToTheExitItsNumberNames() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; SelectOutput5<Item> select; Sink<Item>[] sinks;
			@Override @SuppressWarnings("unchecked") void build() {
				source = source();
				select = add(new SelectOutput5<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public int exitNumber(Item item) {
						return item.number % 5 + 1;
					}
				});
				select.type = SelectOutput5.TYPE_EXIT_NUMBER;
				sinks = new Sink[5];
				for (int i = 0; i < 5; i++) {
					sinks[i] = sink();
				}
			}
			@Override void wire() {
				source.out.connect(select.in);
				select.out1.connect(sinks[0].in);
				select.out2.connect(sinks[1].in);
				select.out3.connect(sinks[2].in);
				select.out4.connect(sinks[3].in);
				select.out5.connect(sinks[4].in);
			}
		}
		M m = run(new M());
		m.source.inject(7);
		// numbers 0..6 go to exits 1, 2, 3, 4, 5, 1, 2
		long[] counts = new long[5];
		for (int i = 0; i < 5; i++) {
			counts[i] = m.sinks[i].count();
		}
		assertEquals(Arrays.toString(new long[] { 2, 2, 1, 1, 1 }), Arrays.toString(counts));
	}

	@Test
	void lifoQueueReleasesTheLastArrivalFirst() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Queue<Item> queue; Hold<Item> hold; Sink<Item> sink;
			@Override void build() {
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				queue.queuing = Queue.QUEUING_LIFO;
				hold = add(new Hold<Item>(getEngine(), this, null));
				hold.mode = Hold.MANUAL;
				hold.initiallyBlocked = true;
				sink = sink();
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(hold.in);
				hold.out.connect(sink.in);
			}
		}
		M m = run(new M());
		m.source.inject(4);
		m.hold.unblock();
		assertEquals(Arrays.asList(3, 2, 1, 0), m.sunk);
	}

	@Test
	void selectOutputInSendsEachAgentThroughTheChosenOutput() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> source; SelectOutputIn<Item> select; SelectOutputOut<Item> first; SelectOutputOut<Item> other;
			Sink<Item> firstSink; Sink<Item> otherSink;
			@Override void build() {
				source = source();
				select = add(new SelectOutputIn<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public SelectOutputOut choice(Item item) {
						return item.number % 3 == 0 ? first : other;
					}
				});
				select.conditionIsProbabilistic = false;
				first = add(new SelectOutputOut<Item>(getEngine(), this, null));
				first.selectOutputIn = select;
				other = add(new SelectOutputOut<Item>(getEngine(), this, null));
				other.selectOutputIn = select;
				firstSink = sink();
				otherSink = sink();
			}
			@Override void wire() {
				source.out.connect(select.in);
				first.out.connect(firstSink.in);
				other.out.connect(otherSink.in);
			}
		}
		M m = run(new M());
		m.source.inject(6);
		assertEquals(2, m.firstSink.count());
		assertEquals(4, m.otherSink.count());
	}
}


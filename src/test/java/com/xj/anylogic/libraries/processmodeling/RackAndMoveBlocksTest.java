package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.PalletRackDirection;
import com.xj.anylogic.engine.markup.PalletRackLocation;
import com.xj.anylogic.engine.markup.PalletRackType;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.markup.PointNode;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Match timeouts, Assembler, Conveyor, MoveTo and the rack blocks in flowcharts built as a model
 * builds them (see {@link FlowBlocksTest}). Every way to run the engine passes its runtime-mode
 * check first, which refuses the run in this build; the timed jobs are run behind it, through the
 * engine's own event loop step on the started model.
 */
class RackAndMoveBlocksTest {

	/** Processes the events of the started model until the stop time */
	static void runTo(Engine engine, double stopTime) {
		engine.setStopTime(stopTime);
		try {
			Method step = Engine.class.getDeclaredMethod("processNextEvent");
			step.setAccessible(true);
			while ((Boolean) step.invoke(engine)) {
				// next event
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A root with a continuous space: it needs its top-level presentation group, as generated code defines it. */
	static class SpaceModel extends Model {
		private static final long serialVersionUID = 1L;
		final List<String> log = new ArrayList<>();
		final ShapeTopLevelPresentationGroup presentation = new ShapeTopLevelPresentationGroup(this, true, 0, 0, 0, 0);

		@Override
		public Object getPersistentShape(int id) {
			return id == 0 ? presentation : super.getPersistentShape(id);
		}

		@Override
		public void create() {
			setupSpace(500, 500);
			super.create();
		}

		<T extends Agent> Sink<T> loggingSink(String what) {
			return add(new Sink<T>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;

				@Override
				public void onEnter(T agent) {
					log.add(what + ((Item) agent).number + " @" + time());
				}
			});
		}
	}

	@Test
	void matchSendsAnUnmatchedSecondEntityOutAfterItsTimeout() {
		class M extends SpaceModel {
			private static final long serialVersionUID = 1L;
			Source<Item> first; Source<Item> second; Match<Item, Item> match;
			@Override void build() {
				first = source();
				second = source();
				match = add(new Match<Item, Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public boolean matchCondition(Item a, Item b) {
						return false;
					}
					@Override
					public double timeout2(Item b) {
						return 4;
					}
					@Override
					public void onExitTimeout2(Item b) {
						log.add("timeout" + b.number + " @" + time());
					}
				});
				match.enableTimeout2 = true;
			}
			@Override void wire() {
				first.out.connect(match.in1);
				second.out.connect(match.in2);
				match.out1.connect(loggingSink("out1-").in);
				match.out2.connect(loggingSink("out2-").in);
				match.outTimeout2.connect(loggingSink("timedOut").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.first.inject(1);
		m.second.inject(1);
		runTo(m.getEngine(), 10);
		// nothing matches; only the second queue has a timeout
		assertEquals(List.of("timeout1 @4.0", "timedOut1 @4.0"), m.log);
		assertEquals(1, m.match.size1());
		assertEquals(0, m.match.size2());
	}

	@Test
	void assemblerBuildsProductsOfTheGivenQuantitiesAndDelaysThem() {
		class M extends SpaceModel {
			private static final long serialVersionUID = 1L;
			Source<Item> parts1; Source<Item> parts2; Assembler<Item, Item, Item, Agent, Agent, Agent> assembler;
			int products = 100;
			@Override void build() {
				parts1 = source();
				parts2 = source();
				assembler = add(new Assembler<Item, Item, Item, Agent, Agent, Agent>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public Agent newEntity(Queue<Item> q1, Queue<Item> q2, Queue<Agent> q3, Queue<Agent> q4, Queue<Agent> q5) {
						log.add("assembled " + q1.size() + "+" + q2.size() + " @" + time());
						return new Item(products++, 0);
					}
					@Override
					public double delayTime(Item product) {
						return 2.5;
					}
				});
				assembler.quantity1 = 2;
				assembler.quantity2 = 1;
				assembler.quantity3 = 0;
				assembler.quantity4 = 0;
				assembler.quantity5 = 0;
			}
			@Override void wire() {
				parts1.out.connect(assembler.in1);
				parts2.out.connect(assembler.in2);
				assembler.out.connect(loggingSink("product").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.parts1.inject(5);
		m.parts2.inject(2);
		runTo(m.getEngine(), 10);
		// 5 + 2 parts make two products of 2 + 1; one part of the first kind is left
		assertEquals(List.of("assembled 2+1 @0.0", "assembled 2+1 @0.0", "product100 @2.5", "product101 @2.5"), m.log);
		assertEquals(1, m.assembler.queueSize(1));
		assertEquals(0, m.assembler.queueSize(2));
	}

	@Test
	void conveyorSpacesEntitiesByTheirLengthAndHoldsThemWhileStopped() {
		class M extends SpaceModel {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Queue<Item> queue; Conveyor<Item> conveyor;
			@Override void build() {
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				conveyor = add(new Conveyor<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public double entityLength(Item item) {
						return 4;
					}
					@Override
					public void onEnter(Item item) {
						log.add("in" + item.number + " @" + time());
					}
				});
				conveyor.length = 100;
				conveyor.speed = 10;
				conveyor.accumulating = true;
				conveyor.changeLengthOfEntity = true;
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(conveyor.in);
				conveyor.out.connect(loggingSink("out").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(3);
		new DynamicEvent(m, 5) {
			@Override
			public void execute() {
				super.execute();
				m.conveyor.stop();
			}
		};
		new DynamicEvent(m, 7) {
			@Override
			public void execute() {
				super.execute();
				m.conveyor.resume();
			}
		};
		runTo(m.getEngine(), 20);
		// an entity 4 long takes 0.4 to enter at speed 10; 100 / 10 on the belt plus 2 stopped
		assertEquals(List.of("in0 @0.0", "in1 @0.4", "in2 @0.8", "out0 @12.0", "out1 @12.4", "out2 @12.8"), m.log);
	}

	@Test
	void moveToGoesAlongTheNetworkToTheNodeAtTheGivenSpeed() {
		class M extends SpaceModel {
			private static final long serialVersionUID = 1L;
			Source<Item> source; MoveTo<Item> move; PointNode a, b, c;
			@Override void build() {
				a = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0);
				b = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 0, 0);
				c = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 100, 0);
				new Network(this, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, b, c, path(this, a, b), path(this, b, c));
				source = source();
				move = add(new MoveTo<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public Node destinationNode(Item item) {
						return c;
					}
					@Override
					public boolean setSpeed(Item item) {
						return true;
					}
					@Override
					public double speed(Item item) {
						return 20;
					}
				});
			}
			@Override void wire() {
				source.out.connect(move.in);
				move.out.connect(loggingSink("arrived").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(1);
		Item item = (Item) m.move.delay.get(0);
		runTo(m.getEngine(), 20);
		// from a along a-b and b-c: 200 at 20
		assertEquals(List.of("arrived0 @10.0"), m.log);
		assertEquals(100, item.getX(), 1e-9);
		assertEquals(100, item.getY(), 1e-9);
	}

	static Path path(Agent owner, PointNode from, PointNode to) {
		MarkupSegmentLine line = new MarkupSegmentLine(from.getX(), from.getY(), 0, to.getX(), to.getY(), 0);
		line.initialize();
		return new Path(owner, ShapeDrawMode.SHAPE_DRAW_2D, true, true, PathDrawingType.PATH_LINE, Color.gray, 1, from, to, line);
	}

	/**
	 * A root with a rack of 2 cells and 3 levels, 10 wide, 10 deep and 20 high, from x = -5 (cell 0 is
	 * centred on x = 0), along an aisle path at y = -5.
	 */
	static class RackModel extends SpaceModel {
		private static final long serialVersionUID = 1L;
		PalletRack rack;
		PointNode aisleStart;
		RackSystem<Item> racks;

		@Override
		void build() {
			rack = new PalletRack(this, ShapeDrawMode.SHAPE_DRAW_2D, true, -5, 0, 0, 20, 10, 10, 20, 0,
					PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT,
					10, 10, 10, 2, 3, 1, Color.red, Color.black);
			aisleStart = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, -5, -5, 0);
			PointNode aisleEnd = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 15, -5, 0);
			new Network(this, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, aisleStart, aisleEnd, path(this, aisleStart, aisleEnd), rack);
			racks = add(new RackSystem<Item>(getEngine(), this, null));
			racks.palletRacks = new PalletRack[] { rack };
		}
	}

	@Test
	void rackSystemReservesPutsAndRemovesInCells() {
		RackModel m = FlowBlocksTest.run(new RackModel());
		RackSystem<Item> racks = m.racks;
		Item item = new Item(0, 0);
		item.createAndStart(m);
		assertEquals(6, racks.capacity());
		// the search fills a position level by level before the next position
		assertCell(0, 0, 0, racks.getFreeCell(true));
		racks.reserve(0, 0, 0, false);
		assertEquals(1, racks.reserved());
		assertCell(0, 0, 1, racks.getFreeCell(true));
		assertCell(0, 1, 0, racks.getFreeCell(false));
		assertThrows(RuntimeException.class, () -> racks.reserve(0, 0, 0, false));
		// putting into the reserved cell takes the reservation
		racks.put(0, 0, 0, false, item);
		assertEquals(0, racks.reserved());
		assertEquals(1, racks.size());
		assertCell(0, 0, 0, racks.getCellOf(item));
		assertEquals(0, item.getX(), 1e-9);
		assertEquals(5, item.getY(), 1e-9);
		Position entry = racks.getPositionAtCellEntry(0, 1, 2, true, null);
		assertEquals(10, entry.x, 1e-9);
		assertEquals(0, entry.y, 1e-9);
		assertEquals(40, entry.z, 1e-9);
		assertSame(item, racks.removeFromCell(0, 0, 0, false));
		assertEquals(0, racks.size());
		assertNull(racks.getCellOf(item));
	}

	private static void assertCell(int row, int position, int level, PalletRackLocation cell) {
		assertEquals(List.of(row, position, level), List.of(cell.row, cell.position, cell.level));
	}

	@Test
	void rackStoreAndRackPickMoveAgentsIntoCellsAndOut() {
		class M extends RackModel {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Queue<Item> queue; RackStore<Item> store; RackPick<Item> pick;
			@Override void build() {
				super.build();
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				store = add(new RackStore<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public double delayTime(Item item) {
						return 1;
					}
					@Override
					public void onExit(Item item) {
						PalletRackLocation cell = racks.getCellOf(item);
						log.add("stored" + item.number + " @" + time() + " in " + cell.position + "/" + cell.level);
					}
				});
				store.palletRack = racks;
				pick = add(new RackPick<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public double delayTime(Item item) {
						return 2;
					}
					@Override
					public double destinationY(Item item) {
						return 50;
					}
				});
				pick.palletRack = racks;
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(store.in);
				store.out.connect(pick.in);
				pick.out.connect(loggingSink("picked").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(2);
		// both cells are reserved at once, and the agents go at speed 10 to the cell entries
		assertEquals(2, m.racks.reserved());
		runTo(m.getEngine(), 20);
		// from (0, 0, 0) the cell entries are (0, 0, 0) and (0, 0, 20): 0 and 2; then 1 to store;
		// after 2 to pick, from the cell (0, 5, z) to (0, 50, 0) takes sqrt(2025 + z * z) / 10
		assertEquals(List.of("stored0 @1.0 in 0/0", "stored1 @3.0 in 0/1",
				"picked0 @7.5", "picked1 @" + (5 + Math.sqrt(2425) / 10)), m.log);
		assertEquals(0, m.racks.size());
		assertEquals(0, m.racks.reserved());
	}

	@Test
	void rackStoreAndRackPickSendTheSeizedUnitAlongTheAisleToTheCell() {
		class M extends RackModel {
			private static final long serialVersionUID = 1L;
			Source<Item> source; Queue<Item> queue; RackStore<Item> store; RackPick<Item> pick; ResourcePool<Agent> forklifts;
			@Override void build() {
				super.build();
				forklifts = add(new ResourcePool<Agent>(getEngine(), this, null));
				forklifts.type = ResourcePool.RESOURCE_MOVING;
				forklifts.capacity = 1;
				forklifts.homeNodes = new Node[] { aisleStart };
				source = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				store = add(new RackStore<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public ResourcePool[][] resourceSets(Item item) {
						return new ResourcePool[][] { { forklifts } };
					}
					@Override
					public void onExit(Item item) {
						Agent unit = forklifts.iterator().next();
						log.add("stored" + item.number + " @" + time() + " unit at (" + unit.getX() + ", " + unit.getY() + ")");
					}
					@Override
					public double delayTime(Item item) {
						return 1;
					}
				});
				store.palletRack = racks;
				store.useResources = true;
				pick = add(new RackPick<Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public ResourcePool[][] resourceSets(Item item) {
						return new ResourcePool[][] { { forklifts } };
					}
					@Override
					public double delayTime(Item item) {
						return 2;
					}
					@Override
					public double destinationY(Item item) {
						return 50;
					}
					@Override
					public void onPick(Item item) {
						Agent unit = forklifts.iterator().next();
						log.add("pick" + item.number + " @" + time() + " unit at (" + unit.getX() + ", " + unit.getY() + ")");
					}
				});
				pick.palletRack = racks;
				pick.useResources = true;
			}
			@Override void wire() {
				source.out.connect(queue.in);
				queue.out.connect(store.in);
				store.out.connect(pick.in);
				pick.out.connect(loggingSink("picked").in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.source.inject(1);
		runTo(m.getEngine(), 20);
		// store: the unit goes from home (-5, -5) to its place beside the agent, (-10, 0): sqrt(50)
		// at 10; the agent takes it to the aisle at (0, -5): 5; the cell entry (0, 0, 0) is on the
		// ground, so no lift; 1 to store. The released unit goes home, (0, 0) -> (0, -5) -> (-5, -5),
		// before the pick takes it back to the aisle and the cell entry: 20 at 10; then 2 to pick
		// and 45 to (0, 50) at 10
		double stored = Math.sqrt(50) / 10 + 0.5 + 1;
		assertEquals(List.of("stored0 @" + stored + " unit at (0.0, 0.0)", "pick0 @" + (stored + 4) + " unit at (0.0, 0.0)",
				"picked0 @" + (stored + 8.5)), m.log);
		assertEquals(0, m.forklifts.busy());
	}
}

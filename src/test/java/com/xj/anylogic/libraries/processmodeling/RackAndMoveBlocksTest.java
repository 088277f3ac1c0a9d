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
import com.xj.anylogic.engine.runs.BehindGate;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Match, Combine, Assembler, Conveyor, MoveTo and the rack blocks in flowcharts built as a model
 * builds them (see {@link FlowBlocksTest}). Every way to run the engine passes its runtime-mode
 * check first, which refuses the run in this build; the timed jobs are run behind it, through the
 * engine's own event loop step on the started model.
 */
class RackAndMoveBlocksTest {

	/** Processes the events of the started model until the stop time */
	static void runTo(Engine engine, double stopTime) {
		engine.setStopTime(stopTime);
		BehindGate.runToStopTime(engine);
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
					log.add(what + ((Item) agent).number + " @" + time() + unit());
				}
			});
		}

		/** Where the resource unit is, in models that have one. */
		String unit() {
			return "";
		}
	}

	@Test
	void matchPairsByConditionAndSendsAnUnmatchedSecondEntityOutAfterItsTimeout() {
		SpaceModel m = new SpaceModel();
		Source<Item> first = m.source();
		Source<Item> second = m.source();
		Match<Item, Item> match = m.add(new Match<Item, Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean matchCondition(Item a, Item b) {
				// items are numbered across both sources: 0..1 from the first, 2..4 from the second
				return b.number - a.number == 3;
			}
			@Override
			public double timeout2(Item b) {
				return 4;
			}
			@Override
			public void onExitTimeout2(Item b) {
				m.log.add("timeout" + b.number + " @" + time());
			}
		});
		match.enableTimeout2 = true;
		m.connect(first.out, match.in1, second.out, match.in2, match.out1, m.loggingSink("out1-").in,
				match.out2, m.loggingSink("out2-").in, match.outTimeout2, m.loggingSink("timedOut").in);
		FlowBlocksTest.run(m);
		first.inject(2);
		second.inject(3);
		runTo(m.getEngine(), 10);
		// 0-3 and 1-4 match at once; 2 waits in the second queue until its timeout
		assertEquals(List.of("out1-0 @0.0", "out2-3 @0.0", "out1-1 @0.0", "out2-4 @0.0", "timeout2 @4.0", "timedOut2 @4.0"), m.log);
		assertEquals(0, match.size1());
		assertEquals(0, match.size2());
	}

	@Test
	void combineJoinsEveryPairThatArrivesAtTheSameTime() {
		Model m = new Model();
		Source<Item> first = m.source();
		Queue<Item> queue = m.queue();
		Source<Item> second = m.source();
		Combine<Item, Item, Item> combine = m.add(new Combine<Item, Item, Item>(m.getEngine(), m, null));
		combine.combineMode = Combine.CombineMode.ENTITY1;
		m.connect(first.out, queue.in, queue.out, combine.in1, second.out, combine.in2, combine.out, m.sink().in);
		FlowBlocksTest.run(m);
		first.inject(3);
		second.inject(3);
		runTo(m.getEngine(), 1);
		// three pairs at time 0; in ENTITY1 mode each pair leaves as its first entity, 0, 1 and 2
		assertEquals(List.of(0, 1, 2), m.sunk);
	}

	@Test
	void combinedEntityLeavesAfterAHeldInputWasRemoved() {
		Model m = new Model();
		Source<Item> first = m.source();
		Source<Item> second = m.source();
		List<Item> seconds = new ArrayList<>();
		Combine<Item, Item, Item> combine = m.add(new Combine<Item, Item, Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			@Override
			public void onEnter2(Item item) {
				seconds.add(item);
			}
		});
		combine.combineMode = Combine.CombineMode.ENTITY1;
		Hold<Item> hold = m.add(new Hold<Item>(m.getEngine(), m, null));
		hold.mode = Hold.MANUAL;
		hold.initiallyBlocked = true;
		m.connect(first.out, combine.in1, second.out, combine.in2, combine.out, hold.in, hold.out, m.sink().in);
		FlowBlocksTest.run(m);
		first.inject(1);
		second.inject(1);
		// the pair waits at the blocked hold while its second input is taken out
		assertSame(seconds.get(0), combine.remove(seconds.get(0)));
		hold.unblock();
		assertEquals(List.of(0), m.sunk);
	}

	@Test
	void assemblerBuildsProductsOfTheGivenQuantitiesAndDelaysThem() {
		SpaceModel m = new SpaceModel();
		Source<Item> parts1 = m.source();
		Source<Item> parts2 = m.source();
		Assembler<Item, Item, Item, Agent, Agent, Agent> assembler = m.add(new Assembler<Item, Item, Item, Agent, Agent, Agent>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			int products;
			@Override
			public Agent newEntity(Queue<Item> q1, Queue<Item> q2, Queue<Agent> q3, Queue<Agent> q4, Queue<Agent> q5) {
				m.log.add("assembled " + q1.size() + "+" + q2.size() + " @" + time());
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
		m.connect(parts1.out, assembler.in1, parts2.out, assembler.in2, assembler.out, m.loggingSink("product").in);
		FlowBlocksTest.run(m);
		parts1.inject(5);
		parts2.inject(2);
		runTo(m.getEngine(), 10);
		// 5 + 2 parts make two products of 2 + 1; one part of the first kind is left
		assertEquals(List.of("assembled 2+1 @0.0", "assembled 2+1 @0.0", "product0 @2.5", "product1 @2.5"), m.log);
		assertEquals(1, assembler.queueSize(1));
		assertEquals(0, assembler.queueSize(2));
	}

	@Test
	void conveyorSpacesEntitiesByTheirLengthAndHoldsThemWhileStopped() {
		SpaceModel m = new SpaceModel();
		Source<Item> source = m.source();
		Queue<Item> queue = m.queue();
		Conveyor<Item> conveyor = m.add(new Conveyor<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			@Override
			public double entityLength(Item item) {
				return 4;
			}
			@Override
			public void onEnter(Item item) {
				m.log.add("in" + item.number + " @" + time());
			}
		});
		conveyor.length = 100;
		conveyor.speed = 10;
		conveyor.accumulating = true;
		conveyor.changeLengthOfEntity = true;
		m.connect(source.out, queue.in, queue.out, conveyor.in, conveyor.out, m.loggingSink("out").in);
		FlowBlocksTest.run(m);
		source.inject(3);
		new DynamicEvent(m, 5) {
			@Override
			public void execute() {
				super.execute();
				conveyor.stop();
			}
		};
		new DynamicEvent(m, 7) {
			@Override
			public void execute() {
				super.execute();
				conveyor.resume();
			}
		};
		runTo(m.getEngine(), 20);
		// an entity 4 long takes 0.4 to enter at speed 10; 100 / 10 on the belt plus 2 stopped
		assertEquals(List.of("in0 @0.0", "in1 @0.4", "in2 @0.8", "out0 @12.0", "out1 @12.4", "out2 @12.8"), m.log);
	}

	@Test
	void conveyorMovesAgainOnceAllItsSuspendedEntitiesAreResumed() {
		SpaceModel m = new SpaceModel();
		Source<Item> source = m.source();
		Conveyor<Item> conveyor = belt(m, source);
		FlowBlocksTest.run(m);
		source.inject(2);
		FlowBlocksTest.at(m, 2, () -> {
			conveyor.suspend(conveyor.get(0));
			conveyor.suspend(conveyor.get(1));
		});
		FlowBlocksTest.at(m, 3, () -> {
			conveyor.resume(conveyor.get(0));
			conveyor.resume(conveyor.get(1));
		});
		runTo(m.getEngine(), 20);
		// 100 / 10 on the belt plus 1 stopped
		assertEquals(List.of("out0 @11.0", "out1 @11.4"), m.log);
	}

	@Test
	void conveyorMovesAgainOnceItsOnlySuspendedEntityIsRemoved() {
		SpaceModel m = new SpaceModel();
		Source<Item> source = m.source();
		Conveyor<Item> conveyor = belt(m, source);
		FlowBlocksTest.run(m);
		source.inject(2);
		FlowBlocksTest.at(m, 2, () -> conveyor.suspend(conveyor.get(1)));
		FlowBlocksTest.at(m, 3, () -> conveyor.remove(1));
		runTo(m.getEngine(), 20);
		// 100 / 10 on the belt plus 1 stopped
		assertEquals(List.of("out0 @11.0"), m.log);
	}

	/**
	 * A belt 100 long at speed 10 that accumulates entities 4 long, fed from the source through a
	 * queue; what leaves it is logged as out.
	 */
	private static Conveyor<Item> belt(SpaceModel m, Source<Item> source) {
		Queue<Item> queue = m.queue();
		Conveyor<Item> conveyor = m.add(new Conveyor<Item>(m.getEngine(), m, null) {
			private static final long serialVersionUID = 1L;
			@Override
			public double entityLength(Item item) {
				return 4;
			}
		});
		conveyor.length = 100;
		conveyor.speed = 10;
		conveyor.accumulating = true;
		conveyor.changeLengthOfEntity = true;
		m.connect(source.out, queue.in, queue.out, conveyor.in, conveyor.out, m.loggingSink("out").in);
		return conveyor;
	}

	@Test
	void moveToGoesAlongTheNetworkToTheNodeAtTheGivenSpeed() {
		SpaceModel m = new SpaceModel();
		PointNode a = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 0, 0, 0);
		PointNode b = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 0, 0);
		PointNode c = new PointNode(m, ShapeDrawMode.SHAPE_DRAW_2D, true, 100, 100, 0);
		new Network(m, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, a, b, c, path(m, a, b), path(m, b, c));
		Source<Item> source = m.source();
		MoveTo<Item> move = m.add(new MoveTo<Item>(m.getEngine(), m, null) {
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
		m.connect(source.out, move.in, move.out, m.loggingSink("arrived").in);
		FlowBlocksTest.run(m);
		source.inject(1);
		Item item = (Item) move.delay.get(0);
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
		final RackSystem<Item> racks = add(new RackSystem<Item>(getEngine(), this, null));
		ResourcePool<Agent> forklifts;
		boolean storingForkliftGoesHome = true;

		@Override
		void build() {
			rack = new PalletRack(this, ShapeDrawMode.SHAPE_DRAW_2D, true, -5, 0, 0, 20, 10, 10, 20, 0,
					PalletRackType.PALLET_RACK_SINGLE_AISLE_LEFT, PalletRackDirection.PALLET_RACK_LEFT_TO_RIGHT,
					10, 10, 10, 2, 3, 1, Color.red, Color.black);
			aisleStart = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, -5, -5, 0);
			start = aisleStart;
			PointNode aisleEnd = new PointNode(this, ShapeDrawMode.SHAPE_DRAW_2D, true, 15, -5, 0);
			new Network(this, "network", ShapeDrawMode.SHAPE_DRAW_2D, 0, false, true, aisleStart, aisleEnd, path(this, aisleStart, aisleEnd), rack);
			racks.palletRacks = new PalletRack[] { rack };
			if (forklifts != null) {
				forklifts.homeNodes = new Node[] { aisleStart };
			}
		}

		/** Where the forklift is, when there is one. */
		@Override
		String unit() {
			if (forklifts == null) {
				return "";
			}
			Agent unit = forklifts.iterator().next();
			return " unit at (" + unit.getX() + ", " + unit.getY() + ", " + unit.getZ() + ")";
		}

		/**
		 * Source -> queue -> store (1 to store) -> pick (2 to pick, then to (0, 50, 0)) -> sink. A
		 * forklift at home at the aisle start carries the items in (and goes home afterwards, if
		 * storingForkliftGoesHome) when forkliftStores is set, and out when forkliftPicks is set; it
		 * lifts and lowers them at 4. The items the forklift works with start at the aisle start,
		 * in the network.
		 */
		Source<Item> storeAndPick(boolean forkliftStores, boolean forkliftPicks) {
			Source<Item> source = source();
			if (forkliftStores || forkliftPicks) {
				forklifts = add(new ResourcePool<Agent>(getEngine(), this, null));
				forklifts.type = ResourcePool.RESOURCE_MOVING;
				forklifts.capacity = 1;
				source.locationType = Source.LOCATION_NODE;
			}
			Queue<Item> queue = queue();
			RackStore<Item> store = add(new RackStore<Item>(getEngine(), this, null) {
				private static final long serialVersionUID = 1L;
				@Override
				public ResourcePool[][] resourceSets(Item item) {
					return new ResourcePool[][] { { forklifts } };
				}
				@Override
				public double delayTime(Item item) {
					return 1;
				}
				@Override
				public boolean movingGoHome(Item item, Agent unit) {
					return storingForkliftGoesHome;
				}
				@Override
				public void onExit(Item item) {
					PalletRackLocation cell = racks.getCellOf(item);
					log.add("stored" + item.number + " @" + time() + " in " + cell.position + "/" + cell.level + unit());
				}
			});
			store.palletRack = racks;
			store.useResources = forkliftStores;
			store.elevationSpeed = 4;
			RackPick<Item> pick = add(new RackPick<Item>(getEngine(), this, null) {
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
					log.add("pick" + item.number + " @" + time() + unit());
				}
			});
			pick.palletRack = racks;
			pick.useResources = forkliftPicks;
			pick.elevationSpeed = 4;
			connect(source.out, queue.in, queue.out, store.in, store.out, pick.in, pick.out, loggingSink("picked").in);
			return source;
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
		RackModel m = new RackModel();
		Source<Item> source = m.storeAndPick(false, false);
		FlowBlocksTest.run(m);
		source.inject(2);
		// both cells are reserved at once, and the agents go at speed 10 to the cell entries
		assertEquals(2, m.racks.reserved());
		runTo(m.getEngine(), 20);
		// from (0, 0, 0) the cell entries are (0, 0, 0) and (0, 0, 20): 0 and 2; then 1 to store;
		// after 2 to pick, from the cell (0, 5, z) to (0, 50, 0) takes sqrt(2025 + z * z) / 10
		assertEquals(List.of("stored0 @1.0 in 0/0", "pick0 @3.0", "stored1 @3.0 in 0/1", "pick1 @5.0",
				"picked0 @7.5", "picked1 @" + (5 + Math.sqrt(2425) / 10)), m.log);
		assertEquals(0, m.racks.size());
		assertEquals(0, m.racks.reserved());
	}

	@Test
	void rackStoreAndRackPickCarryTheAgentWithTheSeizedUnitAndLiftAndLowerItAtTheElevationSpeed() {
		RackModel m = new RackModel();
		Source<Item> source = m.storeAndPick(true, true);
		FlowBlocksTest.run(m);
		// the ground cell is taken, so the item goes to the cell above it, 20 up
		m.racks.reserve(0, 0, 0, false);
		source.inject(1);
		runTo(m.getEngine(), 40);
		// store: the unit goes from home at the aisle start (-5, -5) to its place beside the item
		// there, (-15, -5): 1; it carries the item to the aisle at (0, -5): 0.5, and lifts it to
		// the cell entry (0, 0, 20) at 4: 5; 1 to store. The released unit comes back down to the
		// aisle (sqrt(425) at 10) and goes home (0.5) before the pick takes it back (0.5) and up
		// to the cell entry; then 2 to pick. The item, with the unit attached, comes down from the
		// cell to the aisle at 4: 5, and goes on to (0, 50) with it: 5.5
		double picked = 7.5 + 2 * Math.sqrt(425) / 10 + 1 + 2;
		assertEquals(List.of("stored0 @7.5 in 0/1 unit at (0.0, 0.0, 20.0)", "pick0 @" + picked + " unit at (0.0, 0.0, 20.0)",
				"picked0 @" + (picked + 5 + 5.5) + " unit at (0.0, 50.0, 0.0)"), m.log);
		assertEquals(0, m.forklifts.busy());
	}

	@Test
	void rackStoreBringsTheUnitReleasedAtAnUpperCellBackDownToTheAisle() {
		RackModel m = new RackModel();
		Source<Item> source = m.storeAndPick(true, false);
		m.storingForkliftGoesHome = false;
		FlowBlocksTest.run(m);
		m.racks.reserve(0, 0, 0, false);
		source.inject(1);
		runTo(m.getEngine(), 30);
		// released at the cell entry (0, 0, 20) once the item is stored, the unit does not stay up
		// there: it comes down to the aisle at (0, -5, 0) and waits
		Agent unit = m.forklifts.iterator().next();
		assertEquals(0, unit.getX(), 1e-9);
		assertEquals(-5, unit.getY(), 1e-9);
		assertEquals(0, unit.getZ(), 1e-9);
		assertEquals(0, m.forklifts.busy());
	}
}

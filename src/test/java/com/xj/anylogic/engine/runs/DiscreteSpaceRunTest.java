package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.CellDirection;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.LayoutType;
import com.xj.anylogic.engine.MessageDeliveryType;
import com.xj.anylogic.engine.NeighborhoodType;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A population in a discrete space of 3 by 4 cells laid out in row order: cells, moves,
 * neighbors, messages to neighbors and swaps.
 */
class DiscreteSpaceRunTest {

	static class Cell extends Agent {
		final List<String> log;

		Cell(List<String> log) {
			this.log = log;
		}

		@Override
		public void onReceive(Object message, Agent sender) {
			log.add(getIndex() + " got " + message + " from " + sender.getIndex());
		}
	}

	static class Main extends SpaceRoot {
		final AgentArrayList<Cell> cells = new AgentArrayList<>(this);

		Main(Engine engine) {
			super(engine);
		}

		@Override
		public void create() {
			setupSpace(10, 20, 3, 4, NeighborhoodType.NEIGHBORHOOD_EUCLIDEAN);
			setLayoutType(LayoutType.LAYOUT_ARRANGED);
			cells.setEnvironment(this);
			for (int i = 0; i < 5; i++) {
				new Cell(log).goToPopulation(cells);
			}
		}
	}

	@Test
	void agentsOccupyCellsAndMoveBetweenThem() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);

		Agent a0 = root.cells.get(0);
		Agent a4 = root.cells.get(4);
		// row order: agent 4 is in row 1, column 0
		assertEquals(1, a4.getR());
		assertEquals(0, a4.getC());
		assertSame(a4, root.getAgentAtCell(1, 0));
		assertEquals(5.0, a4.getX());
		assertEquals(30.0, a4.getY());

		// Euclidean neighborhood: agents 1 (east) and 4 (south) of agent 0
		assertEquals(2, a0.getNeighbors().length);
		assertSame(a4, a0.getAgentNextToMe(CellDirection.SOUTH));
		a0.deliver("hi", MessageDeliveryType.ALL_NEIGHBORS);
		assertEquals(List.of("1 got hi from 0", "4 got hi from 0"), root.log);

		// the next cell to the east is occupied: the agent stays
		a0.moveToNextCell(CellDirection.EAST);
		assertEquals(0, a0.getC());

		a4.moveToNextCell(CellDirection.SOUTH);
		assertEquals(2, a4.getR());
		assertNull(root.getAgentAtCell(1, 0));

		a0.swapWithAgent(a4);
		assertEquals(Arrays.asList(2, 0, 0, 0), Arrays.asList(a0.getR(), a0.getC(), a4.getR(), a4.getC()));
		assertEquals(12 - 5, countEmpty(root));
	}

	private static int countEmpty(Main root) {
		int n = 0;
		for (int r = 0; r < root.spaceRows(); r++) {
			for (int c = 0; c < root.spaceColumns(); c++) {
				if (root.getAgentAtCell(r, c) == null) {
					n++;
				}
			}
		}
		return n;
	}
}

/*
 * Keeps a rows-by-columns grid of agent references for a discrete space, and keeps each placed
 * agent's row, column and x, y coordinates in step with it. Grid writes happen in putAgent_xjal
 * and swapAgents_xjal, which then call place to update the agent side, and in removeFromCell,
 * which frees an agent's old slot. Registered agents are placed by the current layout type, and
 * applyLayout places all of them again. The grid is allocated lazily on first use and dropped by
 * setupSpace, so its size follows the current rows and columns.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Set;

/**
 * Discrete (cellular) space environment: a grid of rows by columns cells, each holding at most
 * one agent, with network and layout support.
 *
 * @see ExtAgentDiscrete
 */
class DiscreteEnvironmentExtension
		extends AgentNetworkEnvironment
		implements ExtEnvironmentDiscrete {

	static {
		// Registers the factory that builds this extension; an agent that already has an
		// interactive environment extension gets a space type conflict error naming both space
		// types.
		AgentExtensionFactory.register(EXT_ENVIRONMENT_DISCRETE, new AgentExtensionFactory<ExtEnvironmentDiscrete>() {
			@Override
			public final ExtEnvironmentDiscrete create(Agent agent) {
				ExtEnvironmentInteractive maybeInteractiveExt = agent.tryExt(EXT_ENVIRONMENT_INTERACTIVE);
				if (maybeInteractiveExt != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT,
							maybeInteractiveExt.getSpaceType().formatName(),
							SPACE_DISCRETE.formatName());
				}
				return new DiscreteEnvironmentExtension(agent);
			}
		});
	}

	/**
	 * Computed once for the class and shared by all instances; supportsInterface_xjal only looks
	 * types up in it.
	 */
	private static final Set<Class<?>> supportedInterfaces =
			getSupportedInterfaces_xjal(DiscreteEnvironmentExtension.class);
	private static final long serialVersionUID = -2409631878652197404L;

	/**
	 * With these defaults the space is 50 columns by 50 rows of 10 by 10 cells, so 500 by 500 in
	 * size.
	 */
	private double cellWidth = 10.0;
	private double cellHeight = 10.0;
	private int rows = 50;
	private int columns = 50;
	private NeighborhoodType neighborhoodType = NeighborhoodType.NEIGHBORHOOD_MOORE;
	private LayoutType layoutType = LayoutType.LAYOUT_USER_DEFINED;
	private Agent[][] cells;

	DiscreteEnvironmentExtension(Agent owner) {
		super(owner);
	}

	@Override
	@AnyLogicInternalAPI
	public boolean supportsInterface_xjal(Class<?> type) {
		return supportedInterfaces.contains(type);
	}

	/**
	 * Allocates the grid on first access with the current rows and columns; grid access goes
	 * through here because setupSpace resets the grid to null.
	 */
	private Agent[][] cells() {
		if (cells == null) {
			cells = new Agent[rows][columns];
		}
		return cells;
	}

	@Override
	public SpaceType getSpaceType() {
		return SPACE_DISCRETE;
	}

	/**
	 * Sets the size of a cell, the numbers of rows and columns and the neighborhood type. Only
	 * while the space has no agents.
	 */
	@Override
	public void setupSpace(double cellWidth, double cellHeight, int rows, int columns, NeighborhoodType neighborhoodType) {
		ensureNoAgents();
		// The negated form also rejects NaN cell sizes; zero-sized cells pass, but zero rows or
		// columns do not.
		if (!(cellWidth >= 0.0 && cellHeight >= 0.0) || rows <= 0 || columns <= 0) {
			throw new RuntimeException(Messages.NEGATIVE_SPACE_SIZE);
		}
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.rows = rows;
		this.columns = columns;
		this.neighborhoodType = neighborhoodType;
		// Dropping the grid makes the next access allocate one of the new size.
		this.cells = null;
	}

	@Override
	public double spaceWidth() {
		return columns * cellWidth;
	}

	@Override
	public double spaceHeight() {
		return rows * cellHeight;
	}

	@Override
	public double spaceCellWidth() {
		return cellWidth;
	}

	@Override
	public double spaceCellHeight() {
		return cellHeight;
	}

	@Override
	public int spaceRows() {
		return rows;
	}

	@Override
	public int spaceColumns() {
		return columns;
	}

	@Override
	public NeighborhoodType getNeighborhoodType() {
		return neighborhoodType;
	}

	@Override
	public boolean isCellInsideSpace(int row, int column) {
		return row >= 0 && row < rows && column >= 0 && column < columns;
	}

	/**
	 * Returns a random cell with no agent, or null if every cell is occupied
	 */
	@Override
	public CellPosition randomEmptyCell() {
		Agent[][] cells = cells();
		int empty = rows * columns - countPlaced();
		if (empty <= 0) {
			return null;
		}
		// Picks the k-th empty cell in row order. Example: a 2 by 2 grid with one agent at (0, 1)
		// has 3 empty cells; for k = 1 the scan skips (0, 0), where k becomes 0, passes the
		// occupied (0, 1) without counting it because the null test short-circuits, and returns
		// (1, 0).
		int k = agent.uniform_discr(0, empty - 1);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				if (cells[r][c] == null && k-- == 0) {
					return new CellPosition(r, c);
				}
			}
		}
		return null;
	}

	/**
	 * Scans the whole grid, so each call costs rows times columns steps.
	 */
	private int countPlaced() {
		int n = 0;
		for (Agent[] row : cells()) {
			for (Agent a : row) {
				if (a != null) {
					n++;
				}
			}
		}
		return n;
	}

	@Override
	public Agent getAgentAtCell(int row, int column) {
		// No bounds check here: indices outside the grid raise ArrayIndexOutOfBoundsException, and
		// isCellInsideSpace is the test to run first.
		return cells()[row][column];
	}

	@Override
	@AnyLogicInternalAPI
	public void swapAgents_xjal(int row1, int column1, int row2, int column2) {
		Agent[][] cells = cells();
		Agent a1 = cells[row1][column1];
		Agent a2 = cells[row2][column2];
		// The grid is swapped before place runs, so an agent swapped with an empty cell moves
		// there and its old cell is left empty.
		cells[row1][column1] = a2;
		cells[row2][column2] = a1;
		if (a1 != null) {
			place(a1, row2, column2);
		}
		if (a2 != null) {
			place(a2, row1, column1);
		}
	}

	@Override
	@AnyLogicInternalAPI
	public double cToX_xjal(int column) {
		// Center of the cell: column 3 with cells 10 wide gives x = 35.
		return (column + 0.5) * cellWidth;
	}

	@Override
	@AnyLogicInternalAPI
	public double rToY_xjal(int row) {
		return (row + 0.5) * cellHeight;
	}

	/**
	 * Moves the agent to the cell; the cell must be empty or hold this agent
	 */
	@Override
	@AnyLogicInternalAPI
	public void putAgent_xjal(Agent agent, int row, int column) {
		Agent[][] cells = cells();
		Agent occupant = cells[row][column];
		if (occupant == agent) {
			return;
		}
		if (occupant != null) {
			error("Cell (%d, %d) is occupied by %s", row, column, occupant);
		}
		// Freeing the agent's previous cell first keeps it from being stored in two cells.
		removeFromCell(agent);
		cells[row][column] = agent;
		place(agent, row, column);
	}

	private void place(Agent agent, int row, int column) {
		agent.ext(EXT_AGENT_DISCRETE).setRC_xjal(row, column);
		agent.setXY(cToX_xjal(column), rToY_xjal(row));
	}

	private void removeFromCell(Agent agent) {
		ExtAgentDiscrete ext = agent.tryExt(EXT_AGENT_DISCRETE);
		// Clears the slot only when the grid holds this agent at its recorded row and column, so
		// an unplaced agent with indices -1 is left alone.
		if (ext != null && isCellInsideSpace(ext.getR(), ext.getC()) && cells()[ext.getR()][ext.getC()] == agent) {
			cells()[ext.getR()][ext.getC()] = null;
			ext.setRC_xjal(-1, -1);
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void register_xjal(Agent agent) {
		super.register_xjal(agent);
		agent.ext(EXT_AGENT_DISCRETE).setSpace(this.agent);
		// The number of agents already in cells serves as the arranged index: with 3 columns and 4
		// placed agents, the new one goes to row 1, column 1.
		placeByLayout(agent, countPlaced());
	}

	@Override
	@AnyLogicInternalAPI
	public void unregister_xjal(Agent agent) {
		removeFromCell(agent);
		super.unregister_xjal(agent);
	}

	/**
	 * Places the agent as the layout does: a random empty cell, or the next cell in row order
	 * for the arranged layout; the user-defined layout leaves the agent where it is
	 */
	private void placeByLayout(Agent agent, int number) {
		switch (layoutType) {
		case LAYOUT_RANDOM: {
			CellPosition cell = randomEmptyCell();
			if (cell != null) {
				putAgent_xjal(agent, cell.r, cell.c);
			}
			break;
		}
		case LAYOUT_ARRANGED:
			// Agents beyond the last cell are left unplaced.
			if (number < rows * columns) {
				putAgent_xjal(agent, number / columns, number % columns);
			}
			break;
		case LAYOUT_USER_DEFINED:
			break;
		default:
			error(Messages.UNSUPPORTED_LAYOUT_TYPE);
		}
	}

	@Override
	public void setLayoutType(LayoutType type) {
		this.layoutType = type;
	}

	@Override
	public LayoutType getLayoutType() {
		return layoutType;
	}

	@Override
	public void applyLayout() {
		if (layoutType == LayoutType.LAYOUT_USER_DEFINED) {
			return;
		}
		// All agents are taken out first so the random and arranged placements below see an empty
		// grid; they are then placed with consecutive numbers from 0.
		for (Agent a : agents()) {
			removeFromCell(a);
		}
		int number = 0;
		for (Agent a : agents()) {
			placeByLayout(a, number++);
		}
	}

	@Override
	@AnyLogicInternalAPI
	public String toStringSpace_xjal() {
		return new StringBuilder(Messages.discreteSpace).append(EngineHelpers.lineSeparator)
				.append(rows).append(" x ").append(columns).append(EngineHelpers.lineSeparator)
				.append(neighborhoodType).append(EngineHelpers.lineSeparator).toString();
	}

}

package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of an agent in discrete (cellular) space: the agent occupies one cell of its space.
 */
class DiscreteAgentExtension extends AgentInteractiveExtension implements ExtAgentDiscrete {

	static {
		AgentExtensionFactory.register(EXT_AGENT_DISCRETE, new AgentExtensionFactory<ExtAgentDiscrete>() {
			@Override
			public final ExtAgentDiscrete create(Agent agent) {
				ExtAgentInteractive intExt = agent.tryExt(EXT_AGENT_INTERACTIVE);
				if (intExt != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT, intExt.getSpaceType().formatName(), SPACE_DISCRETE.formatName());
				}
				return new DiscreteAgentExtension(agent);
			}
		});
	}

	private static final long serialVersionUID = 4521093268403117764L;

	/** Cell of the agent, -1 while it is in no cell */
	private int r = -1;
	private int c = -1;

	DiscreteAgentExtension(Agent agent) {
		super(agent);
	}

	@Override
	public SpaceType getSpaceType() {
		return SPACE_DISCRETE;
	}

	private ExtEnvironmentDiscrete env() {
		initSpace();
		Agent space = getSpace();
		if (space == null) {
			error(agent == agent.getRootAgent() ? Messages.NO_SPACE_ROOT : Messages.NO_SPACE);
		}
		return space.ext(EXT_ENVIRONMENT_DISCRETE);
	}

	@Override
	public int getR() {
		return r;
	}

	@Override
	public int getC() {
		return c;
	}

	@Override
	@AnyLogicInternalAPI
	public void setRC_xjal(int r, int c) {
		this.r = r;
		this.c = c;
	}

	@Override
	public void setCell(int row, int column) {
		env().putAgent_xjal(agent, row, column);
	}

	@Override
	public void jumpToCell(int row, int column) {
		env().putAgent_xjal(agent, row, column);
	}

	private static int dr(CellDirection direction) {
		switch (direction) {
		case NORTH: case NORTHEAST: case NORTHWEST:
			return -1;
		case SOUTH: case SOUTHEAST: case SOUTHWEST:
			return 1;
		default:
			return 0;
		}
	}

	private static int dc(CellDirection direction) {
		switch (direction) {
		case EAST: case NORTHEAST: case SOUTHEAST:
			return 1;
		case WEST: case NORTHWEST: case SOUTHWEST:
			return -1;
		default:
			return 0;
		}
	}

	/**
	 * Moves the agent to the next cell in the given direction if that cell is inside the space
	 * and empty; otherwise the agent stays
	 */
	@Override
	public void moveToNextCell(CellDirection direction) {
		ExtEnvironmentDiscrete env = env();
		int nr = r + dr(direction);
		int nc = c + dc(direction);
		if (env.isCellInsideSpace(nr, nc) && env.getAgentAtCell(nr, nc) == null) {
			env.putAgent_xjal(agent, nr, nc);
		}
	}

	@Override
	public boolean isNextCellInsideSpace(CellDirection direction) {
		return env().isCellInsideSpace(r + dr(direction), c + dc(direction));
	}

	@Override
	public void swapWithCell(int r, int c) {
		env().swapAgents_xjal(this.r, this.c, r, c);
	}

	@Override
	public void swapWithNextCell(CellDirection direction) {
		swapWithCell(r + dr(direction), c + dc(direction));
	}

	@Override
	public void swapWithAgent(Agent other) {
		ExtAgentDiscrete o = other.ext(EXT_AGENT_DISCRETE);
		env().swapAgents_xjal(r, c, o.getR(), o.getC());
	}

	@Override
	public CellPosition randomEmptyCell() {
		return env().randomEmptyCell();
	}

	@Override
	public boolean jumpToRandomEmptyCell() {
		CellPosition cell = randomEmptyCell();
		if (cell == null) {
			return false;
		}
		jumpToCell(cell.r, cell.c);
		return true;
	}

	@Override
	public Agent getAgentAtCell(int r, int c) {
		return env().getAgentAtCell(r, c);
	}

	/**
	 * Returns the agent in the next cell in the given direction, null if there is none or the
	 * cell is outside the space
	 */
	@Override
	public Agent getAgentNextToMe(CellDirection direction) {
		ExtEnvironmentDiscrete env = env();
		int nr = r + dr(direction);
		int nc = c + dc(direction);
		return env.isCellInsideSpace(nr, nc) ? env.getAgentAtCell(nr, nc) : null;
	}

	/**
	 * Returns the agents in the neighboring cells: all 8 cells around for the Moore neighborhood,
	 * the 4 cells sharing a side for the Euclidean one
	 */
	@Override
	public Agent[] getNeighbors() {
		ExtEnvironmentDiscrete env = env();
		boolean moore = env.getNeighborhoodType() == NeighborhoodType.NEIGHBORHOOD_MOORE;
		List<Agent> result = new ArrayList<>();
		for (CellDirection direction : CellDirection.values()) {
			if (!moore && dr(direction) != 0 && dc(direction) != 0) {
				continue;
			}
			Agent a = getAgentNextToMe(direction);
			if (a != null) {
				result.add(a);
			}
		}
		return result.toArray(new Agent[result.size()]);
	}

	/**
	 * Delivers to the agents in the neighboring cells for the neighbor delivery types, the other
	 * types are delivered as in any space
	 */
	@Override
	public void deliver(Object message, MessageDeliveryType type) {
		if (type == MessageDeliveryType.ALL_NEIGHBORS) {
			for (Agent neighbor : getNeighbors()) {
				neighbor.notifyReceived(message, agent);
			}
		} else if (type == MessageDeliveryType.RANDOM_NEIGHBOR) {
			Agent[] neighbors = getNeighbors();
			if (neighbors.length > 0) {
				neighbors[agent.uniform_discr(0, neighbors.length - 1)].notifyReceived(message, agent);
			}
		} else {
			super.deliver(message, type);
		}
	}

	@Override
	public double getAnimationX() {
		return env().cToX_xjal(c);
	}

	@Override
	public double getAnimationY() {
		return env().rToY_xjal(r);
	}

	@Override
	public double getAnimationZ() {
		return 0;
	}

	@Override
	public Position getAnimationPosition(Position where) {
		if (where == null) {
			where = new Position();
		}
		where.setPosition(getAnimationX(), getAnimationY(), 0, agent.getRotation(), 0);
		return where;
	}

	@Override
	void appendInfo(StringBuilder sb) {
		sb.append("r = ").append(r).append(", c = ").append(c).append(com.xj.anylogic.engine.internal.support.EngineHelpers.lineSeparator);
	}

}

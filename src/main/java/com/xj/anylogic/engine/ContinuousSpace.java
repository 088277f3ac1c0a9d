/*
 * Implements a bounded rectangular space (optionally with depth) in which agents have real-valued
 * coordinates, and a network whose links can be built from the distance between agents. A static
 * block registers one factory under the continuous, layout, metrics and interactive environment
 * keys, so asking for any of them creates this class. Registration places new agents randomly when
 * the random layout is chosen. applyLayout repositions all current agents at once, using the shape
 * chosen by setLayoutType and the size set by setupSpace.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Continuous space environment of agents with network and layout support.
 *
 * @see AgentNetworkEnvironment
 * @see ExtEnvironmentWithLayout
 * @see ExtEnvironmentWithMetrics
 * @see ExtEnvironmentInteractive
 * @see LayoutType
 * @see ExtAgentInteractive
 */
class ContinuousSpace
		extends AgentNetworkEnvironment
		implements ExtEnvironmentContinuous {

	/**
	 * <p>
	 * Registers the extension factory for all environment interfaces this space supports.
	 *
	 */
	static {
		AgentExtensionFactory factory = new AgentExtensionFactory() {
			private static ExtEnvironmentContinuous checkedCreate(Agent agent) {
				// the agent already has an environment of another space type
				ExtEnvironmentInteractive maybeInteractiveExt = agent.tryExt(EXT_ENVIRONMENT_INTERACTIVE);
				if (maybeInteractiveExt != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT,
							maybeInteractiveExt.getSpaceType().formatName(),
							SPACE_CONTINUOUS.formatName());
				}
				return new ContinuousSpace(agent);
			}

			@Override
			public final AgentExtension create(Agent agent) {
				// If the agent already has an interactive environment, agent.error reports a
				// conflict between its space type and the continuous one before a new space is
				// built.
				ExtEnvironmentInteractive maybeInteractiveExt = agent.tryExt(EXT_ENVIRONMENT_INTERACTIVE);
				if (maybeInteractiveExt != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT,
							maybeInteractiveExt.getSpaceType().formatName(),
							SPACE_CONTINUOUS.formatName());
				}
				return new ContinuousSpace(agent);
			}
		};
		// The same factory instance serves all four keys.
		AgentExtensionFactory.register(EXT_ENVIRONMENT_CONTINUOUS, factory);
		AgentExtensionFactory.register(ExtEnvironmentWithLayout.class, factory);
		AgentExtensionFactory.register(ExtEnvironmentWithMetrics.class, factory);
		AgentExtensionFactory.register(EXT_ENVIRONMENT_INTERACTIVE, factory);
	}
	
	@Override
	@AnyLogicInternalAPI
	public boolean supportsInterface_xjal(Class<?> type) {
		// The set is computed once per class from getSupportedInterfaces_xjal, so this is a lookup
		// with no per-instance state.
		return supportedInterfaces.contains(type);
	}
	
	public ContinuousSpace(Agent owner) {
		super(owner);
		// Defaults are a 500 by 500 flat space (zHeight stays 0) with a connection range of 50, so
		// the space is usable before setupSpace is called.
		this.width = 500.0;
		this.height = 500.0;
		this.connectionRange = 50.0;
	}
	
	@Override
	public void setNetworkAllInRange(double range) {
		// A negative range is rejected before anything changes, so the network type and range stay
		// consistent.
		if (range < 0.0) {
			throw new RuntimeException(Messages.NEGATIVE_CONNECTION_RANGE);
		}
		setNetworkType_xjal(NETWORK_ALL_IN_RANGE);
		this.connectionRange = range;
	}

	@Override
	public double getNetworkConnectionRange() {
		return connectionRange;
	}	

	@Override
	public void connectAllInRange_xjal() {
		{
			int firstIndex = 0;
			// Comparing squared distances avoids a square root per pair; with range 50 the bound
			// is 2500, and a pair exactly 50 apart is not linked because the test is strict.
			double sqRange = connectionRange * connectionRange;
			final Collection<Agent> allAgents = agents();
			// This relies on agents() returning the same iteration order each time it is walked,
			// so the inner iterator lines up with firstIndex.
			for (Agent firstAgent: allAgents) {
				// each pair is checked once: skip the agents up to and including the current one
				Iterator<Agent> agentIterator = allAgents.iterator();
				int secondIndex;
				// Advancing firstIndex + 1 elements puts the inner iterator just past firstAgent,
				// so each unordered pair is tested once and no agent is tested against itself.
				for (secondIndex = 0; secondIndex <= firstIndex; ++secondIndex) {
					agentIterator.next();
				}
				for ( ; agentIterator.hasNext(); ++secondIndex) {
					Agent secondAgent = agentIterator.next();
					if (firstAgent.ext(EXT_AGENT_CONTINUOUS).
							distanceToSq(secondAgent) < sqRange) {
						firstAgent.connectTo(secondAgent);
					}
				}
				++firstIndex;
			}
		}
	}
	
	@Override
	@AnyLogicInternalAPI
	public void register_xjal(Agent agent) {
		super.register_xjal(agent);

		// Agents are attached to this space first, so placement below acts within it.
		agent.setSpace(this.agent);
		switch(layoutType) {
		case LAYOUT_RANDOM:
			// Only the random layout moves agents on registration; user-defined and other layouts
			// leave the agent where it is until applyLayout runs.
			placeRandomly(agent);
			break;
		case LAYOUT_USER_DEFINED:
		default:
			break;
		}
	}

	// physical space and layout
	
	@Override
	public SpaceType getSpaceType() {
		return SPACE_CONTINUOUS;
	}

	@Override
	public void setupSpace(double width, double height) {
		setupSpace(width, height, 0.0);
	}

	@Override
	public void setupSpace(double width, double height, double depth) {
		// Dimensions may change only while the space holds no agents.
		ensureNoAgents();
		// The negated form also rejects NaN, because every comparison with NaN is false.
		if (!(width >= 0.0 && height >= 0.0 && depth >= 0.0)) {
			throw new RuntimeException(Messages.NEGATIVE_SPACE_SIZE);
		}
		this.width = width;
		this.height = height;
		this.zHeight = depth;
	}

	@Override
	public double spaceWidth() {
		return width;
	}

	@Override
	public double spaceHeight() {
		return height;
	}
	
	@Override
	public double spaceZHeight() {
		return zHeight;
	}

	@Override
	public Point randomPointOfSpace() {
		return new Point(this.agent.uniform(width), this.agent.uniform(height),
				this.agent.uniform(zHeight));
	}

	@Override
	public void setLayoutType(LayoutType type) {
		this.layoutType = type;
	}

	@Override
	public LayoutType getLayoutType() {
		return this.layoutType;
	}

	@Override
	public void applyLayout() {
		int count = size();
		final double radius = Math.min(width, height) / 2;
		ExtAgentContinuous agent;
		
		final Collection<Agent> agents = agents();
		switch (layoutType) {
		case LAYOUT_USER_DEFINED:
			break;
		case LAYOUT_RANDOM:
			for (Agent anotherAgent : agents) {
				agent = anotherAgent.ext(EXT_AGENT_CONTINUOUS);
				agent.stop();
				((ContinuousAgentExtension) agent).resetRandom();
				placeRandomly(anotherAgent);
			}
			break;
		case LAYOUT_ARRANGED: {
				// The grid is sized from the aspect ratio, then grown until it holds count cells;
				// e.g. 10 agents in 500 by 500 give 3 rows and 3 columns, 9 is less than 10, 12 is
				// not less than 12 so columns grows to 4.
				int rows = (int)Math.sqrt(count * (height / width));
				int columns = (int)Math.sqrt(count * (width / height));
				if (rows * columns < count) {
					if ((rows + 1) * columns < count && rows * (columns + 1) < count) {
						++rows;
						++columns;
					} else if ((rows + 1) * columns >= count && rows * (columns + 1) < count) {
						++rows;
					} else if (((rows + 1) * columns >= count || rows * (columns + 1) < count) &&
							(rows + 1) * columns < rows * (columns + 1)) {
						++rows;
					} else {
						++columns;
					}
				}
				// Cells are spaced so the outer rows and columns sit on the edges; with 4 columns
				// and 3 rows over 500 that is about 166.7 by 250, so agent 5 lands at (166.7,
				// 250).
				double cellWidth = columns == 1 ? 0.0d : width / (columns - 1);
				double cellHeight = rows == 1 ? 0.0d : height / (rows - 1);
				int number = 0;
				for (Agent anotherAgent : agents) {
					agent = anotherAgent.ext(EXT_AGENT_CONTINUOUS);
					agent.stop();
					anotherAgent.setXY(number % columns * cellWidth, number / columns * cellHeight);
					++number;
				}
			}
			break;
		case LAYOUT_RING: {
				int agentNumber = 0;
				for (Agent anotherAgent: agents) {
					agent = anotherAgent.ext(EXT_AGENT_CONTINUOUS);
					agent.stop();
					// Agents are spread evenly on a circle of radius min(width, height)/2 centred
					// at (radius, radius); with 4 agents and radius 250, agent 1 is at angle π/2,
					// i.e. (250, 500).
					anotherAgent.setXY(
							radius + radius * Math.cos((agentNumber << 1) * Math.PI / count),
							radius + radius * Math.sin((agentNumber << 1) * Math.PI / count));
					++agentNumber;
				}
				break;
			}
		case LAYOUT_SPRING_MASS:
			int agentNumber;
			final double [] firstForce = new double[count];
			final double [] secondForce = new double[count];
			final double [] firstVelocity = new double[count];
			final double [] secondVelocity = new double[count];
			agentNumber = 0;
			for (Agent anotherAgent: agents) {
				agent = anotherAgent.ext(EXT_AGENT_CONTINUOUS);
				agent.stop();
				// The spring-mass layout starts from the same ring and then runs a fixed 10
				// simulation steps.
				anotherAgent.setXY(
						radius + radius * Math.cos((agentNumber << 1) * Math.PI / count),
						radius + radius * Math.sin((agentNumber << 1) * Math.PI / count));
				++agentNumber;
			}
			// With radius 250, the link length the springs pull towards is 31.25 and repulsion
			// acts only within 15.625.
			final double preferredLinkLength = radius / 8.0;
			final double minDistance = radius / 16.0;
			final double springForceStrength = 0.03;
			final double repulsionForceStrength = 0.08;
			final double viscosity = 0.5;
			double maxX = Double.NEGATIVE_INFINITY;
			double minX = Double.POSITIVE_INFINITY;
			double maxY = Double.NEGATIVE_INFINITY;
			double minY = Double.POSITIVE_INFINITY;
			final int numberOfIterations = 10;
			for (int iteration = 0; iteration < numberOfIterations; ++iteration) {
				// spring forces along the connections
				agentNumber = 0;
				for (Agent anotherAgent: agents) {
					ExtAgentInteractive firstAgent = anotherAgent.ext(EXT_AGENT_INTERACTIVE);
					ExtAgentContinuous ext = anotherAgent.ext(EXT_AGENT_CONTINUOUS);
					firstForce[agentNumber] = 0.0;
					secondForce[agentNumber] = 0.0;
					if ( firstAgent.getConnectionsNumber() > 0 ) {
						for (Agent secondAgent : firstAgent.getConnections() ) {
							// Connections without a continuous extension have no coordinates and
							// contribute no force.
							ExtAgentContinuous ext2 = secondAgent.tryExt(EXT_AGENT_CONTINUOUS);
							if (ext2 != null) {
								double x2 = secondAgent.getX();
								double y2 = secondAgent.getY();
								double dx = anotherAgent.getX() - x2;
								double dy = anotherAgent.getY() - y2;
								double r = ext.distanceTo(secondAgent);
								// dx, dy point from the neighbour to this agent, so a link shorter
								// than preferredLinkLength gives a positive f that pushes the two
								// apart, and a longer one pulls them together.
								double f = springForceStrength * (preferredLinkLength - r);
								firstForce[agentNumber] += f * dx / r;
								secondForce[agentNumber] += f * dy / r;
							}
						}
					}
					++agentNumber;
				}
				// repulsion between agents that are close to each other
				agentNumber = 0;
				for (Agent firstAgent: agents) {
					ExtAgentContinuous firstExt = firstAgent.ext(EXT_AGENT_CONTINUOUS);
					for (Agent secondAgent : agents) {
						if (firstAgent != secondAgent) {
							double dx = firstAgent.getX() - secondAgent.getX();
							double dy = firstAgent.getY() - secondAgent.getY();
							double r = firstExt.distanceTo(secondAgent);
							if (r > minDistance) {
								continue;
							}
							// Dividing by max(1, r²) caps the repulsion at its full strength for
							// distances below 1, instead of growing without limit.
							double f = repulsionForceStrength / Math.max(1.0, r * r);
							firstForce[agentNumber] += f * dx / r;
							secondForce[agentNumber] += f * dy / r;
						}
					}
					++agentNumber;
				}
				for (agentNumber = 0; agentNumber < count; ++agentNumber) {
					// Velocity gains the force and loses half its current value each step, which
					// damps oscillation; all forces are computed before any agent moves.
					firstVelocity[agentNumber] += firstForce[agentNumber] - 
							firstVelocity[agentNumber]*viscosity;
					secondVelocity[agentNumber] += secondForce[agentNumber] - 
							secondVelocity[agentNumber]*viscosity;
				}
				// The bounding box is recomputed each step, so after the loop it holds the extent
				// of the final positions.
				maxX = Double.NEGATIVE_INFINITY;
				minX = Double.POSITIVE_INFINITY;
				maxY = Double.NEGATIVE_INFINITY;
				minY = Double.POSITIVE_INFINITY;
				agentNumber = 0;
				for (Agent firstAgent: agents) {
					final double newX = firstAgent.getX() + firstVelocity[agentNumber];
					final double newY = firstAgent.getY() + secondVelocity[agentNumber];
					firstAgent.setXY(newX, newY);
					if (newX < minX) {
						minX = newX;
					}
					if (newX > maxX) {
						maxX = newX;
					}
					if (newY < minY) {
						minY = newY;
					}
					if (newY > maxY) {
						maxY = newY;
					}
					++agentNumber;
				}
			}
			// normalize agent location coordinates
			double ratioX = maxX > minX ? width / (maxX - minX) : 0.0;
			double ratioY = maxY > minY ? height / (maxY - minY) : 0.0;
			for (Agent firstAgent: agents) {
				firstAgent.setXY((firstAgent.getX() - minX) * ratioX,
						(firstAgent.getY() - minY) * ratioY);
			}
			break;
		default:
			error(Messages.UNSUPPORTED_LAYOUT_TYPE);
		}
	}
	
	private void placeRandomly(Agent agent) {
		final double x, y;
		x = this.agent.uniform(width);
		y = this.agent.uniform(height);
		// Depth is drawn only for a space with nonzero depth; a flat space sets x and y only.
		if (zHeight != 0.0) {
			agent.setXYZ(x, y, this.agent.uniform(zHeight));
		} else {
			agent.setXY(x, y);
		}
	}	

	@Override
	@AnyLogicInternalAPI
	public String toStringNetwork_xjal() {
		// Only the all-in-range network has its own description, which shows the range; other
		// types use the inherited text.
		if (getNetworkType() == NETWORK_ALL_IN_RANGE) {
			return String.format(Messages.ALL_IN_RANGE_NETWORK_FORMAT,
					Utilities.format(connectionRange));
		} else {
			return super.toStringNetwork_xjal();
		}
	}

	@Override
	@AnyLogicInternalAPI
	public String toStringSpace_xjal() {
		final StringBuilder builder = new StringBuilder(Messages.SPACE_DESCRIPTION_HEADER).append(
				EngineHelpers.lineSeparator);

		builder.append(Messages.SPACE_WIDTH_LABEL).append(Utilities.format(width))
		.append(EngineHelpers.lineSeparator);
		builder.append(Messages.SPACE_HEIGHT_LABEL).append(Utilities.format(height))
		.append(EngineHelpers.lineSeparator);
		// The depth line is written only for a three-dimensional space.
		if (zHeight != 0.0) {
			builder.append(Messages.SPACE_Z_HEIGHT_LABEL).append(Utilities.format(zHeight)).append(EngineHelpers.lineSeparator);
		}

		return builder.toString();
	}

	// fields
	
	private double connectionRange;
	private double width;
	private double height;
	private double zHeight;
	/**
	 * User-defined is the default, so registering an agent does not move it unless another layout
	 * has been chosen.
	 */
	private LayoutType layoutType = LayoutType.LAYOUT_USER_DEFINED;
	
	// static data
	
	private static final Set<Class<?>> supportedInterfaces =
			getSupportedInterfaces_xjal(ContinuousSpace.class);
	private static final long serialVersionUID = 7934630660900105402L;
}

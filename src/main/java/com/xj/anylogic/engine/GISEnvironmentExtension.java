/*
 * Registers a factory that builds a GIS space extension for an agent, then keeps the GIS map and a
 * connection range used for building networks. Agents registered in this space get the owning
 * agent as their space and random starting coordinates. The map can only be set while the space
 * holds no agents. The all-in-range network compares each unordered pair of agents once and
 * connects pairs that are closer than the range.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class GISEnvironmentExtension extends AgentNetworkEnvironment implements ExtEnvironmentGIS {
	private static final long serialVersionUID = 7412564300602941029L;

	static {
		// Runs once, when the class is initialised, so the factory is available before any agent
		// asks for this extension.
		AgentExtensionFactory.register(ExtEnvironmentGIS.class, new AgentExtensionFactory() {
			private static ExtEnvironmentGIS createGISEnvironment(Agent agent) {
				final ExtEnvironmentInteractive ei = agent.tryExt(EXT_ENVIRONMENT_INTERACTIVE);
				if (ei != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT, ei.getSpaceType().formatName(), SPACE_GIS.formatName());
				}
				return new GISEnvironmentExtension(agent);
			}

			@Override
			public final AgentExtension create(Agent agent) {
				// If the agent already has an interactive environment, agent.error reports the
				// clash between that space type and GIS before the GIS extension is built.
				final ExtEnvironmentInteractive ei = agent.tryExt(EXT_ENVIRONMENT_INTERACTIVE);
				if (ei != null) {
					agent.error(Messages.SPACE_TYPE_CONFLICT, ei.getSpaceType().formatName(), SPACE_GIS.formatName());
				}
				return new GISEnvironmentExtension(agent);
			}
		});
	}

	/**
	 * Computed once per class, so supportsInterface_xjal is a set lookup.
	 */
	private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(GISEnvironmentExtension.class);

	@Override
	@AnyLogicInternalAPI
	public boolean supportsInterface_xjal(Class<?> type) {
		return supportedInterfaces.contains(type);
	}


	private AbstractShapeGISMap gisMap = null;
	private double networkRange;

	public GISEnvironmentExtension(Agent agent) {
		super(agent);
		// The default range applies until setNetworkAllInRange replaces it.
		networkRange = 50d;
	}

	@Override
	@AnyLogicInternalAPI
	public void register_xjal(Agent agent) {
		super.register_xjal(agent);

		// The agent's GIS dimension points at this extension's owning agent, not at the registered
		// agent itself.
		final ExtAgentGIS agentDim = agent.ext(EXT_AGENT_GIS);
		agentDim.setSpace(this.agent);
		// Установить агенту случайные координаты в пределах возможной зоны.
		agent.setXY(this.agent.uniform(-180d, 180d), this.agent.uniform(-70d, 70d));
	}


	@Override
	public SpaceType getSpaceType() {
		return SPACE_GIS;
	}

	@Override
	public void setupSpace(AbstractShapeGISMap gisMap) {
		if (gisMap == null) {
			throw new IllegalArgumentException(Messages.NULL_GIS_MAP);
		}
		// ensureNoAgents is called before the map is stored, so the map is kept only while the
		// space is empty.
		ensureNoAgents();
		this.gisMap = gisMap;
	}

	@Override
	public AbstractShapeGISMap getGISMap() {
		return gisMap;
	}

	@Override
	public void setNetworkAllInRange(double range) {
		// A range of zero is accepted; only negative values are rejected. The network type is set
		// before the range is stored.
		if (range < 0d) {
			throw new RuntimeException(Messages.NEGATIVE_CONNECTION_RANGE); //$NON-NLS-1$
		}
		setNetworkType_xjal(NETWORK_ALL_IN_RANGE);
		networkRange = range;
	}

	@Override
	public double getNetworkConnectionRange() {
		return networkRange;
	}

	@Override
	public void connectAllInRange_xjal() {
		final double range = getNetworkConnectionRange();
		// i is the position of a1, and the inner iterator skips i+1 agents, so a2 runs only over
		// agents after a1. For agents A, B and C this checks A–B, A–C and B–C. The comparison is
		// strict, so a pair exactly at the range is not connected.
		int i = 0;
		final Collection<Agent> agents = agents();
		for (Agent a1 : agents) {
			Iterator<Agent> it2 = agents.iterator();
			for (int k = 0; k <= i; ++k) {
				it2.next();
			}
			while ( it2.hasNext() ) {
				Agent a2 = it2.next();
				double d = a1.distanceTo(a2);
				if (d < range) {
					a1.connectTo(a2);
				}
			}
			++i;
		}
	}

	@Override
	@AnyLogicInternalAPI
	public String toStringNetwork_xjal() {
		if (getNetworkType() == NETWORK_ALL_IN_RANGE) {
			return String.format(Messages.NETWORK_ALL_IN_RANGE_FORMAT,
					Utilities.format(networkRange) + Messages.NETWORK_RANGE_SUFFIX);
		}
		return super.toStringNetwork_xjal();
	}

	@Override
	@AnyLogicInternalAPI
	public String toStringSpace_xjal() {
		return Messages.GIS_SPACE_DESCRIPTION;
	}
}

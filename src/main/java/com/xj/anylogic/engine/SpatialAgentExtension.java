package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

/**
 * Common base of the extensions of agents placed in a space with coordinates.
 */
abstract class SpatialAgentExtension extends AgentInteractiveExtension {
	private static final long serialVersionUID = 2754606339458613214L;

	SpatialAgentExtension(Agent agent) {
		super(agent);
	}

	/**
	 * Places the agent into the space of its owner unless it is already in a space; reports an
	 * error when there is none
	 */
	final void ensureSpace() {
		initSpace();
		if (getSpace() == null) {
			error(agent == agent.getRootAgent() ? Messages.NO_SPACE_ROOT : Messages.NO_SPACE);
		}
	}

	/**
	 * Checks that the given agent, where a space markup element is drawn, is the space of this
	 * agent
	 */
	final void checkPresentable(Agent presentable) {
		if (presentable != getSpace()) {
			error(Messages.DIFFERENT_SPACE, getSpace(), presentable);
		}
	}

}

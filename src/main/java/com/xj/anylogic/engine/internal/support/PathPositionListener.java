package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.Path;

/**
 * Position of an agent that lives on a network. Besides the coordinates it remembers the network
 * and the node or path the position lies in; the network fills them in while it evaluates a
 * position along a route.
 */
public class PathPositionListener extends Position {

	private static final long serialVersionUID = 2894018837466221403L;

	private transient Network network;
	private transient Node node;
	private transient Path path;

	public PathPositionListener() {
	}

	public void attach(Network network, Node node, Path path) {
		this.network = network;
		this.node = node;
		this.path = path;
	}

	public void detach() {
		attach(null, null, null);
	}

	public Network getNetwork() {
		return network;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * Called by the network for a position inside a node (path is null) or on a path (node is
	 * null).
	 */
	public void setLocation(Network network, Node node, Path path) {
		attach(network, node, path);
	}

	/**
	 * Gives unset (NaN) rotations the heading of the step from the agent's current location to
	 * this one; with no step in the plane (or no climb) the agent keeps its current angle.
	 */
	public void alignWith(Agent agent) {
		double dx = x - agent.getX();
		double dy = y - agent.getY();
		double dz = z - agent.getZ();
		boolean moves = dx != 0 || dy != 0;
		if (Double.isNaN(rotation)) {
			rotation = moves ? Math.atan2(dy, dx) : agent.getRotation();
		}
		if (Double.isNaN(verticalRotation)) {
			verticalRotation = moves || dz != 0 ? -Math.atan2(dz, Math.sqrt(dx * dx + dy * dy)) : agent.getVerticalRotation();
		}
	}
}

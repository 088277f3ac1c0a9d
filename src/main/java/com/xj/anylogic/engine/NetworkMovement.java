package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.PathPositionListener;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.ShortestPathData;

/**
 * Movement of an agent bound to a network: along the shortest route of the network.
 */
class NetworkMovement extends Movement {
	private static final long serialVersionUID = 7046512288460912283L;

	private Network network;
	private ShortestPathData data;
	private Point target;

	NetworkMovement(Agent agent) {
		super(agent);
	}

	NetworkMovement(Movement origin) {
		super(origin);
	}

	/**
	 * Moves the agent to the given point of the node, or to a random point of it when the point is
	 * null
	 */
	void moveToNode(Node node, Point point, double timeToWait) {
		if (point == null) {
			point = node.getPosition(agent.uniform_discr(Integer.MAX_VALUE - 1), Integer.MAX_VALUE, null);
		}
		network = node.getNetwork();
		target = new Point(point);
		if (data == null) {
			data = new ShortestPathData();
		}
		double length = network.getDistance(agent.getXYZ(), target, (Node) null, node, data);
		setTargetRotation(Double.NaN, Double.NaN);
		start(length, timeToWait);
	}

	@Override
	void moveTo(double x, double y, double z, double yaw, double pitch, double timeToWait) {
		Agent space = agent.getSpace();
		Network network = null;
		ExtAgentContinuous ext = agent.tryExt(ExtAgentContinuous.class);
		if (ext != null) {
			network = ext.getNetwork();
		}
		if (network == null || space == null) {
			this.network = null;
			beginRoute();
			addRoutePoint(x, y, z);
			setTargetRotation(yaw, pitch);
			start(timeToWait);
			return;
		}
		this.network = network;
		target = new Point(x, y, z);
		if (data == null) {
			data = new ShortestPathData();
		}
		double length = network.getDistance(agent.getXYZ(), target, data);
		setTargetRotation(yaw, pitch);
		start(length, timeToWait);
	}

	@Override
	void moveToStraight(double x, double y, double z, double timeToWait) {
		network = null;
		super.moveToStraight(x, y, z, timeToWait);
	}

	@Override
	double getTargetX() {
		return network != null ? target.x : super.getTargetX();
	}

	@Override
	double getTargetY() {
		return network != null ? target.y : super.getTargetY();
	}

	@Override
	double getTargetZ() {
		return network != null ? target.z : super.getTargetZ();
	}

	@Override
	Position positionAt(double remaining, Position p) {
		if (network == null) {
			return super.positionAt(remaining, p);
		}
		ExtAgentContinuous ext = agent.tryExt(ExtAgentContinuous.class);
		while (ext instanceof ExtAgentContinuousDelegate) {
			// an entity's or resource unit's extension wraps the agent's own continuous extension
			ext = ((ExtAgentContinuousDelegate<?>) ext).e;
		}
		PathPositionListener listener = ext instanceof ContinuousAgentExtension ? ((ContinuousAgentExtension) ext).getPathListener() : null;
		if (listener == null) {
			return network.getPosition(data, remaining, p);
		}
		// the network tells the listener the node or path of the position
		network.getPosition(data, remaining, listener);
		if (remaining <= 0 && data.toNode != null) {
			// arrived: the agent is in the target node
			listener.setLocation(network, data.toNode, null);
		}
		p.setLocation(listener);
		return p;
	}

}

package com.xj.anylogic.engine;

import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;

import java.util.List;

/**
 * Agent extension for agents located in continuous space: network placement, movement and distance metrics.
 */
public interface ExtAgentContinuous extends ExtAgentInteractive, ExtAgentWithSpatialMetrics, ExtAnimationParams {

	// Network
	/**
	 * @return The network the agent is currently in
	 */
	Network getNetwork();

	/**
	 * Places the agent to the given {@link Network}.
	 * @param network The network the agent is to be placed in
	 * @see #setNetworkNode(Node, Point)
	 */
	void setNetwork(Network network);

	/**
	 * @return The current node in {@linkplain #getNetwork() the network} the agent belongs to
	 */
	Node getNetworkNode();

	/**
	 * Sets the agent to a node with explicitly specified point.
	 * @param node The node to place the agent to
	 * @param point The position to place the agent to
	 * @see #jumpTo(Node, Point)
	 */
	@Deprecated
	void setNetworkNode(Node node, Point point);

	/**
	 * Sets the agent to a node.
	 * @param node The node to place the agent to
	 * @see #jumpTo(Node, Point)
	 * @see #setNetworkNode(Node, Point)
	 */
	void setNetworkNode(Node node);

	/**
	 * Places the agent to the location specified by the given network {@link Attractor}.
	 * @param attractor The attractor that specifies the position for the agent
	 * @see #moveTo(Attractor)
	 */
	void setNetworkNode(Attractor attractor);
	// ~Network

	// Movement
	@Override void stop();

	/**
	 * Redeclared from ExtAgentWithSpatialMetrics so the 2D form sits next to the 3D and network
	 * overloads.
	 */
	@Override
	void jumpTo(double destX, double destY);

	/**
	 * Moves the agent to the given location instantly.
	 * @param point Location to go
	 */
	void jumpTo(Point point);

	/**
	 * Moves the agent to the specified location on the given network node instantly.
	 * @param node Network node to jump to
	 * @param point The point on the network
	 * @see #moveTo(Node, Point)
	 * @see #jumpTo(double, double)
	 */
	void jumpTo(Node node, Point point);

	/**
	 * @return the x-coordinate of the agent's movement target
	 */
	@Override
	double getTargetX();

	/**
	 * @return the y-coordinate of the agent's movement target
	 */
	@Override
	double getTargetY();


	/**
	 * Three-coordinate form of jumpTo(double, double); the delegate forwards it unchanged.
	 */
	void jumpTo(double destX, double destY, double destZ);

	/**
	 * Moves the agent to the given continuous space location.
	 * @param destX Destination x-coordinate.
	 * @param destY Destination y-coordinate.
	 */
	@Override
	void moveTo(double destX, double destY);

	/**
	 * Moves the agent to the given continuous space location.
	 * @param point Destination location
	 */
	void moveTo(Point point);

	/**
	 * Each moveToInTime overload matches the moveTo overload with the same leading arguments, plus
	 * a time argument.
	 */
	void moveToInTime(Point point, double time);

	/**
	 * Moves the agent to the given location on the given network node.
	 * @param node Network node to move to
	 * @param point The point on the network
	 * @see #jumpTo(Node, Point)
	 * @see #moveTo(Attractor)
	 */
	void moveTo(Node node, Point point);

	/**
	 * Network form: the node and the point on it, plus the time.
	 */
	void moveToInTime(Node node, Point point, double time);

	/**
	 * Moves the agent to the attractor's location.
	 * @param attractor the attractor the agent is about to move to
	 */
	void moveTo(Attractor attractor);

	/**
	 * Attractor form: the destination comes from the attractor, plus the time.
	 */
	void moveToInTime(Attractor attractor, double time);

	/**
	 * Three-coordinate form of moveTo(double, double).
	 */
	void moveTo(double destX, double destY, double destZ);

	/**
	 * Three-coordinate form with a time argument.
	 */
	void moveToInTime(double destX, double destY, double destZ, double time);

	/**
	 * Moves the agent to the given continuous space location along the given {@linkplain Path2D path}.
	 * @param destX Destination x-coordinate.
	 * @param destY Destination y-coordinate.
	 * @param path2D the path to move along
	 */
	void moveTo(double destX, double destY, Path2D path2D);

	/**
	 * Path2D form of moveTo with a time argument.
	 */
	void moveToInTime(double destX, double destY, Path2D path2D, double time);

	/**
	 * Moves the agent to the given continuous space location along the given {@linkplain Path3D path}.
	 * @param point Destination location
	 * @param path the path to move along
	 */
	void moveTo(Point point, Path3D path);

	/**
	 * Path3D form taking a Point, with a time argument.
	 */
	void moveToInTime(Point point, Path3D path, double time);

	/**
	 * Path3D form taking separate coordinates instead of a Point.
	 */
	void moveTo(double destX, double destY, double destZ, Path3D path);

	/**
	 * Path3D form with separate coordinates and a time argument.
	 */
	void moveToInTime(double destX, double destY, double destZ, Path3D path, double time);

	/**
	 * Moves the agent in a straight line to the destination (x, y, z).
	 * @param destX Destination x-coordinate.
	 * @param destY Destination y-coordinate.
	 * @param destZ Destination z-coordinate.
	 * @see #moveToStraight(double, double, double, double)
	 */
	void moveToStraight(double destX, double destY, double destZ);

	/**
	 * Moves the agent in a straight line to the destination (x, y, z) with the given velocity.
	 * @param destX Destination x-coordinate.
	 * @param destY Destination y-coordinate.
	 * @param destZ Destination z-coordinate.
	 * @param velocity the velocity to move with
	 * @see #moveToStraight(double, double, double)
	 */
	void moveToStraight(double destX, double destY, double destZ, double velocity);
	// ~ Movement

	/**
	 * @param candidates a collection of agents to search among
	 * @return the agent from {@code candidates} closest to this agent
	 */
	@Override
	<T extends Agent> T getNearestAgent(Iterable<T> candidates);

	/**
	 * @param candidates a collection of agents to search among
	 * @param R the radius around this agent
	 * @return the agents from {@code candidates} within distance {@code R} of this agent
	 * @see ExtAgentContinuous#distanceTo(Agent)
	 * @see ExtAgentContinuous#getNearestAgent(Iterable)
	 */
	@Override
	<T extends Agent> List<T> agentsInRange(Iterable<T> candidates, double R);

	/**
	 * Moves the agent to the nearest agent in the given collection.
	 * @param candidates collection of agents to search
	 * @see #getNearestAgent(Iterable)
	 */
	@Override
	void moveToNearestAgent(Iterable<? extends Agent> candidates);

	/**
	 * @param automaticRotation <code>true</code> if the agent is to rotate to follow its movement automatically
	 */
	@Override
	void setAutomaticHorizontalRotation(boolean automaticRotation);

	/**
	 * @return <code>true</code> if the agent rotates to follow its movement automatically
	 */
	@Override
	boolean isAutomaticHorizontalRotation();

	/**
	 * Vertical counterpart of setAutomaticHorizontalRotation; the two flags are set independently.
	 */
	void setAutomaticVerticalRotation(boolean automaticVerticalRotation);

	/**
	 * Reads the flag set by setAutomaticVerticalRotation.
	 */
	boolean isAutomaticVerticalRotation();

	/**
	 * Z-coordinate of the movement target; it completes getTargetX and getTargetY for 3D moves.
	 */
	double getTargetZ();

	///////////////////////////////////////////////////////////
	// Distance metrics
	///////////////////////////////////////////////////////////

	/**
	 * Euclidean distance between two agents
	 * @param other Target agent
	 */
	@Override
	double distanceTo(Agent other);

	/**
	 * Squared Euclidean distance between two agents
	 * @param other Target agent
	 */
	double distanceToSq(Agent other);

	/**
	 * Euclidean distance between agent and point in 2D space
	 * @param x X-coordinate of a point to measure distance to
	 * @param y Y-coordinate of a point to measure distance to
	 * @return Euclidean distance between the agent and given point
	 * @see #distanceTo(double, double, double)
	 */
	@Override
	double distanceTo(double x, double y);

	/**
	 * Squared Euclidean distance between agent and point in 2D space
	 * @param x X-coordinate of a point to measure distance to
	 * @param y Y-coordinate of a point to measure distance to
	 * @return Squared Euclidean distance between the agent and given point
	 */
	double distanceToSq(double x, double y);

	/**
	 * Euclidean distance between agent and point in 3D space
	 * @param x X-coordinate of a point to measure distance to
	 * @param y Y-coordinate of a point to measure distance to
	 * @param z Z-coordinate of a point to measure distance to
	 * @return Euclidean distance between the agent and given point
	 */
	double distanceTo(double x, double y, double z);

	/**
	 * Squared Euclidean distance between agent and point in 3D space
	 * @param x X-coordinate of a point to measure distance to
	 * @param y Y-coordinate of a point to measure distance to
	 * @param z Z-coordinate of a point to measure distance to
	 * @return Squared Euclidean distance between the agent and given point
	 */
	double distanceToSq(double x, double y, double z);

	/**
	 * @return <code>true</code> if the agent is moving at current moment
	 */
	@Override
	boolean isMoving();

	/**
	 * Sets the velocity with which the agent moves.
	 */
	@Override
	void setVelocity(double velocity);

	/**
	 * @return the velocity of the agent
	 */
	@Override
	double getVelocity();

	/**
	 * @return the time needed to arrive at the current movement target
	 */
	@Override
	double timeToArrival();
}

package com.xj.anylogic.engine;

import java.util.List;

/**
 * Agent extension for movement and distance metrics shared by the space types.
 */
@AnyLogicInternalAPI
public interface ExtAgentWithSpatialMetrics extends ExtAnimationParams {
	// Movement
	public void stop();

	/**
	 * Instant move; in GIS space ExtAgentGIS takes the two values as longitude and latitude.
	 */
	public void jumpTo(double destX, double destY);

	/**
	 * The callback is held by the implementing extension; the delegate only forwards it.
	 */
	public void setArrivalCallback(ArrivalCallback callback);

	/**
	 * Moves the agent to the given location.
	 * @param destX Destination x-coordinate.
	 * @param destY Destination y-coordinate.
	 */
	public void moveTo(double destX, double destY);

	/**
	 * Same destination as moveTo(double, double), plus a time argument.
	 */
	public void moveToInTime(double destX, double destY, double time);

	/**
	 * Counterpart of agentsInRange that returns a single agent.
	 */
	public <T extends Agent> T getNearestAgent(Iterable<T> collection);

	/**
	 * R is a radius around this agent. A squared-distance check compares against R*R, e.g. 25 for
	 * R = 5.
	 */
	public <T extends Agent> List<T> agentsInRange(Iterable<T> collection, double R);

	/**
	 * Moves the agent to the nearest agent in the given collection.
	 * @param collection collection of agents to search
	 * @see #getNearestAgent(Iterable)
	 */
	public void moveToNearestAgent(Iterable<? extends Agent> collection);

	/**
	 * Moves the agent to the nearest agent in the given collection.
	 * @param collection collection of agents to search
	 * @param maxDistance the additional distance parameter
	 * @see #moveToNearestAgent(Iterable)
	 */
	public void moveToNearestAgent(Iterable<? extends Agent> collection, double maxDistance);

	/**
	 * Only the horizontal flag is shared; the vertical one is declared in ExtAgentContinuous.
	 */
	public void setAutomaticHorizontalRotation(boolean on);

	public boolean isAutomaticHorizontalRotation();

	/**
	 * Together with getTargetY this gives the current movement target.
	 */
	public double getTargetX();

	public double getTargetY();

	/**
	 * Distance between this agent and the given agent.
	 * @param other Target agent
	 * @see #distanceTo(double, double)
	 */
	public double distanceTo(Agent other);

	/**
	 * In GIS space x and y are longitude and latitude, as ExtAgentGIS names them.
	 */
	public double distanceTo(double x, double y);

	/**
	 * @return <code>true</code> if the agent is moving at current moment.
	 */
	public boolean isMoving();

	/**
	 * Sets the velocity with which the agent moves.
	 * @param velocity a value to set
	 */
	public void setVelocity(double velocity);

	/**
	 * Returns the value last set through setVelocity.
	 */
	public double getVelocity();

	/**
	 * Time left to reach the target of the current move.
	 */
	public double timeToArrival();

	/**
	 * Refreshes the movement state; ExtAgentGIS redeclares it.
	 */
	public void updatePosition();
}

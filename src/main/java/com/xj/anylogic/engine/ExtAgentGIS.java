package com.xj.anylogic.engine;

/**
 * Agent extension for agents located in GIS space, with coordinates in longitude and latitude.
 */
public interface ExtAgentGIS extends ExtAgentInteractive, ExtAgentWithSpatialMetrics, ExtAnimationParams {
	/**
	 * @return longitude of the current agent's location
	 */
	double getLon();

	/**
	 * @return latitude of the current agent's location
	 */
	double getLat();

	/**
	 * @return agent's heading in GIS space
	 */
	double getGISHeading();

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
	 * Distance between two agents in GIS space
	 * @param other Target agent
	 */
	@Override
	double distanceTo(Agent other);

	/**
	 * Distance between agent and point in GIS space.
	 * @param lon longitude of a point to measure distance to
	 * @param lat latitude of a point to measure distance to
	 * @return distance between the agent and given point
	 */
	@Override
	double distanceTo(double lon, double lat);

	/**
	 * Moves the agent to the given GIS coordinates instantly.
	 * @param lon longitude of the destination
	 * @param lat latitude of the destination
	 */
	@Override
	void jumpTo(double lon, double lat);

	/**
	 * Stops the agent's movement.
	 * @see #jumpTo(double, double)
	 */
	@Override
	void stop();

	/**
	 * Refreshes the agent's movement status.
	 */
	@Override
	void updatePosition();

	/**
	 * Moves the agent to the given GIS coordinates.
	 */
	@Override
	void moveTo(double lon, double lat);

	/**
	 * @return <code>true</code> if agent is moving at current moment.
	 */
	@Override
	boolean isMoving();

	/**
	 * Sets the velocity with which the agent moves.
	 * @param velocity a value to set
	 * @see #stop()
	 */
	@Override
	void setVelocity(double velocity);

	/**
	 * @return the velocity of the agent
	 */
	@Override
	double getVelocity();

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
	 * @return longitude of the agent's movement target
	 */
	public double getTargetLon();

	/**
	 * @return latitude of the agent's movement target
	 */
	public double getTargetLat();

	/**
	 * @return the time needed to arrive at the current movement target
	 */
	@Override
	public double timeToArrival();

	/**
	 * @return <code>true</code> if the agent's animation is visible
	 */
	@AnyLogicInternalAPI
	public boolean isAnimationVisible_xjal();
}

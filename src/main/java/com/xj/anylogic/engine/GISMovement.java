package com.xj.anylogic.engine;

/**
 * Movement of an agent in GIS space (x is longitude, y latitude, in degrees) along the great
 * circle from where it starts to its target: at the agent's velocity in meters per model time
 * unit, or at the speed that brings it there in a given time. The distance comes from the GIS map
 * of the environment; the position is computed from the distance still to go, as in any
 * {@link Movement}, but on the great circle.
 */
final class GISMovement extends Movement {

	private static final long serialVersionUID = 2873540127653912310L;

	boolean automaticRotation = true;

	private final Agent environment;

	/** Start and target, in radians */
	private double startLat, startLon, targetLat, targetLon;

	/** Length of the route in meters and its central angle in radians */
	private double distance, angle;

	/** Direction of the movement at the current position, radians clockwise from north */
	private double heading;

	GISMovement(Agent agent, Agent environment) {
		super(agent);
		this.environment = environment;
	}

	/**
	 * Starts moving to the point: in the given time if it is positive, otherwise at the velocity.
	 */
	void moveToInTime(double x, double y, double time) {
		final double x0 = agent.getX(), y0 = agent.getY();
		startLat = Math.toRadians(y0);
		startLon = Math.toRadians(x0);
		targetLat = Math.toRadians(y);
		targetLon = Math.toRadians(x);
		distance = environment.ext(AgentConstants.EXT_ENVIRONMENT_GIS).getGISMap().getDistance(x0, y0, x, y);
		final double sdlat = Math.sin((targetLat - startLat) / 2), sdlon = Math.sin((targetLon - startLon) / 2);
		angle = 2 * Math.asin(Math.min(1, Math.sqrt(sdlat * sdlat + Math.cos(startLat) * Math.cos(targetLat) * sdlon * sdlon)));
		setHeading(startLat, startLon);
		beginRoute();
		addRoutePoint(x, y, agent.getZ());
		start(distance, time);
	}

	@Override
	void moveTo(double x, double y, double z, double yaw, double pitch, double timeToWait) {
		moveToInTime(x, y, timeToWait);
	}

	boolean isMoving() {
		return isActive();
	}

	void onDestroy() {
		dispose();
	}

	double getHeading() {
		return heading;
	}

	/**
	 * Puts the agent where it is on the route at the current time.
	 */
	void updatePosition() {
		update();
	}

	/**
	 * Returns the point of the great circle at the given distance before the target; the rotation
	 * is left to {@link #setHeading(double, double)}
	 */
	@Override
	Position positionAt(double remaining, Position p) {
		final double f = distance > 0 ? Math.max(0, 1 - remaining / distance) : 1;
		final double lat, lon;
		if (angle == 0 || f >= 1) {
			lat = f >= 1 ? targetLat : startLat;
			lon = f >= 1 ? targetLon : startLon;
		} else {
			final double a = Math.sin((1 - f) * angle) / Math.sin(angle);
			final double b = Math.sin(f * angle) / Math.sin(angle);
			final double px = a * Math.cos(startLat) * Math.cos(startLon) + b * Math.cos(targetLat) * Math.cos(targetLon);
			final double py = a * Math.cos(startLat) * Math.sin(startLon) + b * Math.cos(targetLat) * Math.sin(targetLon);
			final double pz = a * Math.sin(startLat) + b * Math.sin(targetLat);
			lat = Math.atan2(pz, Math.sqrt(px * px + py * py));
			lon = Math.atan2(py, px);
			setHeading(lat, lon);
		}
		return p.setPosition(f >= 1 ? getTargetX() : Math.toDegrees(lon), f >= 1 ? getTargetY() : Math.toDegrees(lat),
				agent.getZ(), Double.NaN, Double.NaN);
	}

	/** Heading from the point to the target; the agent turns that way if rotation is automatic */
	private void setHeading(double lat, double lon) {
		final double dlon = targetLon - lon;
		if (angle > 0) {
			heading = Math.atan2(Math.sin(dlon) * Math.cos(targetLat),
					Math.cos(lat) * Math.sin(targetLat) - Math.sin(lat) * Math.cos(targetLat) * Math.cos(dlon));
		}
		if (automaticRotation) {
			// rotation counts counterclockwise from east in the longitude/latitude plane
			agent.setRotation(Math.PI / 2 - heading);
		}
	}
}

package com.xj.anylogic.engine;

/**
 * A movement of an agent in continuous space along a route: a polyline from the point where the
 * movement starts to the target. The agent moves at its velocity, or, when a time to arrival is
 * given, at the speed that brings it to the target in that time. The position of the agent is
 * computed from the distance still to go: (arrival time - current time) * speed.
 */
abstract class Movement extends AgentMovement {
	private static final long serialVersionUID = 5318437236602744203L;

	boolean automaticHorizontalRotation = true;
	boolean automaticVerticalRotation = false;

	/** Route points and the length of the route up to each of them */
	private double[] xs = new double[2];
	private double[] ys = new double[2];
	private double[] zs = new double[2];
	private double[] offsets = new double[2];
	private int count;

	/** Rotations to take on arrival, NaN when not given */
	private double targetRotation = Double.NaN;
	private double targetVerticalRotation = Double.NaN;

	/** Speed of a movement in a given time, NaN when the agent moves at its velocity */
	private double speed = Double.NaN;

	private transient Position position;

	Movement(Agent agent) {
		super(agent);
	}

	Movement(Movement origin) {
		super(origin);
		automaticHorizontalRotation = origin.automaticHorizontalRotation;
		automaticVerticalRotation = origin.automaticVerticalRotation;
	}

	final boolean isActive() {
		return isScheduled();
	}

	final void stop() {
		cancel();
	}

	final void dispose() {
		destroy();
	}

	final double timeToArrival() {
		return getRemainingTime();
	}

	double getTargetX() {
		return xs[count - 1];
	}

	double getTargetY() {
		return ys[count - 1];
	}

	double getTargetZ() {
		return zs[count - 1];
	}

	/**
	 * Moves the agent to the given point, with the given rotations on arrival (NaN: any).
	 * A positive time to wait is the time to arrival, otherwise the agent moves at its velocity.
	 */
	abstract void moveTo(double x, double y, double z, double yaw, double pitch, double timeToWait);

	/**
	 * Moves the agent along a straight line to the given point
	 */
	void moveToStraight(double x, double y, double z, double timeToWait) {
		beginRoute();
		addRoutePoint(x, y, z);
		start(timeToWait);
	}

	/**
	 * Starts a new route at the current location of the agent
	 */
	final void beginRoute() {
		count = 0;
		targetRotation = Double.NaN;
		targetVerticalRotation = Double.NaN;
		addRoutePoint(agent.getX(), agent.getY(), agent.getZ());
	}

	final void addRoutePoint(double x, double y, double z) {
		if (count == xs.length) {
			xs = java.util.Arrays.copyOf(xs, count * 2);
			ys = java.util.Arrays.copyOf(ys, count * 2);
			zs = java.util.Arrays.copyOf(zs, count * 2);
			offsets = java.util.Arrays.copyOf(offsets, count * 2);
		}
		xs[count] = x;
		ys[count] = y;
		zs[count] = z;
		offsets[count] = count == 0 ? 0 : offsets[count - 1] + Utilities.getDistance(xs[count - 1], ys[count - 1], zs[count - 1], x, y, z);
		count++;
	}

	final void setTargetRotation(double rotation, double verticalRotation) {
		targetRotation = rotation;
		targetVerticalRotation = verticalRotation;
	}

	/**
	 * Schedules the arrival for the route: in the given time if it is positive, otherwise at the
	 * velocity of the agent
	 */
	final void start(double timeToWait) {
		start(offsets[count - 1], timeToWait);
	}

	final void start(double length, double timeToWait) {
		if (timeToWait > 0) {
			speed = length / timeToWait;
			scheduleArrival(agent.time() + timeToWait);
		} else {
			speed = Double.NaN;
			scheduleArrival(agent.time() + length / velocity);
		}
	}

	/**
	 * A velocity set during a movement in a given time ends the fixed speed: the rest of the route is
	 * passed at the new velocity
	 */
	@Override
	void setVelocity(double velocity) {
		if (!Double.isNaN(speed)) {
			this.velocity = speed;
			speed = Double.NaN;
		}
		super.setVelocity(velocity);
	}

	/**
	 * Sets the position of the agent for the current time
	 */
	final void update() {
		if (!isScheduled()) {
			return;
		}
		double remaining = (getArrivalTime() - agent.time()) * (Double.isNaN(speed) ? velocity : speed);
		if (position == null) {
			position = new Position();
		}
		Position p = positionAt(Math.max(remaining, 0), position);
		if (!automaticHorizontalRotation) {
			p.rotation = Double.NaN;
		}
		if (!automaticVerticalRotation) {
			p.verticalRotation = Double.NaN;
		}
		if (remaining <= 0) {
			if (!Double.isNaN(targetRotation)) {
				p.rotation = targetRotation;
			}
			if (!Double.isNaN(targetVerticalRotation)) {
				p.verticalRotation = targetVerticalRotation;
			}
		}
		agent.setPosition(p);
	}

	/**
	 * Returns the point of the route at the given distance before its end
	 */
	Position positionAt(double remaining, Position p) {
		double offset = offsets[count - 1] - remaining;
		int i = 1;
		while (i < count - 1 && offsets[i] < offset) {
			i++;
		}
		if (count == 1) {
			p.setPosition(xs[0], ys[0], zs[0], Double.NaN, Double.NaN);
			return p;
		}
		double len = offsets[i] - offsets[i - 1];
		double k = len > 0 ? Math.min(Math.max((offset - offsets[i - 1]) / len, 0), 1) : 1;
		double dx = xs[i] - xs[i - 1];
		double dy = ys[i] - ys[i - 1];
		double dz = zs[i] - zs[i - 1];
		double horizontal = Math.sqrt(dx * dx + dy * dy);
		p.setPosition(xs[i - 1] + k * dx, ys[i - 1] + k * dy, zs[i - 1] + k * dz,
				horizontal > 0 ? Math.atan2(dy, dx) : Double.NaN,
				len > 0 ? Math.atan2(dz, horizontal) : Double.NaN);
		return p;
	}

	/**
	 * The movement ends (arrives or is stopped): the agent stays where it is at this moment
	 */
	@Override
	void onReset() {
		update();
	}

	@Override
	double computeDistance() {
		return isScheduled() ? (getArrivalTime() - agent.time()) * computeSpeed() : 0;
	}

	@Override
	double computeSpeed() {
		return Double.isNaN(speed) ? velocity : speed;
	}

	@Override
	double computeAcceleration() {
		return 0;
	}

}

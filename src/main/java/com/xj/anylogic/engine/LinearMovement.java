package com.xj.anylogic.engine;

/**
 * Movement in continuous space outside a network: along a straight line or along a given path.
 */
class LinearMovement extends Movement {
	private static final long serialVersionUID = -1484620384101436571L;

	LinearMovement(Agent agent) {
		super(agent);
	}

	LinearMovement(Movement origin) {
		super(origin);
	}

	@Override
	void moveTo(double x, double y, double z, double yaw, double pitch, double timeToWait) {
		beginRoute();
		addRoutePoint(x, y, z);
		setTargetRotation(yaw, pitch);
		start(timeToWait);
	}

	/**
	 * Moves the agent to the given point along the path: from the current location to the nearest
	 * point of the path, along the path to its point nearest to the target, then to the target.
	 */
	void moveAlongPath(double x, double y, double z, Path2D path, double timeToWait) {
		Path3D path3D = path instanceof Path3D ? (Path3D) path : null;
		double px = path.getX();
		double py = path.getY();
		double pz = path3D != null ? path3D.getZ() + path3D.getZOffset() : z;
		int n = path.getNPoints();
		int first = nearest(path, path3D, px, py, pz, agent.getX(), agent.getY(), agent.getZ());
		int last = nearest(path, path3D, px, py, pz, x, y, z);
		beginRoute();
		int step = last >= first ? 1 : -1;
		for (int i = first; n > 0; i += step) {
			addRoutePoint(px + path.getPointDx(i), py + path.getPointDy(i), path3D != null ? pz + path3D.getPointDz(i) : z);
			if (i == last) {
				break;
			}
		}
		addRoutePoint(x, y, z);
		start(timeToWait);
	}

	private static int nearest(Path2D path, Path3D path3D, double px, double py, double pz, double x, double y, double z) {
		int result = 0;
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < path.getNPoints(); i++) {
			double d = Utilities.getDistanceSq(px + path.getPointDx(i), py + path.getPointDy(i),
					path3D != null ? pz + path3D.getPointDz(i) : z, x, y, z);
			if (d < min) {
				min = d;
				result = i;
			}
		}
		return result;
	}

}

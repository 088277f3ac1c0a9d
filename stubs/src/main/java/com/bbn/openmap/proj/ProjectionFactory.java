package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map library's projection factory: makes a projection of a class through the
 * loader registered for it.
 */
public final class ProjectionFactory {

	private static final ProjectionFactory instance = new ProjectionFactory();

	private final List<ProjectionLoader> loaders = new ArrayList<ProjectionLoader>();

	private ProjectionFactory() {
	}

	public static ProjectionFactory getInstance() {
		return instance;
	}

	public synchronized void addProjectionLoader(ProjectionLoader loader) {
		loaders.add(loader);
	}

	private synchronized ProjectionLoader findLoader(Class<?> projectionClass) {
		for (ProjectionLoader loader : loaders) {
			if (loader.getProjectionClass() == projectionClass) {
				return loader;
			}
		}
		return null;
	}

	/**
	 * A projection of the class centred at the point; null when no loader makes that class.
	 */
	public static Projection makeProjection(Class<?> projectionClass, float lat, float lon, float scale, int width, int height) {
		final ProjectionLoader loader = instance.findLoader(projectionClass);
		if (loader != null) {
			return loader.create(new LatLonPoint(lat, lon), scale, width, height);
		}
		if (projectionClass == Mercator.class) {
			return new Mercator(new LatLonPoint(lat, lon), scale, width, height);
		}
		return null;
	}
}

/*
 * Supplies the map library's projection factory with ProjectionMercator projections, reporting
 * that class and building each one from a center, scale and pixel size.
 */
package com.xj.anylogic.engine.internal.support;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.proj.Projection;

/**
 * Makes {@link ProjectionMercator} projections for the map library's projection factory.
 */
public class ProjectionLoader implements com.bbn.openmap.proj.ProjectionLoader {

	@Override
	public Class<?> getProjectionClass() {
		return ProjectionMercator.class;
	}

	@Override
	public Projection create(LatLonPoint center, float scale, int width, int height) {
		// The arguments are passed to the constructor in the same order.
		return new ProjectionMercator(center, scale, width, height);
	}
}

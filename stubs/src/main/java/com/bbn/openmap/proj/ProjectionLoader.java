package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Stand-in for the map library's projection loader: makes projections of one class for
 * {@link ProjectionFactory}.
 */
public interface ProjectionLoader {

	Class<?> getProjectionClass();

	Projection create(LatLonPoint center, float scale, int width, int height);
}

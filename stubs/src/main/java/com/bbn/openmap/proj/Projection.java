package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Stand-in for the map library's projection: maps latitude/longitude (degrees) to pixels of a
 * view of the given size at the given scale (1:scale) and back.
 */
public interface Projection {

	int getWidth();

	int getHeight();

	float getScale();

	float getMinScale();

	float getMaxScale();

	/** Pixel position of the point. */
	Point2D forward(float lat, float lon, Point2D out);

	LatLonPoint inverse(Point point, LatLonPoint out);

	LatLonPoint inverse(double x, double y, LatLonPoint out);

	Projection makeClone();
}

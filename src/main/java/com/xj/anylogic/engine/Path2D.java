package com.xj.anylogic.engine;

/**
 * A polyline path: its points are given as offsets from the path location (x, y).
 */
public interface Path2D extends Locatable2D {

	/**
	 * Returns the number of points of the path
	 */
	int getNPoints();

	/**
	 * Returns the x offset of the i-th point relative to the path location
	 */
	double getPointDx(int i);

	/**
	 * Returns the y offset of the i-th point relative to the path location
	 */
	double getPointDy(int i);

}

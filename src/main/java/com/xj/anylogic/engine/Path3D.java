package com.xj.anylogic.engine;

/**
 * A polyline path in 3D space: the points are offsets from (x, y, z + z offset).
 */
public interface Path3D extends Path2D, Locatable3D {

	/**
	 * Returns the z offset of the i-th point relative to the path location
	 */
	double getPointDz(int i);

}

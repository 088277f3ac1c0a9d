package com.xj.anylogic.engine;

/**
 * A straight line segment in 3D space from its location (x, y, z) to the end point
 * (x + dx, y + dy, z + dz).
 */
public interface Segment3D extends Locatable3D {

	double getDx();

	double getDy();

	double getDz();

	double getEndX();

	double getEndY();

	double getEndZ();

}

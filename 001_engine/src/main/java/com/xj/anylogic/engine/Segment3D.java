package com.xj.anylogic.engine;

/**
 * A straight line segment in 3D space from its location to the end point.
 */
public interface Segment3D extends Locatable3D {

	double getEndX();

	double getEndY();

	double getEndZ();

}

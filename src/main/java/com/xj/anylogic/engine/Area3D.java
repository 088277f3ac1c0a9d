package com.xj.anylogic.engine;

/**
 * A rectangular area in 3D space: location, size in the (x, y) plane and extent along z.
 */
public interface Area3D extends Locatable3D {

	double getWidth();

	double getHeight();

	double getZHeight();

}

package com.xj.anylogic.engine;

/**
 * An object with a location in the (x, y) plane.
 */
public interface Locatable2D {

	double getX();

	double getY();

}

package com.xj.anylogic.engine;

/**
 * An object with a location in 3D space.
 */
public interface Locatable3D extends Locatable2D {

	double getZ();

	/**
	 * Returns the offset along z added to the z coordinate
	 */
	double getZOffset();

}

package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

/**
 * Stand-in for the map library's cylindrical projection family.
 */
public abstract class Cylindrical extends Proj {

	private static final long serialVersionUID = 1L;

	protected Cylindrical(LatLonPoint center, float scale, int width, int height) {
		super(center, scale, width, height);
	}
}

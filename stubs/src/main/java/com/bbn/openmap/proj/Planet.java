package com.bbn.openmap.proj;

/**
 * Stand-in for the map library's planet constants (spherical earth).
 */
public final class Planet {

	private Planet() {
	}

	/** Mean earth radius. */
	public static final double earthRadiusMeters = 6371008.8;

	/** Screen pixels per meter at 96 pixels per inch. */
	public static final int defaultPixelsPerMeter = 3780;
}

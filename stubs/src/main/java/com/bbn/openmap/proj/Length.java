package com.bbn.openmap.proj;

/**
 * Stand-in for the map library's length units: converts great-circle angles to distances on the
 * earth's surface.
 */
public enum Length {

	METER(1.0), KM(1000.0), MILE(1609.344), NM(1852.0);

	private final double meters;

	Length(double meters) {
		this.meters = meters;
	}

	public float fromRadians(float radians) {
		return (float) (radians * Planet.earthRadiusMeters / meters);
	}

	public float toRadians(float distance) {
		return (float) (distance * meters / Planet.earthRadiusMeters);
	}
}

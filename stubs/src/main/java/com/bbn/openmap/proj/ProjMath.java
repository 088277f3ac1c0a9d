package com.bbn.openmap.proj;

/**
 * Stand-in for the map library's projection math helpers (radians).
 */
public final class ProjMath {

	private ProjMath() {
	}

	/** Brings a longitude into [-PI, PI). */
	public static double wrap_longitude(double lon) {
		if (lon >= -Math.PI && lon < Math.PI) {
			return lon;
		}
		lon = (lon + Math.PI) % (2 * Math.PI);
		if (lon < 0) {
			lon += 2 * Math.PI;
		}
		return lon - Math.PI;
	}

	/** Clamps a latitude to [-PI/2 + epsilon, PI/2 - epsilon]. */
	public static double normalize_latitude(double lat, double epsilon) {
		final double max = Math.PI / 2 - epsilon;
		return Math.max(-max, Math.min(max, lat));
	}
}

package com.bbn.openmap.proj;

/**
 * Stand-in for the map library's great-circle helpers on the unit sphere (radians).
 */
public final class GreatCircle {

	private GreatCircle() {
	}

	/** Central angle between two points (haversine form). */
	public static float spherical_distance(float lat1, float lon1, float lat2, float lon2) {
		final double sdlat = Math.sin((lat2 - lat1) / 2.0);
		final double sdlon = Math.sin((lon2 - lon1) / 2.0);
		final double h = sdlat * sdlat + Math.cos(lat1) * Math.cos(lat2) * sdlon * sdlon;
		return (float) (2 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/**
	 * Points along the great circle from the first point to the second, as latitude/longitude
	 * pairs: n segments, so n + 1 points with both ends when include_last is true, n otherwise.
	 */
	public static float[] great_circle(float lat1, float lon1, float lat2, float lon2, int n, boolean include_last) {
		n = Math.max(1, n);
		final int count = include_last ? n + 1 : n;
		final float[] result = new float[2 * count];
		final double d = spherical_distance(lat1, lon1, lat2, lon2);
		for (int i = 0; i < count; i++) {
			final double f = (double) i / n;
			final double a, b;
			if (d == 0) {
				a = 1 - f;
				b = f;
			} else {
				a = Math.sin((1 - f) * d) / Math.sin(d);
				b = Math.sin(f * d) / Math.sin(d);
			}
			final double x = a * Math.cos(lat1) * Math.cos(lon1) + b * Math.cos(lat2) * Math.cos(lon2);
			final double y = a * Math.cos(lat1) * Math.sin(lon1) + b * Math.cos(lat2) * Math.sin(lon2);
			final double z = a * Math.sin(lat1) + b * Math.sin(lat2);
			result[2 * i] = (float) Math.atan2(z, Math.sqrt(x * x + y * y));
			result[2 * i + 1] = (float) Math.atan2(y, x);
		}
		return result;
	}
}

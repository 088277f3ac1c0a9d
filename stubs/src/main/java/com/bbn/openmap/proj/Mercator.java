package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MoreMath;

import java.awt.geom.Point2D;

/**
 * Stand-in for the map library's spherical Mercator projection: x grows with longitude and y
 * with asinh(tan(latitude)), both times the earth radius in pixels at this scale, relative to the
 * centre of the view.
 */
public class Mercator extends Cylindrical {

	private static final long serialVersionUID = 1L;

	/** Distance kept from the poles, in radians. */
	protected static final float epsilon = 0.01f;

	/** Earth radius in pixels at this scale. */
	protected double scaled_radius;

	/** Half the view width and height. */
	protected int wx;
	protected int hy;

	protected double asinh_of_tanCtrLat;

	public Mercator(LatLonPoint center, float scale, int width, int height) {
		super(center, scale, width, height);
		computeParameters();
	}

	/**
	 * @param type kind of projection, kept for the library's signature
	 */
	public Mercator(LatLonPoint center, float scale, int width, int height, int type) {
		this(center, scale, width, height);
	}

	protected void computeParameters() {
		ctrLat = (float) ProjMath.normalize_latitude(ctrLat, epsilon);
		scaled_radius = Planet.earthRadiusMeters * pixelsPerMeter / scale;
		wx = width / 2;
		hy = height / 2;
		asinh_of_tanCtrLat = MoreMath.asinh(Math.tan(ctrLat));
	}

	/** The scale at which the whole circumference fits the view width. */
	@Override
	public float getMaxScale() {
		return (float) (2 * Math.PI * Planet.earthRadiusMeters * pixelsPerMeter / Math.max(1, width));
	}

	@Override
	public Point2D forward(float lat, float lon, Point2D out) {
		final double phi = ProjMath.normalize_latitude(Math.toRadians(lat), epsilon);
		final double lambda = ProjMath.wrap_longitude(Math.toRadians(lon) - ctrLon);
		if (out == null) {
			out = new Point2D.Double();
		}
		out.setLocation(scaled_radius * lambda + wx, hy - scaled_radius * (MoreMath.asinh(Math.tan(phi)) - asinh_of_tanCtrLat));
		return out;
	}

	@Override
	public LatLonPoint inverse(double x, double y, LatLonPoint out) {
		final double lon = ProjMath.wrap_longitude((x - wx) / scaled_radius + ctrLon);
		final double lat = Math.atan(Math.sinh((hy - y) / scaled_radius + asinh_of_tanCtrLat));
		if (out == null) {
			out = new LatLonPoint();
		}
		out.setLatLon((float) Math.toDegrees(lat), (float) Math.toDegrees(lon));
		return out;
	}
}

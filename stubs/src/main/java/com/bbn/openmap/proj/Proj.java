package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;
import java.io.Serializable;

/**
 * Stand-in for the map library's base projection: centre, scale and view size.
 */
public abstract class Proj implements Projection, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	protected int width;
	protected int height;
	protected float scale;
	protected float ctrLat;
	protected float ctrLon;
	protected int pixelsPerMeter = Planet.defaultPixelsPerMeter;

	/**
	 * Keeps scale and sizes exactly as given, whereas the library's projection clamps scale
	 * between its minimum and maximum.
	 */
	protected Proj(LatLonPoint center, float scale, int width, int height) {
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.ctrLat = (float) Math.toRadians(center.getLatitude());
		this.ctrLon = (float) Math.toRadians(center.getLongitude());
	}

	public int getPPM() {
		return pixelsPerMeter;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public float getMinScale() {
		return 1f;
	}

	@Override
	public LatLonPoint inverse(Point point, LatLonPoint out) {
		return inverse(point.getX(), point.getY(), out);
	}

	@Override
	public Projection makeClone() {
		try {
			return (Projection) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}

package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * A point in 3D space: (x, y, z) coordinates in length units of the space.<br>
 * 2D models leave z at 0.
 */
public class Point implements Serializable, Cloneable {
	private static final long serialVersionUID = 2873541720953452613L;

	/**
	 * The fields are public and may be changed directly, bypassing the setters.
	 */
	public double x;
	public double y;
	public double z;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point(Point point) {
		this.x = point.x;
		this.y = point.y;
		this.z = point.z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * Copies the coordinates of the given point, returns this
	 */
	public Point setLocation(Point point) {
		this.x = point.x;
		this.y = point.y;
		this.z = point.z;
		return this;
	}

	/**
	 * Sets x and y, z stays unchanged, returns this
	 */
	public Point setLocation(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * Sets all three coordinates, returns this
	 */
	public Point setLocation(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/**
	 * Adds the given offsets to the coordinates, returns this
	 */
	public Point translate(double dx, double dy, double dz) {
		this.x += dx;
		this.y += dy;
		this.z += dz;
		return this;
	}

	/**
	 * Adds the coordinates of the given point to this one, returns this
	 */
	public Point add(Point other) {
		return translate(other.x, other.y, other.z);
	}

	/**
	 * Subtracts the coordinates of the given point from this one, returns this
	 */
	public Point sub(Point other) {
		return translate(-other.x, -other.y, -other.z);
	}

	public double distance(double x, double y, double z) {
		return Math.sqrt(distanceSq(x, y, z));
	}

	public double distance(Point other) {
		return distance(other.x, other.y, other.z);
	}

	public double distanceSq(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceSq(Point other) {
		return distanceSq(other.x, other.y, other.z);
	}

	/**
	 * Distance in the (x, y) plane, z ignored
	 */
	public double distance2D(double x, double y) {
		return Math.sqrt(distanceSq2D(x, y));
	}

	public double distance2D(Point other) {
		return distance2D(other.x, other.y);
	}

	public double distanceSq2D(double x, double y) {
		double dx = this.x - x;
		double dy = this.y - y;
		return dx * dx + dy * dy;
	}

	public double distanceSq2D(Point other) {
		return distanceSq2D(other.x, other.y);
	}

	@Override
	public Point clone() {
		try {
			return (Point) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/**
	 * Create clone instance or copy to recepient if not null
	 */
	public Point clone(Point recepient) {
		return recepient != null ? recepient.setLocation(this) : clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Point other = (Point) obj;
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
				&& Double.compare(z, other.z) == 0;
	}

	/**
	 * Returns true if the given point is not farther than the tolerance from this one
	 */
	public boolean equals(Point other, double tolerance) {
		return other != null && distance(other) <= tolerance;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(x);
		bits = 31 * bits + Double.doubleToLongBits(y);
		bits = 31 * bits + Double.doubleToLongBits(z);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(x).append(", ").append(y)
				.append(", ").append(z).append(")").toString();
	}

}

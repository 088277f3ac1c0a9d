/*
 * Mutable 2D point with a constraint flag. Equality and hashing use only the coordinates, so
 * points that differ only in the flag count as the same point in sets and maps.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import java.io.Serializable;

public class MPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected double x;
	
	protected double y;
	
	protected boolean constraint;
	
	public MPoint() {
		this(0, 0, false);
	}
	
	public MPoint(double x, double y) {
		this(x, y, false);
	}
	
	public MPoint(double x, double y, boolean constraint) {
		this.x = x;
		this.y = y;
		this.constraint = constraint;
	}
	
	/**
	 * The copy does not keep the source's constraint flag; it is always false.
	 */
	public MPoint(MPoint point) {
		this(point.x, point.y, false);
	}
	
	public MPoint(MPoint point, boolean constraint) {
		this(point.x, point.y, constraint);
	}
		
	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public boolean isConstraint() {
		return constraint;
	}

	public void setConstraint(boolean constraint) {
		this.constraint = constraint;
	}
	
	@Override
	public int hashCode() {
		// y's bits are scaled by 31 before the XOR so that swapped coordinates hash differently.
		// The 64 bits are then folded into an int.
		long bits = java.lang.Double.doubleToLongBits(x);
		bits ^= java.lang.Double.doubleToLongBits(y) * 31;
		return (((int)bits) ^ ((int)(bits >> 32)));
	}

	@Override
	public boolean equals(Object object) {
		// Returns true for an MPoint at the same coordinates; the constraint flag is not compared.
		if (object instanceof MPoint) {
			MPoint point1 = (MPoint)object;
			if ((point1.x == x) && (point1.y == y))
				return true;
			else
				return false;
		} else
			return false;
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append(x);
		result.append(", ");
		result.append(y);
		result.append("}");
		return result.toString();
	}

}

/*
 * Holds a point plus two orientation angles, horizontal rotation and vertical rotation. Each
 * constructor and copy method sets the coordinates through Point and then copies the two angles,
 * so a copy never shares angle state with its source.
 */
package com.xj.anylogic.engine;

/**
 * 
 * Represent position and rotation
 * <br/>
 * 
 */
public class Position extends Point {
	private static final long serialVersionUID = 4316108441410364051L;

	public double rotation;
	public double verticalRotation;

	public Position() {

	}

	public Position(double x, double y, double z, double rotation,
			double verticalRotation) {
		super(x, y, z);
		this.rotation = rotation;
		this.verticalRotation = verticalRotation;
	}

	public Position(double x, double y, double rotation) {
		super(x, y);
		this.rotation = rotation;
	}

	/**
	 * A plain Point leaves both angles at their default 0; they are copied only when the argument
	 * is actually a Position.
	 */
	public Position(Point point) {
		super(point);
		if (point instanceof Position) {
			Position pos = (Position) point;
			rotation = pos.rotation;
			verticalRotation = pos.verticalRotation;
		}
	}

	public Position(Position position) {
		super(position);
		rotation = position.rotation;
		verticalRotation = position.verticalRotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public double getRotation() {
		return rotation;
	}

	public void setVerticalRotation(double vAngle) {
		verticalRotation = vAngle;
	}

	public double getVerticalRotation() {
		return verticalRotation;
	}

	/**
	 * Returns this so calls can be chained; clone(Position) relies on that to hand back the filled
	 * recipient.
	 */
	public Position setLocation(Position position) {
		super.setLocation(position);
		rotation = position.rotation;
		verticalRotation = position.verticalRotation;
		return this;
	}

	public Position setPosition(double x, double y, double z, double rotation,
			double verticalRotation) {
		setLocation(x, y, z);
		this.rotation = rotation;
		this.verticalRotation = verticalRotation;
		return this;
	}

	@Override
	public Position clone() {
		return (Position) super.clone();
	}

	/**
	 * Create clone instance or copy to recepient if not null
	 */
	public Position clone(Position recepient) {
		// With a non-null recipient, no new object is made: the recipient is overwritten and
		// returned; with null, a fresh clone is returned.
		return recepient != null ? recepient.setLocation(this) : clone();
	}

	@Override
	public String toString() {
		// Prints x, y, z, rotation and verticalRotation in that order, in parentheses and
		// separated by commas.
		return new StringBuilder("(").append(x).append(", ").append(y)
				.append(", ").append(z).append(", ").append(rotation)
				.append(", ").append(verticalRotation).append(")").toString();
	}

}

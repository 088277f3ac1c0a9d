package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Position;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Attractor placed in the coordinate system of an area node. An attractor
 * has a position and an orientation describing how an object is placed
 * inside the area.
 */
public class Attractor extends AbstractMarkupSubunit<AreaNode> {

	private static final long serialVersionUID = -4030795472455605411L;

	/**
	 * Offsets from the owner's posX, posY; orientation is in radians.
	 */
	private double relativeX, relativeY, orientation;

	/**
	 * Creates new attractor.
	 * 
	 * @param relX
	 *            attractor x position relative to the owner's position
	 * @param relY
	 *            attractor y position relative to the owner's position
	 * @param orientation
	 *            the orientation of the attractor, in radians
	 */
	public Attractor(double relX, double relY, double orientation) {
		this.relativeX = relX;
		this.relativeY = relY;
		this.orientation = orientation;
	}
	
	/**
	 * Returns relative X coordinate to the origin of the markup unit.
	 */
	public double getRelativeX() {
		return relativeX;
	}

	/**
	 * Returns relative Y coordinate to the origin of the markup unit.
	 */
	public double getRelativeY() {
		return relativeY;
	}

	/**
	 * Returns absolute X coordinate of this attractor.
	 */
	public double getX() {
		// Requires an owner, which is assigned when the attractor is added to an AreaNode.
		return owner.getX() + relativeX;
	}

	/**
	 * Returns absolute Y coordinate of this attractor.
	 */
	public double getY() {
		return owner.getY() + relativeY;
	}
	
	/**
	 * Returns the Z coordinate of the owner's surface at this attractor.
	 */
	public double getZ() {
		// Relative coordinates are passed as they are, since getHeightAt works in node-relative
		// coordinates.
		return owner.getHeightAt(relativeX, relativeY);
	}
	
	/**
	 * Returns the orientation of the attractor.
	 */
	public double getOrientation() {
		return orientation;
	}

	/**
	 * Draws the marker point at this attractor.
	 */
	final void drawMarker(Graphics2D g2d) {
		// Translate and rotate are undone in reverse order so the caller's transform is restored.
		g2d.translate(relativeX, relativeY);
		g2d.draw(MARKER_SHAPE);
		if (orientation != 0) {
			g2d.rotate(orientation);
		}
		// A tick from 3 to 7 units from the center, just outside the radius-3 circle, shows the
		// orientation.
		g2d.drawLine(0, -3, 0, -7);
		if (orientation != 0) {
			g2d.rotate(-orientation);
		}
		g2d.translate(-relativeX, -relativeY);
	}
	
	/**
	 * Returns attractor's position in absolute coordinates.
	 * 
	 * <p><b>NOTE:</b> <code>out</code> parameter allows passing previously allocated
	 *    {@link Position} instance for re-use.</p>
	 */
	public Position getPosition(Position out) {
		if(out == null) {
			out = new Position();
		}
		out.setLocation(getX(), getY(), getZ());
		out.rotation = orientation;
		// No vertical rotation is set, matching AreaNode's random positions.
		out.verticalRotation = Double.NaN;
		return out;
	}

	private static final Ellipse2D.Double MARKER_SHAPE = new Ellipse2D.Double(-3, -3, 6, 6);
}

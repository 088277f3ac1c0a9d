package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Stand-in for the map library's point graphic, drawn as a small circle.
 */
public class OMPoint extends OMGraphic {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed here, while the library's point has a settable radius and draws a square unless set to
	 * oval.
	 */
	private static final double RADIUS = 2;

	private final float lat;
	private final float lon;
	private transient Ellipse2D shape;

	public OMPoint(float lat, float lon) {
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public boolean generate(Projection projection) {
		final Point2D p = projection.forward(lat, lon, null);
		shape = new Ellipse2D.Double(p.getX() - RADIUS, p.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS);
		return true;
	}

	@Override
	public void render(Graphics g) {
		if (shape == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g;
		if (isVisible(getFillPaint())) {
			g2.setPaint(getFillPaint());
			g2.fill(shape);
		}
		if (isVisible(getLinePaint())) {
			g2.setPaint(getLinePaint());
			g2.draw(shape);
		}
	}
}

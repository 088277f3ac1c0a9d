package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Stand-in for the map library's polygon or polyline in latitude/longitude degrees.
 */
public class OMPoly extends OMGraphic {

	private static final long serialVersionUID = 1L;

	private final float[] lats;
	private final float[] lons;
	private final boolean closed;
	private transient GeneralPath shape;

	public OMPoly(float[] lats, float[] lons, boolean closed) {
		this.lats = lats;
		this.lons = lons;
		this.closed = closed;
	}

	@Override
	public boolean generate(Projection projection) {
		final GeneralPath path = new GeneralPath();
		final Point2D p = new Point2D.Double();
		// Joins the vertices with straight pixel lines, while the library's poly can follow great
		// circles or rhumb lines by line type.
		for (int i = 0; i < lats.length; i++) {
			projection.forward(lats[i], lons[i], p);
			if (i == 0) {
				path.moveTo(p.getX(), p.getY());
			} else {
				path.lineTo(p.getX(), p.getY());
			}
		}
		if (closed && lats.length > 0) {
			path.closePath();
		}
		shape = path;
		return lats.length > 0;
	}

	@Override
	public void render(Graphics g) {
		if (shape == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g;
		if (closed && isVisible(getFillPaint())) {
			g2.setPaint(getFillPaint());
			g2.fill(shape);
		}
		if (isVisible(getLinePaint())) {
			g2.setPaint(getLinePaint());
			g2.draw(shape);
		}
	}
}

package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map library's list of graphics, itself a graphic (a multi-part shape).
 */
public class OMGraphicList extends OMGraphic {

	private static final long serialVersionUID = 1L;

	private final List<OMGraphic> graphics = new ArrayList<OMGraphic>();

	public int size() {
		return graphics.size();
	}

	public OMGraphic getOMGraphicAt(int index) {
		return graphics.get(index);
	}

	public void add(OMGraphic graphic) {
		graphics.add(graphic);
	}

	@Override
	public void setLinePaint(Paint paint) {
		super.setLinePaint(paint);
		for (OMGraphic g : graphics) {
			g.setLinePaint(paint);
		}
	}

	@Override
	public void setFillPaint(Paint paint) {
		super.setFillPaint(paint);
		for (OMGraphic g : graphics) {
			g.setFillPaint(paint);
		}
	}

	@Override
	public boolean generate(Projection projection) {
		boolean any = false;
		for (OMGraphic g : graphics) {
			any |= g.generate(projection);
		}
		return any;
	}

	@Override
	public void render(Graphics g) {
		// Draws in the order added, so the last is on top; the library's list puts the first added
		// on top by default.
		for (OMGraphic graphic : graphics) {
			graphic.render(g);
		}
	}
}

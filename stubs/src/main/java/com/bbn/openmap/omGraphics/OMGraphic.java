package com.bbn.openmap.omGraphics;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.io.Serializable;

/**
 * Stand-in for the map library's map graphic: a shape in latitude/longitude that is projected by
 * {@link #generate(Projection)} and then drawn by {@link #render(Graphics)}; it carries an
 * application object (the record number, or the record's attribute list).
 */
public abstract class OMGraphic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object appObject;
	private transient Paint linePaint = Color.BLACK;
	private transient Paint fillPaint = new Color(0, 0, 0, 0);

	public Object getAppObject() {
		return appObject;
	}

	public void setAppObject(Object appObject) {
		this.appObject = appObject;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public void setLinePaint(Paint paint) {
		linePaint = paint;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public void setFillPaint(Paint paint) {
		fillPaint = paint;
	}

	/** Computes the pixel shape for the projection; false if nothing can be drawn. */
	public abstract boolean generate(Projection projection);

	/** Draws the shape computed by the last {@link #generate(Projection)}. */
	public abstract void render(Graphics g);

	static boolean isVisible(Paint paint) {
		return paint != null && !(paint instanceof Color && ((Color) paint).getAlpha() == 0);
	}
}

package com.bbn.openmap.omGraphics;

import java.awt.Color;
import java.awt.Paint;
import java.util.Properties;

/**
 * Stand-in for the map library's drawing attributes: line and fill colours read from properties
 * ({@code lineColor}, {@code fillColor}, as hex ARGB, with an optional prefix).
 */
public class DrawingAttributes implements Cloneable {

	public static final DrawingAttributes DEFAULT = new DrawingAttributes();

	private Paint linePaint = Color.BLACK;
	private Paint fillPaint = new Color(0, 0, 0, 0);

	public void setProperties(Properties props) {
		setProperties(null, props);
	}

	/**
	 * Reads only the two colours, while the library also reads line width, dash pattern, select
	 * colour and matting colour.
	 */
	public void setProperties(String prefix, Properties props) {
		if (props == null) {
			return;
		}
		final String p = prefix == null || prefix.isEmpty() ? "" : prefix + ".";
		final Color line = parseColor(props.getProperty(p + "lineColor"));
		if (line != null) {
			linePaint = line;
		}
		final Color fill = parseColor(props.getProperty(p + "fillColor"));
		if (fill != null) {
			fillPaint = fill;
		}
	}

	private static Color parseColor(String hex) {
		if (hex == null) {
			return null;
		}
		try {
			return new Color((int) Long.parseLong(hex.trim(), 16), hex.trim().length() > 6);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	/** Gives the graphic these colours. */
	public void setTo(OMGraphic graphic) {
		// Sets only the two paints, unlike the library, which also sets stroke.
		graphic.setLinePaint(linePaint);
		graphic.setFillPaint(fillPaint);
	}

	public DrawingAttributes copy() {
		try {
			return (DrawingAttributes) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}

/*
 * Holds named vector shapes for a view rectangle and paints a requested list of them into a
 * Graphics2D, scaled to fit a given pixel size. draw sets the scale, translation and a hairline
 * stroke, looks each name up in the map and leaves the painting to CadShape.paint, then puts the
 * color, stroke and transform back.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.Map;

public final class CadDrawing {

	private final Map<String, CadShape> shapesByName;
	private final double originX;
	private final double originY;
	private final double viewWidth;
	private final double viewHeight;

	public CadDrawing(Iterable<CadShape> shapes, double viewX, double viewY, double width, double height) {

		this.originX = viewX;
		this.originY = viewY;
		this.viewWidth = width;
		this.viewHeight = height;

		shapesByName = new HashMap<String, CadShape>();
		for (CadShape shape : shapes) {
			// put returns any earlier entry under the same name, so a repeated name is caught here
			// and the whole drawing is rejected.
			final CadShape duplicate = shapesByName.put(shape.shapeName, shape);
			if (duplicate != null) {
				throw new RuntimeException(String.format(Messages.duplicateShapeNameFormat, shape.shapeName));
			}
		}
	}

	public static final class CadShape {

		private final String shapeName;
		private final GeneralPath[] paths;
		private final Color[] colors;
		private final boolean[] filled;

		public CadShape(String name, GeneralPath[] paths, Color[] colors, boolean[] fillFlags) {
			this.shapeName = name;
			this.colors = colors;
			this.filled = fillFlags;
			this.paths = paths;
		}

		/**
		 * A non-null tint paints every path in that one color; otherwise each path uses its own
		 * color, swapped for contrastColor when bit 0 of flags is set. setColor runs only when the
		 * Color reference changes, so a run of paths sharing one object sets it once.
		 */
		public final void paint(Graphics2D graphics, Color tintColor, int flags) {
			if (tintColor != null) {
				graphics.setColor(tintColor);
			}
			boolean inv = (flags & 1) == 1;
			Color color = null;
			for (int i = 0; i < paths.length; ++i) {
				if (null == tintColor) {
					final Color current = colors[i];
					if (current != color) {
						color = current;
						graphics.setColor(inv ? contrastColor(color) : color);
					}
				}
				if (filled[i]) {
					graphics.fill(paths[i]);
				} else {
					graphics.draw(paths[i]);
				}
			}
		}

	}

	public final void draw(Graphics2D graphics, int w, int h, String[] shapeNames, boolean[] visible, Color[] tints, int flags) {
		// A NaN origin makes draw a no-op before any graphics state is changed.
		if (Double.isNaN(originX)) return;

		// making sure we can clean up to the same state when this is done
		Color color = graphics.getColor();
		Stroke stroke = graphics.getStroke();

		// building position transformation
		double s = Math.min(w / viewWidth, h / viewHeight);
		graphics.scale(s, s);
		graphics.translate(-originX, -originY);
		// Width 1/s cancels the scale, so outlines stay one pixel wide.
		graphics.setStroke(new BasicStroke(1f / (float)s, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4f));

		// tints needs an entry for each name, while visible may be null to show all; fully
		// transparent tints and unknown names are skipped.
		for (int i = 0; i < shapeNames.length; ++i) {
			Color tint = tints[i];
			if (visible != null && !visible[i]) continue;
			if (tint != null && tint.getAlpha() == 0) continue;
			CadShape shape = shapesByName.get(shapeNames[i]);
			if (shape != null) {
				shape.paint(graphics, tint, flags);
			}
		}

		// The transform is undone in reverse order, translating back and then scaling by 1/s.
		graphics.translate(originX, originY);
		s = 1 / s;
		graphics.scale(s, s);
		graphics.setColor(color);
		graphics.setStroke(stroke);
	}

	private static Color contrastColor(Color c) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		// Weighted luminance drives the result: (200,200,200) gives l = 200, i = 55/200 = 0.275
		// and (55,55,55), while pure black turns white.
		float l = 0.299f * r + 0.587f * g + 0.114f * b;
		if (l == 0) return Color.WHITE;
		float i = Math.max(0f, (255f - l) / l);
		return new Color(clampToByte(i*r), clampToByte(i*g), clampToByte(i*b));
	}

	private static int clampToByte(float val) {
		return (int)(Math.min(255f, val) + 0.5f);
	}
}

/*
 * Draws one pie wedge per data item, each sized by its share in ratios. refresh updates total and
 * ratios before the parent refresh runs. paintBackground then walks the items in order and
 * accumulates the start angle. When there are no items or the total is not positive, it draws a
 * plain background oval instead.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Represents a pie chart that plots data as pie-wedges.
 * @see Chart
 */
public class PieChart extends Chart1DSum {
	private static final long serialVersionUID = 2375309794965686239L;
	
	/**
	 * Reused for every wedge on each paint. It is transient, so readObject rebuilds it after
	 * deserialization.
	 */
	private transient Arc2D.Double sliceArc = new Arc2D.Double();
	
	/**
	 * @deprecated
	 * @exclude
	 */
	@Deprecated
	public PieChart(Presentable owner,
			boolean supportsModelCoords,
			int x,
			int y,
			int width,
			int height,
			Color outlineColor,
			Color fillColor,
			int titleX,
			int titleY,
			int titleWidth,
			int titleHeight,
			Color titleFontColor,
			Color titleFontSelectedColor,
			Color titleBackgroundColor,
			int texturePic,
			Chart.Direction direction,
			List<DataItem> dataItems,
			List<String> titles,
			List<Color> colors) {
		// Forwards to the double-coordinate constructor and widens texturePic to double.
		this(owner,
				supportsModelCoords,
				x,
				y,
				width,
				height,
				outlineColor,
				fillColor,
				titleX,
				titleY,
				titleWidth,
				titleHeight,
				titleFontColor,
				titleFontSelectedColor,
				titleBackgroundColor,
				(double)texturePic,
				direction,
				dataItems,
				titles,
				colors);
	}
	
	public PieChart(Presentable owner,
			boolean supportsModelCoords,
			double x,
			double y,
			double width,
			double height,
			Color outlineColor,
			Color fillColor,
			double titleX,
			double titleY,
			double titleWidth,
			double titleHeight,
			Color titleFontColor,
			Color titleFontSelectedColor,
			Color titleBackgroundColor,
			double texturePic,
			Chart.Direction direction,
			List<DataItem> dataItems,
			List<String> titles,
			List<Color> colors) {
		super(owner, supportsModelCoords, x, y, width, height, outlineColor, fillColor, titleX, titleY, titleWidth, titleHeight, titleFontColor, titleFontSelectedColor, titleBackgroundColor, texturePic, direction, dataItems, titles, colors);
	}

	@AnyLogicInternalAPI
	public PieChart(Presentable owner, int width, int height) {
		super(owner, width, height);
	}

	@Override
	public void refresh() {
		// Called before super.refresh so that total and ratios are updated first.
		updateTotalAndRatios();
		
		super.refresh();
	}
	
	@Override
	protected final void paintBackground(Graphics2D graphics, int width, int height) {
		if (dataItems.size() > 0 && total > 0) {
			double startAngle = 0;
			
			for (int i = 0; i < dataItems.size(); i++) {
				// Converts the ratio to radians. For example, a ratio of 0.25 gives π/2, a quarter
				// circle.
				double arcAngle = ratios.get(i) * 2 * Math.PI;

				// Arc2D measures degrees counterclockwise from three o'clock. Using 90 minus the
				// start angle puts the first wedge at twelve o'clock, and the negative extent
				// sweeps clockwise. After a 0.25 wedge, the next one starts at 0 degrees.
				sliceArc.setArc(0, 0, width, height, 90 - Math.toDegrees(startAngle), -Math.toDegrees(arcAngle), Arc2D.PIE);
				if (isSelected(i) || !hasSelection()) {
					graphics.setColor(colors.get(i));
					graphics.fill(sliceArc);
				}
				else {
					// When some other item is selected, this wedge is filled with the default line
					// color and outlined with the default fill color.
					graphics.setColor(defaultLineColor);
					graphics.fill(sliceArc);

					graphics.setColor(defaultFillColor);
					graphics.setStroke(GraphicsUtils.defaultStroke());
					graphics.draw(sliceArc);
				}

				startAngle += arcAngle;
			}
		}
		else {
			if (properties.picBackgroundColor != null) {
				graphics.setColor(properties.picBackgroundColor);
				// Subtracting one keeps the oval's edge inside the width by height area.
				graphics.fillOval(0, 0, width - 1, height - 1);
			}
		}
	}
	
	private void readObject(java.io.ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		sliceArc = new Arc2D.Double();
	}
}

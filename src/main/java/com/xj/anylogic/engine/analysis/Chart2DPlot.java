/*
 * Adds a drawing style for each series to the X/Y chart base. The appearances list runs parallel
 * to dataSets; the constructors, the addDataSet overloads and detachItem keep both lists the same
 * length and order, and validateLayout checks this. Appearance holds the color, the line flag, the
 * interpolation, the strokes and the point style, and converts them to and from a string-keyed
 * option map. Its strokes are rebuilt on deserialization from a line width written after the
 * default fields. drawPoint renders one marker, and paintContent draws a series' legend sample as
 * a short line with two markers.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TextValues;
import com.xj.anylogic.engine.internal.support.OptionsHandler;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Chart2DPlot extends Chart2D {

	private static final long serialVersionUID = 3638272481138477394L;

	protected List<Appearance> appearances;
	/**
	 * Holds the triangle's vertex offsets around (0,0); drawPoint shifts them in place, and all
	 * calls on this chart share them.
	 */
	private final int[] dx = { -3, 0, 3 };
	private final int[] dy = { 2, -3, 2 };

	/**
	 * Holds one series' style; wideStroke is always four times the width of stroke.
	 */
	public static class Appearance extends OptionsHandler implements Serializable {

		private static final long serialVersionUID = 7443426896864212118L;

		private static final String COLOR = "Color";
		private static final String DRAW_LINE = "Drawing line";
		private static final String INTERPOLATION = "Interpolation type";
		private static final String LINE_WIDTH = "Line width";
		private static final String POINT_STYLE = "Point style";
		private static final String POINT_STYLE_TRIANGLE = "Triangle";
		private static final String POINT_STYLE_SQUARE = "Square";
		private static final String POINT_STYLE_CIRCLE = "Circle";
		private static final String POINT_STYLE_NONE = "None";

		private static final String INTERPOLATION_STEP = "Step";
		private static final String INTERPOLATION_LINEAR = "Linear";
		
		Color color;
		boolean drawLine;
		InterpolationType interpolation;
		/**
		 * BasicStroke is not Serializable, so both strokes are transient and are rebuilt in
		 * readObject and parseOptions.
		 */
		transient BasicStroke stroke;
		transient BasicStroke wideStroke;
		PointStyle pointStyle;

		public Appearance(Color color, boolean drawLine, InterpolationType interpolation, float lineWidth,
				PointStyle pointStyle) {
			this.color = color;
			this.drawLine = drawLine;
			this.interpolation = interpolation;
			this.stroke = new BasicStroke(lineWidth);
			this.wideStroke = new BasicStroke(4 * lineWidth);
			this.pointStyle = pointStyle;
		}

		@Override
		protected final void parseOptions(Map<String, String> options) throws Exception {
			String option;
			if ((option = options.get(COLOR)) == null) {
				throw optionError(COLOR);
			}
			color = TextValues.parseColor(option);
			if ((option = options.get(DRAW_LINE)) == null) {
				throw optionError(DRAW_LINE);
			}
			drawLine = "Enabled".equals(TextValues.unquote(option));
			if ((option = TextValues.unquote(options.get(INTERPOLATION))) == null) {
				throw optionError(INTERPOLATION);
			}
			interpolation = "Step".equalsIgnoreCase(option) ? Chart.INTERPOLATION_STEP
					: Chart.INTERPOLATION_LINEAR;
			if ((option = options.get(LINE_WIDTH)) == null) {
				throw optionError(LINE_WIDTH);
			}
			stroke = new BasicStroke((float) TextValues.parseDouble(option));
			// The wide stroke follows the parsed width; for example, a width of 1.5 gives 6.0.
			wideStroke = new BasicStroke(4 * stroke.getLineWidth());
			option = TextValues.unquote(options.get(POINT_STYLE));
			// The point style must match one of the four names, ignoring case; anything else
			// throws optionError.
			if (POINT_STYLE_CIRCLE.equalsIgnoreCase(option)) {
				pointStyle = Chart.POINT_CIRCLE;
			} else if (POINT_STYLE_SQUARE.equalsIgnoreCase(option)) {
				pointStyle = Chart.POINT_SQUARE;
			} else if (POINT_STYLE_TRIANGLE.equalsIgnoreCase(option)) {
				pointStyle = Chart.POINT_TRIANGLE;
			} else if (POINT_STYLE_NONE.equalsIgnoreCase(option)) {
				pointStyle = Chart.POINT_NONE;
			} else {
				throw optionError(POINT_STYLE);
			}
		}

		@Override
		protected final void applyOptions(Map<String, String> options) {
			// Writes the same keys that parseOptions reads, with texts quoted, so the map can be
			// parsed back into an equal style.
			options.put(COLOR, TextValues.formatColor(color));
			options.put(DRAW_LINE, quote(drawLine ? "Enabled" : "Disabled"));
			options.put(INTERPOLATION,
					quote(interpolation == Chart.INTERPOLATION_STEP ? "Step" : "Linear"));
			options.put(LINE_WIDTH, TextValues.formatValue(stroke.getLineWidth()));
			String option;
			switch (pointStyle) {
			case POINT_CIRCLE:
				option = POINT_STYLE_CIRCLE;
				break;
			case POINT_SQUARE:
				option = POINT_STYLE_SQUARE;
				break;
			case POINT_TRIANGLE:
				option = POINT_STYLE_TRIANGLE;
				break;
			// The default branch covers POINT_NONE.
			default:
				option = POINT_STYLE_NONE;
				break;
			}
			options.put(POINT_STYLE, quote(option));
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			// Only the line width is written, after the default fields; readObject must read it
			// back in the same order.
			out.writeFloat(stroke.getLineWidth());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			float width = in.readFloat();
			stroke = new BasicStroke(width);
			// Both strokes are rebuilt from the single stored width, keeping the four-to-one
			// ratio.
			wideStroke = new BasicStroke(4 * width);
		}
	}

	public Chart2DPlot(Presentable owner, boolean show, double position_x, double position_y, double size_x,
			double size_y, Color backgroundColor, Color borderColor, double paddingLeft, double paddingTop,
			double paddingRight, double paddingBottom, Color textColor, Color axisColor, Color legendTextColor,
			double titleFontSize, Direction legendPosition, ScaleType scaleTypeY, double minimumY, double maximumY,
			GridPosition verticalGridsPos, GridPosition horizontalGridsPos, Color gridColor, Color gridTextColor,
			List<DataSet> dataSets, List<String> titles, List<Appearance> appearances) {

		super(owner, show, position_x, position_y, size_x, size_y, backgroundColor, borderColor, paddingLeft,
				paddingTop, paddingRight, paddingBottom, textColor, axisColor, legendTextColor, titleFontSize,
				legendPosition, scaleTypeY, minimumY, maximumY, verticalGridsPos, horizontalGridsPos, gridColor,
				gridTextColor, dataSets, titles);

		// A null argument becomes an empty list, and validateLayout then requires dataSets to be
		// empty as well.
		if (appearances == null) {
			this.appearances = new ArrayList<Appearance>();
		} else {
			this.appearances = appearances;
		}

		// Runs after super, so dataSets is set and the title count has already been checked there.
		validateLayout();
	}

	@AnyLogicInternalAPI
	public Chart2DPlot(Presentable owner, int index, int model) {
		super(owner, index, model);
		// The appearances come from the presentable's stored definition for the same index and
		// model as the data sets.
		appearances = this.presentable.getShapeChartDataPlotOptions(index, model);
		validateLayout();
	}

	public void addDataSet(DataSet dataSet, String title, Color color, boolean drawLine,
			InterpolationType interpolationType, float lineWidth, PointStyle pointStyle) {
		addDataSet(dataSet, title, new Appearance(color, drawLine, interpolationType, lineWidth, pointStyle));
	}

	public void addDataSet(DataSet dataSet, String title, Appearance appearance) {
		// The appearance is added before super.addDataSet, so the two lists are the same length
		// again once the data set is added.
		appearances.add(appearance);
		super.addDataSet(dataSet, title);
		this.refreshIfNotRunning();
	}

	@Override
	public void addDataSet(DataSet dataSet, String title) {
		// The default style is royal blue, with the line on, linear interpolation, width 1 and no
		// markers.
		addDataSet(dataSet, title, UtilitiesColor.royalBlue, true, Chart.INTERPOLATION_LINEAR, 1, Chart.POINT_NONE);
	}

	public void addDataSet(DataSet dataSet) {
		addDataSet(dataSet, Messages.DEFAULT_SERIES_TITLE, UtilitiesColor.royalBlue, true, Chart.INTERPOLATION_LINEAR,
				1, Chart.POINT_NONE);
	}

	public void setFixedVerticalScale(double minimum, double maximum) {
		// The vertical scale switches to fixed, and the minimum and maximum are stored as given.
		properties.scaleTypeY = SCALE_FIXED;
		properties.minimumY = minimum;
		properties.maximumY = maximum;
	}

	@Override
	protected final int detachItem(ChartItem item) {
		int index = super.detachItem(item);
		// Removes the matching appearance, so the lists stay aligned; a negative index means the
		// item was not found.
		if (index >= 0) {
			appearances.remove(index);
		}
		return index;
	}
	
	/**
	 * The index follows dataSets order; an index out of range throws from List.get.
	 */
	public Appearance getAppearance(int index) {
		return appearances.get(index);
	}

	private void validateLayout() {
		if (appearances.size() != dataSets.size()) {
			throw new RuntimeException(Messages.APPEARANCE_COUNT_MISMATCH);
		}
	}

	/**
	 * Each marker is 4 by 4 pixels and centred on (x, y).
	 */
	protected final void drawPoint(Graphics2D graphics, int x, int y, PointStyle pointStyle) {
		switch (pointStyle) {
		case POINT_NONE:
			break;
		case POINT_CIRCLE:
			graphics.fillOval(x - 2, y - 2, 4, 4);
			break;
		case POINT_SQUARE:
			graphics.fillRect(x - 2, y - 2, 4, 4);
			break;
		case POINT_TRIANGLE:
			// the shared offset arrays are shifted to the point and back
			synchronized (dx) {
				for (int i = 0; i < 3; i++) {
					dx[i] += x;
					dy[i] += y;
				}
				graphics.fillPolygon(dx, dy, 3);
				for (int i = 0; i < 3; i++) {
					dx[i] -= x;
					dy[i] -= y;
				}
			}
			break;
		}
	}

	/**
	 * Returns true when the point lies in [0,width] by [0,height], edges included; for example,
	 * (width, height) counts as inside.
	 */
	protected static boolean isWithin(int x, int y, int width, int height) {
		return x < 0 || x > width || y < 0 || y > height ? false : true;
	}

	@Override
	protected final void paintContent(Graphics2D graphics, int index) {
		Appearance appearance = appearances.get(index);
		graphics.setColor(appearance.color);
		if (appearance.drawLine) {
			graphics.setStroke(appearance.stroke);
			graphics.drawLine(5, 10, 17, 10);
		}
		if (appearance.pointStyle != POINT_NONE) {
			drawPoint(graphics, 7, 10, appearance.pointStyle);
			drawPoint(graphics, 14, 10, appearance.pointStyle);
		}
	}
}

/*
 * Paints bivariate histogram series as grids of coloured cells. The host supplies the series and
 * their appearance options. setup checks them against the legend titles, one per series, and
 * creates an x axis and a y axis only where a grid position is set. refresh widens the value
 * bounds to cover every series and passes them to the axes. paintBackground then fills the cells
 * of each shown series inside a clip, in the axes' range when axes exist, and draws the axes on
 * top; a cell's colour mixes the low and high colours by its density relative to the densest cell
 * of its series.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OptionsHandler;
import com.xj.anylogic.engine.internal.support.TextValues;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Chart of bivariate histogram data: each (x, y) cell of a data series is painted with a colour
 * between the series' low and high colours in proportion to the fraction of samples it holds.
 */
public class Histogram2D extends Chart {

	private static final long serialVersionUID = 2786149303524317470L;
	/**
	 * Parallel to appearances: the i-th series is drawn with the i-th appearance and the i-th
	 * legend title.
	 */
	private List<Histogram2DData> histograms;
	private List<Appearance> appearances;
	/**
	 * Union of the bounds of all series, reset and recomputed on each refresh.
	 */
	private double xMin, xMax, yMin, yMax;
	/**
	 * Null when the matching grid position is GRID_NONE; every use checks for null.
	 */
	private AxisScale xGrid;
	private AxisScale yGrid;

	/**
	 * Internal, for presentation initialization
	 */
	@AnyLogicInternalAPI
	public Histogram2D(Presentable host, int shapeGroup, int shapeType) {
		super(host, shapeGroup, shapeType);
		this.histograms = presentable.getShapeChartHistograms2D(shapeGroup, shapeType);
		this.appearances = presentable.getShapeChartHistogram2DOptions(shapeGroup, shapeType);
		setup();
	}

	@Override
	public void refresh() {
		// Start from the empty range so the first series sets the bounds.
		xMin = yMin = Double.POSITIVE_INFINITY;
		xMax = yMax = Double.NEGATIVE_INFINITY;
		for (final Histogram2DData hd : histograms) {
			xMin = Math.min(xMin, hd.getXMin());
			xMax = Math.max(xMax, hd.getXMax());
			yMin = Math.min(yMin, hd.getYMin());
			yMax = Math.max(yMax, hd.getYMax());
		}
		if (xGrid != null) {
			xGrid.setRange(xMin, xMax);
		}
		if (yGrid != null) {
			yGrid.setRange(yMin, yMax);
		}
		super.refresh();
	}

	private void setup() {
		if (histograms == null || appearances == null) {
			throw new RuntimeException(Messages.NULL_HISTOGRAM_DATA);
		}
		for (final Histogram2DData hd : histograms) {
			if (hd == null) {
				throw new RuntimeException(Messages.NULL_HISTOGRAM_DATA);
			}
		}
		// Titles, appearances and series are read by the same index, so unequal counts are
		// rejected here.
		if (titles.size() != histograms.size() || appearances.size() != histograms.size()) {
			throw new RuntimeException(Messages.MISMATCHED_LEGEND_COUNT);
		}
		items = histograms;
		if (properties.gridPositionX != GRID_NONE) {
			xGrid = new AxisScale(EAST, false, false, properties.gridPositionX, GraphicsUtils.getDefaultFont(),
					properties.gridLineColor, properties.gridTextColor, true);
			xGrid.setSize(properties.picWidth, properties.picHeight);
		}
		if (properties.gridPositionY != GRID_NONE) {
			yGrid = new AxisScale(NORTH, false, false, properties.gridPositionY, GraphicsUtils.getDefaultFont(),
					properties.gridLineColor, properties.gridTextColor, true);
			yGrid.setSize(properties.picWidth, properties.picHeight);
		}
		for (int i = 0; i < histograms.size(); i++) {
			addLegendItem(titles.get(i));
		}
	}

	@Override
	protected final void paintBackground(Graphics2D g2, int w, int h) {
		super.paintBackground(g2, w, h);
		// The axes take the current pixel size before their range is read or drawn.
		if (xGrid != null) {
			xGrid.setSize(w, h);
		}
		if (yGrid != null) {
			yGrid.setSize(w, h);
		}
		if (histograms.size() > 0) {
			g2.setClip(0, 0, w, h);
			// Cells are mapped into the range the axis reports, or into the data bounds when there
			// is no axis.
			final double vxMin = xGrid == null ? xMin : xGrid.getMin();
			final double vxMax = xGrid == null ? xMax : xGrid.getMax();
			final double vyMin = yGrid == null ? yMin : yGrid.getMin();
			final double vyMax = yGrid == null ? yMax : yGrid.getMax();
			for (int i = 0; i < histograms.size(); i++) {
				// With no selection every series is drawn; otherwise only the selected ones.
				if (!hasSelection() || isSelected(i)) {
					drawCells(g2, i, vxMin, vxMax, vyMin, vyMax, w, h);
				}
			}
			g2.setClip(null);
		}
		if (xGrid != null) {
			xGrid.drawAxis(g2);
		}
		if (yGrid != null) {
			yGrid.drawAxis(g2);
		}
	}

	private void drawCells(Graphics2D g2, int i, double vxMin, double vxMax, double vyMin, double vyMax, int w, int h) {
		final Histogram2DData hd = histograms.get(i);
		final Appearance opts = appearances.get(i);
		final int nx = hd.getNumberOfXIntervals();
		final int ny = hd.getNumberOfYIntervals();
		// The negated comparisons also reject NaN bounds as well as an empty or flat view range,
		// which would divide by zero below.
		if (hd.count() == 0 || nx == 0 || ny == 0 || !(vxMax > vxMin) || !(vyMax > vyMin)) {
			return;
		}
		// pdf / maxPdf is only computed for cells with pdf > 0, so maxPdf is then positive and the
		// mix factor lies in (0, 1].
		double maxPdf = 0;
		for (int ix = 0; ix < nx; ix++) {
			for (int iy = 0; iy < ny; iy++) {
				maxPdf = Math.max(maxPdf, hd.getPDF(ix, iy));
			}
		}
		final double cellW = (hd.getXMax() - hd.getXMin()) / nx;
		final double cellH = (hd.getYMax() - hd.getYMin()) / ny;
		for (int ix = 0; ix < nx; ix++) {
			// Example: series x bounds 0..10 in 5 intervals give cellW 2; with view 0..10 and w
			// 200, cell 1 spans x0 40 to x1 80.
			final int x0 = (int) ((hd.getXMin() + ix * cellW - vxMin) / (vxMax - vxMin) * w);
			final int x1 = (int) ((hd.getXMin() + (ix + 1) * cellW - vxMin) / (vxMax - vxMin) * w);
			for (int iy = 0; iy < ny; iy++) {
				final double pdf = hd.getPDF(ix, iy);
				if (pdf <= 0) {
					continue;
				}
				// The y axis points up: the cell's upper bound gives the smaller screen y.
				final int y0 = (int) (h - (hd.getYMin() + (iy + 1) * cellH - vyMin) / (vyMax - vyMin) * h);
				// Example: series y bounds 0..4 in 2 intervals give cellH 2; with view 0..4 and h
				// 100, cell 0 gets y0 50 and y1 100.
				final int y1 = (int) (h - (hd.getYMin() + iy * cellH - vyMin) / (vyMax - vyMin) * h);
				g2.setColor(mix(opts.lowColor, opts.highColor, pdf / maxPdf));
				// At least one pixel wide and high, so cells narrower than a pixel still show.
				g2.fillRect(x0, y0, Math.max(x1 - x0, 1), Math.max(y1 - y0, 1));
			}
		}
	}

	/**
	 * Interpolates each RGBA channel; low (0,0,255) and high (255,0,0) at t 0.5 give (128,0,128)
	 * after rounding.
	 */
	private static Color mix(Color low, Color high, double t) {
		return new Color(
				(int) Math.round(low.getRed() + (high.getRed() - low.getRed()) * t),
				(int) Math.round(low.getGreen() + (high.getGreen() - low.getGreen()) * t),
				(int) Math.round(low.getBlue() + (high.getBlue() - low.getBlue()) * t),
				(int) Math.round(low.getAlpha() + (high.getAlpha() - low.getAlpha()) * t));
	}

	@Override
	protected final void paintContent(Graphics2D g2, int type) {
		// type is the series index; the legend swatch shows the low colour on the left and the
		// high colour on the right.
		final Appearance opts = appearances.get(type);
		g2.setColor(opts.lowColor);
		g2.fillRect(5, 7, 6, 7);
		g2.setColor(opts.highColor);
		g2.fillRect(11, 7, 6, 7);
	}

	/**
	 * Data series appearance options
	 */
	public static class Appearance extends OptionsHandler implements Serializable {

		private static final String LOW_COLOR_KEY = "Low color";

		private static final String HIGH_COLOR_KEY = "High color";

		private static final long serialVersionUID = -4309823542172046871L;

		Color lowColor;
		Color highColor;

		/**
		 * @param lowColor colour of the cells with the fewest samples
		 * @param highColor colour of the cells with the most samples
		 */
		public Appearance(Color lowColor, Color highColor) {
			this.lowColor = lowColor;
			this.highColor = highColor;
		}

		@Override
		protected final void applyOptions(Map<String, String> options) {
			// Stored under the same keys that parseOptions reads back.
			options.put(LOW_COLOR_KEY, TextValues.formatColor(lowColor));
			options.put(HIGH_COLOR_KEY, TextValues.formatColor(highColor));
		}

		@Override
		protected final void parseOptions(Map<String, String> options) throws Exception {
			String text;
			// Both colours are required; a missing key raises the option error for that key, the
			// low one checked first.
			if ((text = options.get(LOW_COLOR_KEY)) == null) {
				throw optionError(LOW_COLOR_KEY);
			}
			this.lowColor = TextValues.parseColor(text);
			if ((text = options.get(HIGH_COLOR_KEY)) == null) {
				throw optionError(HIGH_COLOR_KEY);
			}
			this.highColor = TextValues.parseColor(text);
		}
	}
}

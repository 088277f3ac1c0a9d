package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OptionsHandler;
import com.xj.anylogic.engine.internal.support.TextValues;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>AnyLogic histogram.</p>
 * <p>Supports multiple data series and optional display of PDF/CDF.</p>
 */
public class Histogram extends Chart {

	private static final long serialVersionUID = 7136519752178127449L;
	private List<HistogramData> histograms;
	private List<Appearance> appearances;
	private double xMin; 
	private double xMax;
	private double maxPdf;
	private AxisScale xGrid;
	private AxisScale yGrid;
	
	/**
	 * Reused for every bar. It is transient, so readObject recreates it.
	 */
	private transient Rectangle2D.Double barRect = new Rectangle2D.Double();	

	/**
	 * Histogram constructor
	 * @param host owning presentable
	 * @param gridPositionX x-axis position
	 * @param gridPositionY y-axis position
	 * @param gridLineColor grid line color
	 * @param gridTextColor grid text color
	 * @param showPDF whether to show PDF
	 * @param showCDF whether to show CDF
	 * @param showMean whether to show mean value
	 * @param relativeBarWidth relative width of histogram bars
	 * @param histograms histogram data series
	 * @param titles titles of data series
	 * @param appearances appearance options of data series
	 * @deprecated Use {@link #Histogram(Presentable, boolean, double, double, double, double, Color, Color, double, double, double, double, Color, Color, Color, double, Direction, GridPosition, GridPosition, Color, Color, boolean, boolean, boolean, double, List, List, List)} instead
	 */
	@Deprecated
	public Histogram(Presentable host, 
			boolean showLegend, 
			int x, int y, int width, int height,
			Color bgColor, Color fillColor, 
			int marginLeft, int marginTop, int marginRight, int marginBottom, 
			Color lineColor, Color textColor, Color borderColor, 
			int fontScale, Direction dir,
			GridPosition gridPositionX, GridPosition gridPositionY, Color gridLineColor, Color gridTextColor, 
			boolean showPDF, boolean showCDF, boolean showMean, double relativeBarWidth,
			List<HistogramData> histograms, List<String> titles, List<Appearance> appearances) {
		// Integer geometry is widened to double; otherwise this matches the main constructor.
		this(host, 
				showLegend, 
				(double) x, (double) y, (double) width, (double) height,
				bgColor, fillColor, 
				(double) marginLeft, (double) marginTop, (double) marginRight, (double) marginBottom, 
				lineColor, textColor, borderColor, 
				(double) fontScale, dir,
				gridPositionX, gridPositionY, gridLineColor, gridTextColor, 
				showPDF, showCDF, showMean, relativeBarWidth,
				histograms, titles, appearances);
	}
	
	/**
	 * Histogram constructor
	 * @param host owning presentable
	 * @param gridPositionX x-axis position
	 * @param gridPositionY y-axis position
	 * @param gridLineColor grid line color
	 * @param gridTextColor grid text color
	 * @param showPDF whether to show PDF
	 * @param showCDF whether to show CDF
	 * @param showMean whether to show mean value
	 * @param relativeBarWidth relative width of histogram bars
	 * @param histograms histogram data series
	 * @param titles titles of data series
	 * @param appearances appearance options of data series
	 */
	public Histogram(Presentable host, 
			boolean showLegend, 
			double x, double y, double width, double height,
			Color bgColor, Color fillColor, 
			double marginLeft, double marginTop, double marginRight, double marginBottom, 
			Color lineColor, Color textColor, Color borderColor, 
			double fontScale, Direction dir,
			GridPosition gridPositionX, GridPosition gridPositionY, Color gridLineColor, Color gridTextColor, 
			boolean showPDF, boolean showCDF, boolean showMean, double relativeBarWidth,
			List<HistogramData> histograms, List<String> titles, List<Appearance> appearances) {
		super(host, showLegend, x, y, width, height, bgColor, fillColor,
				marginLeft, marginTop, marginRight, marginBottom, lineColor, textColor, borderColor,
				fontScale, dir, titles);
		// Properties are set before setup, which reads the grid positions and colors.
		this.properties.showPDF = showPDF;
		this.properties.showCDF = showCDF;
		this.properties.showMean = showMean;
		this.properties.relativeBarWidth = relativeBarWidth;
		this.properties.gridPositionX = gridPositionX;
		this.properties.gridPositionY = gridPositionY;
		this.properties.gridLineColor = gridLineColor;
		this.properties.gridTextColor = gridTextColor;
		// the given lists are used directly, not copied
		if (histograms == null) {
			this.histograms = new ArrayList<HistogramData>();
			this.appearances = new ArrayList<Appearance>();
		} else {
			// appearances must be the same size as histograms, or setup throws. With null
			// histograms, titles must be empty as well.
			this.histograms = histograms;
			this.appearances = appearances;
		}
		setup();
	}
	
	/**
	 * Internal, for presentation initialization
	 */
	@AnyLogicInternalAPI
	public Histogram(Presentable host, int shapeGroup, int shapeType) {
		super(host, shapeGroup, shapeType);
		// These lists come from the presentable and are checked by setup just like the
		// constructor's.
		this.histograms = presentable.getShapeChartHistograms(shapeGroup, shapeType);
		this.appearances = presentable.getShapeChartHistogramOptions(shapeGroup, shapeType);
		setup();
	}

	/**
	 * Adds new data series to the histogram
	 * @param hd histogram data series
	 * @param name data series name
	 * @param lowPercentColor low percent color
	 * @param highPercentColor high percent color
	 * @param pdfColor PDF color
	 * @param cdfColor CDF color
	 * @param cdfLineWidth CDF line width
	 * @param meanColor mean value color
	 */
	public void addHistogram(HistogramData hd, String name,
			Color lowPercentColor, Color highPercentColor, Color pdfColor, Color cdfColor,
			float cdfLineWidth, Color meanColor) {
		addHistogram(hd, name, 
				new Appearance(lowPercentColor, highPercentColor, 
						pdfColor, cdfColor, cdfLineWidth, meanColor));
	}
	
	/**
	 * Adds new data series to the histogram
	 * @param hd histogram data series
	 * @param name data series name
	 * @param appearance appearance options of this data series
	 */
	public void addHistogram(HistogramData hd, String name, Appearance appearance) {
		// Keeps the three parallel lists and the legend in step.
		histograms.add(hd);
		titles.add(name);
		appearances.add(appearance);
		addLegendItem(name);
		refreshIfNotRunning();
	}

	@Override
	protected final int detachItem(ChartItem item) {
		// A non-negative index means the item was detached. The appearance at that index is
		// removed too, keeping appearances parallel to histograms.
		int i = super.detachItem(item);
		if (i >= 0) {
			appearances.remove(i);
		}
		return i;
	}
	
	/**
	 * @param index index of histogram
	 * @return histogram appearance options
	 */
	public Appearance getAppearance(int index) {
		return appearances.get(index);
	}
	
	@Override
	public void refresh() {
		// With no series, the range stays +infinity..-infinity and maxPdf stays 0.
		xMin = Double.POSITIVE_INFINITY; 
		xMax = Double.NEGATIVE_INFINITY;
		maxPdf = 0;
		for (final HistogramData hd : histograms) {
			if (hd.getXMin() < xMin) {
				xMin = hd.getXMin();
			}
			if (hd.getXMax() > xMax) {
				xMax = hd.getXMax();
			}
			if (hd.getMaxPDF() > maxPdf) {
				maxPdf = hd.getMaxPDF();
			}
		}
		// The PDF is turned into a percentage for the Y axis, whose labels use a '%' format;
		// paintBackground divides by 100 again. Example: a largest PDF of 0.25 gives an axis up to
		// 25.
		maxPdf *= 100;
		if (xGrid != null) {
			xGrid.setRange(xMin, xMax);
		}
		if (yGrid != null) {
			yGrid.setRange(0, maxPdf);
		}
		super.refresh();
	}
	
	private void setup() {
		for (final HistogramData hd : histograms) {
			if (hd == null) {
				throw new RuntimeException(Messages.NULL_HISTOGRAM_DATA);
			}
		}
		// titles, histograms and appearances are parallel lists indexed by series.
		if (titles.size() != histograms.size() || appearances.size() != histograms.size()) {
			throw new RuntimeException(Messages.MISMATCHED_LEGEND_COUNT);
		}
		// items shares the histograms list, so series added later by addHistogram are items too.
		items = histograms;
		if (properties.gridPositionX != GRID_NONE) {
			xGrid = new AxisScale(EAST, false, false, properties.gridPositionX, 
					GraphicsUtils.getDefaultFont(), 
					properties.gridLineColor, properties.gridTextColor, true);
			xGrid.setSize(properties.picWidth, properties.picHeight);
		}
		if (properties.gridPositionY != GRID_NONE) {
			yGrid = new AxisScale(NORTH, false, false, properties.gridPositionY, 
					GraphicsUtils.getDefaultFont(), 
					properties.gridLineColor, properties.gridTextColor, true);
			yGrid.setSize(properties.picWidth, properties.picHeight);
			// Y labels show the percent values set in refresh.
			yGrid.setNumberFormat("#0'%'");
		}
		for (int i = 0; i < histograms.size(); i++) {
			addLegendItem(titles.get(i));
		}
	}
	
	@Override
	protected final void paintBackground(Graphics2D g2, int w, int h) {
		super.paintBackground(g2, w, h);
		if (xGrid != null) {
			// Grids follow the current paint size.
			xGrid.setSize(w, h);
		}
		if (yGrid != null) {
			yGrid.setSize(w, h);
		}
		if (histograms.size() > 0) {
			// Bars and lines are clipped to the plot area. The clip is cleared before the axes are
			// drawn.
			g2.setClip(0, 0, w, h);
			final double vmin = xGrid == null ? xMin : xGrid.getMin();
			final double vmax = xGrid == null ? xMax : xGrid.getMax();
			// The axis range is used when present, so bars line up with the axis labels.
			final double pdfScale = (yGrid == null ? maxPdf : yGrid.getMax()) / 100;
			// With a selection, unselected series are drawn first in default colors, then selected
			// ones on top in their own colors.
			if (!hasSelection()) {
				for (int i = 0; i < histograms.size(); i++) {
					drawBars(g2, i, false, vmin, vmax, pdfScale, w, h);
				}
			} else {
				for (int i = 0; i < histograms.size(); i++) {
					if (!isSelected(i)) {
						drawBars(g2, i, true, vmin, vmax, pdfScale, w, h);
					}
				}
				for (int i = 0; i < histograms.size(); i++) {
					if (isSelected(i)) {
						drawBars(g2, i, false, vmin, vmax, pdfScale, w, h);
					}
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

	private void drawBars(Graphics2D g2, int i, boolean active, double vmin, double vmax, double pdfScale, int w, int h) {
		final HistogramData hd = histograms.get(i);
		final Appearance opts = appearances.get(i);
		// An empty series draws nothing, not even the mean line.
		if (hd.count() == 0) {
			return;
		}
		// Intervals are numbered from firstIntervalIndex; j - k is the position within the series.
		final int k = hd.firstIntervalIndex();
		final int kk = k + hd.intervalCount();
		// Maps the series range into the view [vmin, vmax]. Example: w 400, view 0..100, series
		// 20..60 with 4 intervals gives x0 80, dw 160, step 40. With relativeBarWidth 0.5, bars
		// are 20 wide, indented 10, at 90, 130, 170 and 210.
		final double x0 = (hd.getXMin() - vmin) / (vmax - vmin) * w;		
		final double dw = (hd.getXMax() - hd.getXMin()) / (vmax - vmin) * w; 
		// horizontal space taken by one interval
		final double step = dw / hd.intervalCount();
		final double width = step * properties.relativeBarWidth;
		final double indent = (step - width) / 2;
		
		if (properties.showPDF) {
			for (int j = k; j < kk; j++) {
				final double x = (int) (x0 + (j - k) * step + indent);
				// A PDF equal to pdfScale fills the full height h.
				final double height = hd.getPDF(j) / pdfScale * h;
				drawBar(g2, hd, opts, j, x, width, height, active, h);
			}
		}
		if (hd.cdfEnabled && properties.showCDF) {
			g2.setColor(active ? defaultLineColor : opts.cdfColor);
			g2.setStroke(opts.cdfStroke);
			for (int j = k; j < kk; j++) {
				final int x = (int) (x0 + (j - k) * step);
				// One segment per interval, from the CDF at its start (0 for the first) to the CDF
				// at its end. y = h * (1 - cdf) puts 1 at the top.
				final double y0 = h * (1 - (j == k ? 0 : hd.getCDF(j - 1)));
				final double y1 = h * (1 - hd.getCDF(j));
				g2.drawLine(x, (int) y0, x + (int) step, (int) y1); 
			}
		}
		if (properties.showMean) {
			// The mean is placed proportionally within the series' own pixel span.
			final int x = (int) (x0 + (hd.mean() - hd.getXMin()) / (hd.getXMax() - hd.getXMin()) * dw);
			g2.setColor(active ? defaultLineColor : opts.meanColor);
			g2.setStroke(opts.cdfStroke);
			g2.drawLine(x, 0, x, h);
		}
	}
	
	private void drawBar(Graphics2D g2, HistogramData hd, Appearance opts, int k, 
			double x, double width, double height, boolean active, int h) {
		final Color color;
		// Percentile coloring needs CDF and percentiles enabled and is skipped for dimmed bars.
		// Below the low index a bar gets the low color, above the high index the high color, and
		// in between the PDF color. The two boundary intervals are split into halves.
		if (!active && hd.cdfEnabled && hd.percentilesEnabled) {
			if (k < hd.lowPercentileIndex) {
				color = opts.lowPercentColor;
			} else if (k == hd.lowPercentileIndex) {
				// bar split in two halves of different colors
				final double w2 = width / 2;
				g2.setColor(opts.lowPercentColor);
				barRect.setFrame(x, h - height, w2, height);
				g2.fill(barRect);
				// When one interval holds both percentile indices, its right half takes the high
				// color.
				g2.setColor(k == hd.highPercentileIndex ? 
						opts.highPercentColor : opts.pdfColor);
				barRect.setFrame(x + w2, h - height, w2, height);
				g2.fill(barRect);
				return;
			} else if (hd.lowPercentileIndex < k && k < hd.highPercentileIndex) {
				color = opts.pdfColor;
			} else if (k == hd.highPercentileIndex) {
				final double w2 = width / 2;
				g2.setColor(opts.pdfColor);
				barRect.setFrame(x, h - height, w2, height);
				g2.fill(barRect);
				g2.setColor(opts.highPercentColor);
				barRect.setFrame(x + w2, h - height, w2, height);
				g2.fill(barRect);
				return;
			} else {
				color = opts.highPercentColor;
			}
		} else {
			color = active ? defaultLineColor : opts.pdfColor;
		}
		g2.setColor(color);
		// The frame starts at h - height, so bars grow up from the bottom edge.
		barRect.setFrame(x, h - height, width, height);
		g2.fill(barRect);
		// Dimmed bars get a dashed outline in the default fill color.
		if (active) {
			g2.setColor(defaultFillColor);
			g2.setStroke(GraphicsUtils.dashedStroke());
			g2.draw(barRect);					
		}
	}
	
	@Override
	protected final void paintContent(Graphics2D g2, int type) {
		// type is the series index. Draws a six-column legend icon whose outer columns show the
		// percentile colors when enabled.
		final HistogramData hd = histograms.get(type);
		final Appearance opts = appearances.get(type);
		final int x = 5;
		final int y = 10;
		g2.setColor(hd.cdfEnabled && hd.percentilesEnabled ? opts.lowPercentColor : opts.pdfColor);
		g2.fillRect(x + 0,  y,     2, 4);
		g2.setColor(opts.pdfColor);
		g2.fillRect(x + 2,  y - 3, 2, 7);
		g2.fillRect(x + 4,  y - 5, 2, 9);
		g2.fillRect(x + 6,  y - 4, 2, 8);	
		g2.fillRect(x + 8,  y - 2, 2, 6);
		g2.setColor(hd.cdfEnabled && hd.percentilesEnabled ? opts.highPercentColor : opts.pdfColor);
		g2.fillRect(x + 10, y,     2, 4);
	}

	private void readObject(java.io.ObjectInputStream stream)
		     throws java.io.IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// Transient fields come back null. Without this, drawBar would fail on the first paint
		// after deserialization.
		this.barRect = new Rectangle2D.Double();
	}
	
	/**
	 * Data series appearance options
	 */
	public static class Appearance extends OptionsHandler implements Serializable {

		private static final String LOW_PERCENT_KEY = "Low percent color";

		private static final String HIGH_PERCENT_KEY = "High percent color";

		private static final String PDF_COLOR_KEY = "PDF color";

		private static final String CDF_COLOR_KEY = "CDF color";

		private static final String CDF_WIDTH_KEY = "CDF line width";

		private static final String MEAN_COLOR_KEY = "Mean color";

		private static final long serialVersionUID = 1284306480267868680L;
		
		Color lowPercentColor;
		Color highPercentColor;
		Color pdfColor;
		Color cdfColor;
		/**
		 * BasicStroke is not serializable. Only its width is written by writeObject, and
		 * readObject rebuilds the stroke.
		 */
		transient BasicStroke cdfStroke;
		Color meanColor;
		
		/**
		 * Histogram appearance options constructor
		 * @param lowPercent low percent fill color
		 * @param highPercent high percent fill color
		 * @param pdf PDF color
		 * @param cdf CDF color
		 * @param cdfLineWidth CDF line width
		 * @param meanColor mean value color
		 */
		public Appearance(Color lowPercent, Color highPercent, Color pdf, Color cdf,
				float cdfLineWidth, Color meanColor) {
			this.lowPercentColor = lowPercent;
			this.highPercentColor = highPercent;
			this.pdfColor = pdf;
			this.cdfColor = cdf;
			this.cdfStroke = new BasicStroke(cdfLineWidth);
			this.meanColor = meanColor;
		}

		@Override
		protected final void applyOptions(Map<String, String> options) {
			options.put(LOW_PERCENT_KEY, TextValues.formatColor(lowPercentColor));
			options.put(HIGH_PERCENT_KEY, TextValues.formatColor(highPercentColor));
			options.put(PDF_COLOR_KEY, TextValues.formatColor(pdfColor));
			options.put(CDF_COLOR_KEY, TextValues.formatColor(cdfColor));
			options.put(CDF_WIDTH_KEY, TextValues.formatValue(cdfStroke.getLineWidth()));
			options.put(MEAN_COLOR_KEY, TextValues.formatColor(meanColor));
		}
		
		@Override
		protected final void parseOptions(Map<String, String> options) throws Exception {
			String text;
			// Every key is required, and a missing one throws optionError. The keys are the ones
			// applyOptions writes.
			if ((text = options.get(LOW_PERCENT_KEY)) == null) {
				throw optionError(LOW_PERCENT_KEY);
			}
			this.lowPercentColor = TextValues.parseColor(text);
			if ((text = options.get(HIGH_PERCENT_KEY)) == null) {
				throw optionError(HIGH_PERCENT_KEY);
			}
			this.highPercentColor = TextValues.parseColor(text);			
			if ((text = options.get(PDF_COLOR_KEY)) == null) {
				throw optionError(PDF_COLOR_KEY);
			}
			this.pdfColor = TextValues.parseColor(text);			
			if ((text = options.get(CDF_COLOR_KEY)) == null) {
				throw optionError(CDF_COLOR_KEY);
			}
			this.cdfColor = TextValues.parseColor(text);			
			if ((text = options.get(CDF_WIDTH_KEY)) == null) {
				throw optionError(CDF_WIDTH_KEY);
			}
			this.cdfStroke = new BasicStroke((float) TextValues.parseDouble(text));
			if ((text = options.get(MEAN_COLOR_KEY)) == null) {
				throw optionError(MEAN_COLOR_KEY);
			}
			this.meanColor = TextValues.parseColor(text);			
		}
		
		private void writeObject(ObjectOutputStream stream)
				throws IOException {
			stream.defaultWriteObject();
			// Written after the default fields, so readObject must read it at the same point.
			stream.writeFloat(cdfStroke.getLineWidth());
		}
		
		private void readObject(ObjectInputStream stream)
				throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
			this.cdfStroke = new BasicStroke(stream.readFloat());
		}
	}
}

/*
 * Draws a bar chart with one bar per data item and an optional axis scale. refresh recomputes the
 * minimum, maximum and sum of the current values; these feed the automatic axis range and the
 * value and percent text in the legend before the base refresh runs. checkRangeAndCreateGrid,
 * called by the constructors and setFixedScale, rejects ranges that exclude zero and rebuilds the
 * axis for the scale type. paintBackground then uses the stored limits to place every bar against
 * a common zero line.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * <p>
 * Bar chart.
 * 
 * 
 */

public
class BarChart extends Chart1D
{
    /**
     * Reused for every bar while painting; it is transient, so readObject rebuilds it after
     * deserialization.
     */
    private transient Rectangle2D.Double barRect = new Rectangle2D.Double();
    
    private static final long serialVersionUID = -4169997974951063449L;

	/**
	 * Axis scale drawn over the bars; null when gridPositionX is GRID_NONE.
	 */
	private AxisScale grid;

	/**
	 * Set by refresh; min and max start from zero, so they always bracket zero, e.g. values 3 and
	 * 5 give 0 and 5.
	 */
	private double minValue;
	private double maxValue;
	private double sum;


	@Deprecated
	public BarChart(Presentable owner, boolean showChart, int posX, int posY, int width, int height, Color background, Color foreground, int marginLeft, int marginTop, int marginRight, int marginBottom, Color titleColor, Color legendFG, Color labelColor, int legendSpacing, Direction legendPos, Direction barDirection, ScaleType scaleTypeX, double minimumX, double maximumX, double relativeBarWidth, GridPosition gridPositionX, Color gridLineColor, Color gridLabelColor, List<DataItem> items, List<String> legendTexts, List<Color> itemColors) {
		// Casts every int geometry value to double and delegates to the double constructor.
		this(owner, showChart, (double) posX, (double) posY, (double) width, (double) height, background, foreground, (double) marginLeft, (double) marginTop, (double) marginRight, (double) marginBottom, titleColor, legendFG, labelColor, (double) legendSpacing, legendPos, barDirection, scaleTypeX, minimumX, maximumX, relativeBarWidth, gridPositionX, gridLineColor, gridLabelColor, items, legendTexts, itemColors);
	}

	public BarChart(Presentable owner, boolean showChart, double posX, double posY, double width, double height, Color background, Color foreground, double marginLeft, double marginTop, double marginRight, double marginBottom, Color titleColor, Color legendFG, Color labelColor, double legendSpacing, Direction legendPos, Direction barDirection, ScaleType scaleTypeX, double minimumX, double maximumX, double relativeBarWidth, GridPosition gridPositionX, Color gridLineColor, Color gridTextColor, List<DataItem> items, List<String> legendTexts, List<Color> itemColors) {
		super(owner, showChart, posX, posY, width, height, background, foreground, marginLeft, marginTop, marginRight, marginBottom, titleColor, legendFG, labelColor, legendSpacing, legendPos, items, legendTexts, itemColors);

		properties.barDirection = barDirection;
		properties.scaleTypeX = scaleTypeX;
		properties.minimumX = minimumX;
		properties.maximumX = maximumX;
		properties.relativeBarWidth = relativeBarWidth;
		properties.gridPositionX = gridPositionX;
		properties.gridLineColor = gridLineColor;
		properties.gridTextColor = gridTextColor;

		// Runs after every property is set, because it reads the range, direction, grid position
		// and colors, and throws if the range excludes zero.
		checkRangeAndCreateGrid();
	}

    @AnyLogicInternalAPI
	public BarChart(Presentable owner, int index, int dimension) {

		super(owner, index, dimension);
		checkRangeAndCreateGrid();
	}
    
	@Override
    public void addDataItem(DataItem item, String l, Color c)
	{ super.addDataItem(item, l, c); refreshIfNotRunning(); }
    
	public void setFixedScale(double minimumX, double maximumX)
	{
		// The new bounds must still include zero or checkRangeAndCreateGrid throws; the grid is
		// rebuilt with them before invalidateStamp runs.
		properties.scaleTypeX = SCALE_FIXED;
		properties.minimumX = minimumX;
		properties.maximumX = maximumX;
		checkRangeAndCreateGrid();
        invalidateStamp();
    }

	@Override
    public void refresh()
	{
		minValue = 0;
		maxValue = 0;
		sum = 0;
		
		for (int i=0; i<dataItems.size(); ++i) {
			double value = dataItems.get(i).getValue();
			sum += value; 
			if (value < minValue) minValue = value;
			if (value > maxValue) maxValue = value;
		}
		
		// Only the automatic scale follows the data; the fixed and 100 percent ranges were set
		// when the grid was built.
		if (grid != null && properties.scaleTypeX == SCALE_AUTO)
			grid.setRange(minValue, maxValue);

		if (properties.legendPos != NONE) {
			for (int i=0; i<dataItems.size(); ++i) {
				double value = dataItems.get(i).getValue(); 
				setLegendTitle(i, titles.get(i)+": "+Utilities.format(value));
				// The share is value*100/sum, so an item worth 2 out of a sum of 8 shows 25%.
				if (properties.scaleTypeX == SCALE_100_PERCENT)
					setLegendTitle(i, getLegendTitle(i)+" ("+decimalFormat.format(value * 100/sum)+"%)");
			}
		}

		super.refresh();
	}

	private void checkRangeAndCreateGrid() 
	{
		// Bars grow from a zero origin, so a range such as 5..10 is rejected with a
		// RuntimeException.
		if (!(properties.minimumX <= 0 && 0 <= properties.maximumX)) throw new RuntimeException(Messages.RANGE_MUST_INCLUDE_ZERO);
		if (properties.gridPositionX != GRID_NONE) {
			grid = new AxisScale(properties.barDirection, properties.scaleTypeX != SCALE_AUTO,
							properties.scaleTypeX == SCALE_FIXED,
							properties.gridPositionX,
							GraphicsUtils.getDefaultFont(), properties.gridLineColor, properties.gridTextColor, true);
			grid.setSize(properties.picWidth, properties.picHeight);
			switch (properties.scaleTypeX) {
			case SCALE_AUTO: break;
			case SCALE_FIXED:
				grid.setRange(properties.minimumX, properties.maximumX);
				break;
			case SCALE_100_PERCENT:
				// The quoted percent sign is literal text in the number format, so ticks read 0%
				// to 100%.
				grid.setNumberFormat("#'%'");
				grid.setRange(0, 100);
				break;
			default: throw new RuntimeException(String.format(Messages.UNSUPPORTED_SCALE_TYPE, properties.scaleTypeX));
			}
		}
		// Until the first refresh, every legend entry on the 100 percent scale reads 100.0%.
		if (properties.legendPos != NONE && properties.scaleTypeX == SCALE_100_PERCENT) {
			for (int i=0; i<dataItems.size(); ++i)
				setLegendTitle(i, getLegendTitle(i)+" (100.0%)");
		}
	}

	@Override
    protected final void paintBackground(Graphics2D g, int w, int h)
	{
		super.paintBackground(g, w, h);
		if (grid != null)
			grid.setSize(w, h);

		if (dataItems.size() > 0) {
			g.setClip(0, 0, w, h);

			double curPos = 0;
			// Bars share the width when they point NORTH or SOUTH and the height otherwise; a
			// width of 300 with three items gives 100 per slot, and a relativeBarWidth of 0.8
			// makes each bar 80 wide with 10 on each side.
			final double barSpace = (properties.barDirection == NORTH || properties.barDirection == SOUTH) ? (double) w/dataItems.size() : (double) h/dataItems.size();
			final double barWidth = barSpace * properties.relativeBarWidth;
			final double barSpacing = (barSpace - barWidth)/2;
			double originOffset = 0;
			double minLimit = 0;
			double maxLimit = 0;
			double valueLimit = 0;
	
			switch (properties.scaleTypeX) {
			case SCALE_AUTO:
				minLimit = grid == null ? minValue : grid.getMin();
				maxLimit = grid == null ? maxValue : grid.getMax();
				break;
			case SCALE_FIXED: minLimit = properties.minimumX; maxLimit = properties.maximumX; break;
			// On the 100 percent scale the upper limit is the sum, so each bar's length is its
			// share of the total.
			case SCALE_100_PERCENT: minLimit = 0; maxLimit = sum; break;
			}
			valueLimit = maxLimit - minLimit;
			
			// originOffset is the pixel position of value zero: for NORTH with limits -10..30 and
			// a height of 200, valueLimit is 40 and zero sits 150 from the top.
			switch (properties.barDirection) {
			case SOUTH: originOffset = -minLimit/valueLimit * h; break;
			case WEST:  originOffset = maxLimit/valueLimit * w; break;
			case EAST:  originOffset = -minLimit/valueLimit * w; break;
			case NORTH: originOffset = maxLimit/valueLimit * h; break;
			default: 	throw new RuntimeException(String.format(Messages.UNSUPPORTED_BAR_DIRECTION, properties.barDirection));
			}

			for (int i=0; i<dataItems.size(); ++i) {
				
				final double value = dataItems.get(i).getValue();
				// Signed length in pixels; in the same example a value of 20 gives 100 and a value
				// of -10 gives -50.
				final double curLenght = value * (properties.barDirection == NORTH || properties.barDirection == SOUTH ? h : w)/valueLimit;

				// For NORTH a positive bar rises from the origin (y 50, height 100) and a negative
				// one hangs below it (y 150, height 50); SOUTH and EAST put positive bars on the
				// far side of the origin, and WEST mirrors EAST.
				switch (properties.barDirection) {
				case SOUTH: barRect.setRect(curPos + barSpacing, originOffset - (curLenght < 0 ? -curLenght : 0), barWidth, Math.abs(curLenght)); break;
				case WEST:  barRect.setRect(originOffset - (curLenght >= 0 ? curLenght : 0), curPos + barSpacing, Math.abs(curLenght), barWidth); break;
				case EAST:  barRect.setRect(originOffset - (curLenght < 0 ? -curLenght : 0), curPos + barSpacing, Math.abs(curLenght), barWidth); break;
				case NORTH: barRect.setRect(curPos + barSpacing, originOffset - (curLenght >= 0 ? curLenght : 0), barWidth, Math.abs(curLenght)); break;
				default: 	throw new RuntimeException(String.format(Messages.UNSUPPORTED_BAR_DIRECTION, properties.barDirection));
				}

				// While some items are selected, unselected bars get a defaultLineColor fill and a
				// defaultFillColor outline; with no selection, or for a selected bar, the item's
				// own color fills it.
				if (!isSelected(i) && hasSelection()) {
					g.setColor(defaultLineColor);
					g.fill(barRect);
					g.setColor(defaultFillColor);
					g.setStroke(GraphicsUtils.outlineStroke());
					g.draw(barRect);
				}
				else {
					g.setColor(colors.get(i));
					g.fill(barRect);
				}
				curPos += barSpace;
			}
			// The clip is removed before drawing the axis, so the axis is not limited to the plot
			// rectangle.
			g.setClip(null);
		}
		if (grid != null)
			grid.drawAxis(g);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// barRect is transient and so is null after defaultReadObject; it is recreated here.
		barRect = new Rectangle2D.Double();
	}
}

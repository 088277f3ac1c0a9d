/*
 * Draws each data set as a horizontal strip of colored bars along a time axis, where each sample's
 * y value picks a color and runs of samples with the same color are merged into one bar. The
 * visible window spans properties.maximumX time units and ends at either the engine time or the
 * largest x across all data sets. Constructors store the settings in properties and then call
 * validateLayout, which decides the time-driven mode and builds the optional axis grid. refresh
 * recomputes the window start and grid range before delegating to the superclass. paintBackground
 * then draws every strip through drawBars, adds index labels and finally draws the axis.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A time-color chart is a indicator showing multiple one-dimensional arrays of data changing with
 * time.
 */
public class TimeColorChart extends Chart2D {

    private static final long serialVersionUID = -1945226205240078170L;

    /**
     * Left edge of the visible time window, kept at max(0, time - maximumX) by refresh; painting
     * falls back to it only when there is no grid.
     */
    private double windowStart;

    /**
     * Null when no x grid position is set; otherwise its min and max define the x extent that bars
     * are scaled into.
     */
    private AxisScale grid;

    /**
     * True only for WINDOW_MOVES_WITH_TIME with an Agent presentable; chooses engine time over
     * data x as the window's right edge and lets the last sample stretch to the current time.
     */
    private boolean timeDriven;

    /**
     * When null, colors come from the presentable's shape-chart color lookup for this chart's
     * owner row and column.
     */
    private ColorMap colorMap;

    @Deprecated
    public TimeColorChart(Presentable presentable, boolean show, int x, int y,
                          int width, int height, Color backgroundColor, Color borderColor, int labelX,
                          int labelY, int labelWidth, int labelHeight, Color labelBackgroundColor,
                          Color labelTextColor, Color labelBorderColor, int resolutionX, Direction scaleMode,
                          double indicatedMaxTime, String timeFormat, double relativeBarWidth,
                          GridPosition grid, Color gridLineColor, Color gridTextColor, List<DataSet> dataSets,
                          List<String> legends, ColorMap colorMap) {
        // Widens each int coordinate to double and delegates, keeping every other argument
        // unchanged.
        this(
            presentable,
            show,
            (double) x,
            (double) y,
            (double) width,
            (double) height,
            backgroundColor,
            borderColor,
            (double) labelX,
            (double) labelY,
            (double) labelWidth,
            (double) labelHeight,
            labelBackgroundColor,
            labelTextColor,
            labelBorderColor,
            (double) resolutionX,
            scaleMode,
            indicatedMaxTime,
            timeFormat,
            relativeBarWidth,
            grid,
            gridLineColor,
            gridTextColor,
            dataSets,
            legends,
            colorMap);
    }

    /**
     * Creates an instance of TimeColorChart with the specified values of properties.
     *
     */
    @AnyLogicLegacyAPI
    public TimeColorChart(Presentable presentable, boolean show, double x, double y,
                          double width, double height, Color backgroundColor, Color borderColor,
                          double labelX, double labelY, double labelWidth, double labelHeight,
                          Color labelBackgroundColor, Color labelTextColor, Color labelBorderColor,
                          double resolutionX, Direction scaleMode, double indicatedMaxTime, String timeFormat,
                          double relativeBarWidth, GridPosition grid, Color gridLineColor,
                          Color gridTextColor, List<DataSet> dataSets, List<String> legends,
                          ColorMap colorMap) {
        // Agents get WINDOW_MOVES_WITH_TIME and all other presentables get WINDOW_MOVES_WITH_DATA,
        // so this constructor never trips the agent check in validateLayout.
        this(
            presentable,
            show,
            x,
            y,
            width,
            height,
            backgroundColor,
            borderColor,
            labelX,
            labelY,
            labelWidth,
            labelHeight,
            labelBackgroundColor,
            labelTextColor,
            labelBorderColor,
            resolutionX,
            scaleMode,
            indicatedMaxTime,
            presentable instanceof Agent ?
                WINDOW_MOVES_WITH_TIME : WINDOW_MOVES_WITH_DATA,
            timeFormat,
            relativeBarWidth,
            grid,
            gridLineColor,
            gridTextColor,
            dataSets,
            legends,
            colorMap);
    }

    /**
     * Creates an instance of TimeColorChart with the specified values of properties.
     *
     */
    public TimeColorChart(Presentable presentable, boolean show, double x, double y,
                          double width, double height, Color backgroundColor, Color borderColor,
                          double labelX, double labelY, double labelWidth, double labelHeight,
                          Color labelBackgroundColor, Color labelTextColor, Color labelBorderColor,
                          double resolutionX, Direction scaleMode, double indicatedMaxTime,
                          TimeWindowMovementType timeWindowMovementType,
                          String timeFormat, double relativeBarWidth, GridPosition grid,
                          Color gridLineColor, Color gridTextColor, List<DataSet> dataSets, List<String> legends,
                          ColorMap colorMap) {

        super(presentable, show, x, y, width, height, backgroundColor, borderColor, labelX, labelY,
            labelWidth, labelHeight, labelBackgroundColor, labelTextColor, labelBorderColor, resolutionX,
            scaleMode, SCALE_AUTO, 0.0, 0.0, grid, GRID_NONE, gridLineColor, gridTextColor, dataSets,
            legends);
        properties.timeWindowMovementType = timeWindowMovementType;
        properties.maximumX = indicatedMaxTime;
        properties.relativeBarWidth = relativeBarWidth;
        properties.dateFormatPattern = timeFormat;
        this.colorMap = colorMap;
        // Must run after the properties above are set, because it reads the movement type,
        // maximumX and the date format pattern from them.
        validateLayout();
    }

    @AnyLogicInternalAPI
    public TimeColorChart(Presentable presentable, int width, int height) {
        // Relies on the superclass's default properties; validateLayout throws if their maximumX
        // is not positive.
        super(presentable, width, height);
        validateLayout();
    }

    /** Adds data set to the chart. */
    @Override
    public void addDataSet(DataSet dataSet, String legend) {
        super.addDataSet(dataSet, legend);
        refreshIfNotRunning();
    }

    /** Adds data set to the chart. */
    public void addDataSet(DataSet dataSet) {
        addDataSet(dataSet, Messages.defaultLegend);
    }

    /** Triggers the concrete chart update. */
    @Override
    public void refresh() {
        // With no data sets, windowStart and the grid range keep their previous values.
        if (dataSets.size() > 0) {
            double lastX = Double.NEGATIVE_INFINITY;
            for (DataSet dataSet : dataSets) {
                if (dataSet.getXMax() > lastX) {
                    lastX = dataSet.getXMax();
                }
            }
            double time = timeDriven ? presentable.getEngine().time() : lastX;
            // Example: maximumX 100 and time 250 give windowStart 150 and range [150, 250]; time
            // 40 gives windowStart 0 and range [0, 100], so the window never starts before zero.
            windowStart = time < properties.maximumX ? 0 : time - properties.maximumX;
            if (grid != null) {
                grid.setRange(windowStart, windowStart + properties.maximumX);
            }
        }
        super.refresh();
    }

    @Override
    public String copyToClipboard() {
        // The same table text is both placed on the clipboard and returned.
        String s = buildDataTable();
        Utilities.copyToClipboard(s);
        return s;
    }

    private void validateLayout() {

        // The check runs first, so a non-agent owner with a time-moving window fails before any
        // grid is built.
        if (properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME
            && !(presentable instanceof Agent))
            throw new RuntimeException(Messages.timeWindowRequiresAgentError);
        timeDriven = properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME
            && presentable instanceof Agent;

        if (properties.maximumX <= 0)
            throw new RuntimeException(Messages.nonPositiveTimeWindowError);

        // A date axis is used when a date format pattern exists, otherwise a numeric scale; either
        // starts at range [0, maximumX] until refresh moves it.
        if (properties.gridPositionX != GRID_NONE) {
            grid = properties.dateFormatPattern != null ? new DateAxisGrid(
                presentable,
                properties.gridPositionX,
                GraphicsUtils.getDefaultFont(),
                properties.gridLineColor,
                properties.gridTextColor,
                true,
                properties.dateFormatPattern) : new AxisScale(
                EAST,
                true,
                false,
                properties.gridPositionX,
                GraphicsUtils.getDefaultFont(),
                properties.gridLineColor,
                properties.gridTextColor,
                true);
            grid.setSize(properties.picWidth, properties.picHeight);
            grid.setRange(0, properties.maximumX);
            windowStart = 0;
        }
    }

    /**
     * drawBars treats a null result as a gap and fills nothing, but still merges neighboring null
     * samples into one run.
     */
    private Color colorFromValue(double value) {
        return colorMap != null ? colorMap.colorFromDouble(value) :
            presentable.getShapeChartColorFromDouble(ownerRow, ownerCol, value);
    }

    @Override
    final long getDataStamp() {
        if (timeDriven) {
            // The stamp follows the engine clock here, so it changes whenever time advances, even
            // if no data was added.
            return Double.doubleToLongBits(presentable.getEngine().time());
        } else {
            return super.getDataStamp();
        }
    }

    @Override
    protected final void paintBackground(Graphics2D g, int width, int height) {
        super.paintBackground(g, width, height);

        if (grid != null)
            grid.setSize(width, height);

        if (dataSets.size() > 0) {

            // Clipping keeps bars that start before the window or run past its end inside the plot
            // area.
            g.setClip(0, 0, width, height);

            // NaN is never read in the data-driven case, because drawBars uses time only when
            // timeDriven is set.
            double time = timeDriven ? presentable.getEngine().time() : Double.NaN;

            // The grid's range wins over windowStart, so the bars always line up with the drawn
            // axis.
            double xMin = grid == null ? windowStart : grid.getMin();
            double xMax = grid == null ? windowStart + properties.maximumX : grid.getMax();

            double xRange = xMax - xMin;

            // Draw bars

            if (!hasSelection()) {
                // draw all
                for (int i = 0; i < dataSets.size(); ++i) {
                    drawBars(g, i, false, xMin, xRange, time, width, height);
                }
            } else {
                // draw unselected, then selected
                for (int i = 0; i < dataSets.size(); ++i) {
                    if (!isSelected(i)) {
                        // Unselected strips are drawn first in highlight style, so selected strips
                        // are drawn later and sit on top.
                        drawBars(g, i, true, xMin, xRange, time, width, height);
                    }
                }
                for (int i = 0; i < dataSets.size(); ++i) {
                    if (isSelected(i)) {
                        drawBars(g, i, false, xMin, xRange, time, width, height);
                    }
                }
            }

            // Draw labels

            g.setClip(null);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            g.setColor(properties.legendTextColor);
            for (int i = 0; i < dataSets.size(); ++i) {
                // Each label sits at the vertical center of its strip: with height 200 and 4 sets,
                // set 1 is centered at 75 and drawn at 79, left of the plot because the clip was
                // cleared.
                g.drawString(i + ":", -15, (int) ((i + 0.5) * height / dataSets.size()) + 4);
            }

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        if (grid != null) {
            grid.drawAxis(g);
        }

    }

    private static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls count as equal, which lets runs of uncolored samples merge into one gap.
        return a != null ? a.equals(b) : (b == null);
    }

    private void drawBars(
        Graphics2D g, int selfIndex, boolean highlight, double xMin,
        double xRange, double time, int width, int height) {
        DataSet dataSet = dataSets.get(selfIndex);
        int n = dataSet.size();
        double barHeight_ = (double) height / dataSets.size();
        int barHeight = (int) (barHeight_ * properties.relativeBarWidth);
        // Example: height 200, 4 sets and relativeBarWidth 0.8 give a 50-pixel strip with a
        // 40-pixel bar, so set 2 starts at y 100 + 5 = 105, centering the bar in its strip.
        int y = (int) (selfIndex * barHeight_ + (barHeight_ - barHeight_ * properties.relativeBarWidth) / 2.);
        int index = 0;
        // The cutoff uses this set's own largest x, not the shared window; samples before it are
        // skipped.
        double cutoff = dataSet.getXMax() - properties.maximumX;
        while (index < n && dataSet.getX(index) < cutoff)
            ++index;
        // Reached when no sample is at or after the cutoff, including an empty data set.
        if (index == n)
            return;
        // Steps back one sample because the value in effect at the cutoff began earlier. Example:
        // cutoff 150 and x values 120, 140, 160 stop the scan at 160, then step back to 140.
        if (index > 0 && dataSet.getX(index) > cutoff)
            --index;
        // In data-driven mode the last sample has no known end, so it only closes the previous bar
        // and never starts one of its own.
        int limit = timeDriven ? n : n - 1;
        while (index < limit) {
            int leftX = (int) ((dataSet.getX(index) - xMin) / xRange * width);
            Color color = colorFromValue(dataSet.getY(index));
            // merge following samples of the same color into one bar
            do {
                // Advances past every following sample with the same color, so one bar covers the
                // whole run.
                ++index;
                // Merging stops at the loop limit, where the bar end is set separately below.
                if (index >= limit) {
                    break;
                }
            } while (equalsNullSafe(colorFromValue(dataSet.getY(index)), color));
            // A bar that takes in the last sample runs to the current time when time-driven.
            // Otherwise it ends at the x of the first sample with a different color.
            int barWidth = index >= n && timeDriven ? (int) ((time - xMin) / xRange * width)
                - leftX : (int) ((dataSet.getX(index) - xMin) / xRange * width)
                - leftX;
            // A negative width can only come from x values that decrease or from a time earlier
            // than a sample.
            if (barWidth < 0) {
                throw new RuntimeException(Messages.negativeBarWidthError);
            }
            // Skips bars that are entirely off-screen or narrower than a pixel; index has already
            // moved on, so the loop still progresses.
            if (leftX + barWidth < 0 || leftX > width || barWidth == 0)
                continue;
            // Highlighted bars ignore the value color and use the default fill and outline colors
            // instead.
            if (highlight) {
                g.setColor(defaultLineColor);
                g.fillRect(leftX, y, barWidth, barHeight);
                g.setColor(defaultFillColor);
                g.drawRect(leftX, y, barWidth, barHeight);
            } else {
                if (color != null) {
                    g.setColor(color);
                    g.fillRect(leftX, y, barWidth, barHeight);
                }
            }
        }
    }

    @Override
    protected final void paintContent(Graphics2D g, int selfIndex) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // Draws only the strip's index label, using the selected text color for a selected strip.
        if (isSelected(selfIndex)) {
            g.setColor(selectedTextColor);
        } else {
            g.setColor(properties.legendTextColor);
        }
        g.setFont(GraphicsUtils.getDefaultFont());
        g.drawString(selfIndex + ":", 5, 14);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * The cast requires a DateAxisGrid, which validateLayout builds only when a date format
     * pattern is set.
     */
    @AnyLogicInternalAPI
    public void setIDEDrivenMode_xjal(Date start, long timeToMillisecondsCoeff) {
        ((DateAxisGrid)grid).setIDEDrivenMode(start, timeToMillisecondsCoeff);
    }

    @Override
    @Deprecated
    @AnyLogicInternalCodegenAPI
    public void restoreOwner(Object owner) {
        super.restoreOwner(owner);
        // The owner is passed on to a date axis only, since a plain numeric scale is not given
        // one.
        if (grid instanceof DateAxisGrid) {
            ((DateAxisGrid) grid).restoreOwner(owner);
        }
    }

    /**
     * Maps a numeric value to the color it is drawn with.
     */
    public static abstract class ColorMap implements Serializable {

        private static final long serialVersionUID = -2279736616773309803L;

        /**
         * Converts a sample value to its drawing color; a null result leaves that run of samples
         * unfilled.
         */
        public abstract Color colorFromDouble(double value);
    }
}

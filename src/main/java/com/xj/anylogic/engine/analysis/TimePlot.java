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
import java.util.Date;
import java.util.List;

public class TimePlot extends Chart2DPlot {
    private static final long serialVersionUID = -5064208791699955583L;

    /*
     * Member variables
     */

    // Minimum and maximum values found in data. Used by AUTO and AUTO_FROM_0 scales
    private double dataMinY;
    private double dataMaxY;

    /**
     * Recomputed on each refresh. It is also reset to 0 when the X grid is rebuilt.
     */
    private double windowStartX; // Left X bound of the visible window

    //Grid + axes
    private AxisScale gridX;
    /**
     * Not created when the grid position is GRID_NONE, so every use checks for null.
     */
    private AxisScale gridY;

    // Whether the window end follows engine time; only possible when the owner is an Agent
    private boolean windowFollowsEngineTime;

    @Deprecated
    public TimePlot(Presentable owner, boolean showOnAnimation, int x, int y, int width, int height,
                    Color borderColor, Color backgroundColor, int legendX, int legendY, int legendWidth, int legendHeight,
                    Color legendBackgroundColor, Color legendBorderColor, Color legendTextColor, int legendRowHeight,
                    Direction legendDirection, double maximumX, String dateFormat, ScaleType verticalScaleType, double minimumY, double maximumY, GridPosition gridPositionX, GridPosition gridPositionY,
                    Color gridLineColor, Color gridTextColor, List<DataSet> dataSets, List<String> names, List<Appearance> dataSetsAppearance) {
        this(owner, showOnAnimation, (double) x, (double) y, (double) width, (double) height,
                borderColor, backgroundColor, (double) legendX, (double) legendY, (double) legendWidth, (double) legendHeight,
                legendBackgroundColor, legendBorderColor, legendTextColor, (double) legendRowHeight,
                legendDirection, maximumX, dateFormat, verticalScaleType, minimumY, maximumY, gridPositionX, gridPositionY, gridLineColor, gridTextColor, dataSets, names, dataSetsAppearance);
    }

    /**
     * Constructs a time plot and adds it to the list of animated objects placed on specified {@code owner}.
     *
     * @param owner             the presentation the plotter should paint on, typically, <code>Agent.this</code>
     * @param showOnAnimation   whether to show plotter on animation
     * @param x                 X coordinate of upper-left corner
     * @param y                 Y coordinate of the upper-left corner
     * @param width             plotter width
     * @param height            plotter height
     * @param borderColor       color of the border
     * @param backgroundColor   color of the background
     * @param legendX           X coordinate of legend box
     * @param legendY           Y coordinate of legend box
     * @param legendWidth       legend box width
     * @param legendHeight      legend box height
     * @param legendBorderColor color of the legend box
     * @param legendTextColor   color of the legend text
     * @param legendRowHeight   height of each row in legend
     * @param maximumX          the width of the plot in X units
     * @param dateFormatPattern format pattern for date axis labels (can be null)
     * @param verticalScaleType type of vertical scale
     * @param minimumY          minimum of vertical scale range (ignored if vertical scale type is not fixed)
     * @param maximumY          maximum of vertical scale range (ignored if vertical scale type is not fixed)
     * @param gridPositionX     position of the labeled X axis
     * @param gridPositionY     position of the labeled Y axis
     * @param gridLineColor     color of guide lines (used together with labeled axes)
     * @param gridTextColor     color of text on axes
     * @param data              {@link DataSet} to plot
     * @param names             list of appearance names for {@link DataSet}s list
     * @param appearances       list of {@link Appearance}s
     */
    @AnyLogicLegacyAPI
    public TimePlot(Presentable owner, boolean showOnAnimation, double x, double y, double width, double height, Color borderColor, Color backgroundColor, double legendX, double legendY, double legendWidth, double legendHeight, Color legendBackgroundColor, Color legendBorderColor, Color legendTextColor, double legendRowHeight, Direction legendDirection, double maximumX, String dateFormatPattern, ScaleType verticalScaleType, double minimumY, double maximumY, GridPosition gridPositionX, GridPosition gridPositionY, Color gridLineColor, Color gridTextColor, List<DataSet> data, List<String> names, List<Appearance> appearances) {
        // Detect type of moving window from presentable type
        this(owner, showOnAnimation, x, y, width, height, borderColor, backgroundColor, legendX, legendY, legendWidth, legendHeight, legendBackgroundColor, legendBorderColor, legendTextColor, legendRowHeight, legendDirection, maximumX, owner instanceof Agent ? WINDOW_MOVES_WITH_TIME : WINDOW_MOVES_WITH_DATA, dateFormatPattern, verticalScaleType, minimumY, maximumY, gridPositionX, gridPositionY, gridLineColor, gridTextColor, data, names, appearances);
    }

    /**
     * Constructs a time plot and adds it to the list of animated objects placed on specified {@code owner}.
     *
     * @param container             the presentation the plotter should paint on, typically, <code>Agent.this</code>
     * @param showOnAnimation       whether to show plotter on animation
     * @param x                     X coordinate of upper-left corner
     * @param y                     Y coordinate of the upper-left corner
     * @param width                 plotter width
     * @param height                plotter height
     * @param borderColor           color of the border
     * @param backgroundColor       color of the background
     * @param legendX               X coordinate of legend box
     * @param legendY               Y coordinate of legend box
     * @param legendWidth           legend box width
     * @param legendHeight          legend box height
     * @param legendBorderColor     color of the legend box
     * @param legendTextColor       color of the legend text
     * @param legendRowHeight       height of each row in legend
     * @param maximumX              the width of the plot in X units
     * @param timeWindowMovementType how should the plot window move. See {@link Chart#WINDOW_MOVES_WITH_DATA} for details
     * @param dateFormatPattern     format pattern for date axis labels (can be null)
     * @param verticalScaleType     type of vertical scale
     * @param minimumY              minimum of vertical scale range (ignored if vertical scale type is not fixed)
     * @param maximumY              maximum of vertical scale range (ignored if vertical scale type is not fixed)
     * @param gridPositionX         position of the labeled X axis
     * @param gridPositionY         position of the labeled Y axis
     * @param gridLineColor         color of guide lines (used together with labeled axes)
     * @param gridTextColor         color of text on axes
     * @param dataSets                  {@link DataSet} to plot
     * @param names                 list of appearance names for {@link DataSet}s list
     * @param appearances           list of {@link Appearance}s
     */
    public TimePlot(Presentable container, boolean showOnAnimation, double x, double y, double width, double height, Color borderColor, Color backgroundColor, double legendX, double legendY, double legendWidth, double legendHeight, Color legendBackgroundColor, Color legendBorderColor, Color legendTextColor, double legendRowHeight, Direction legendDirection, double maximumX, TimeWindowMovementType timeWindowMovementType, String dateFormatPattern, ScaleType verticalScaleType, double minimumY, double maximumY, GridPosition gridPositionX, GridPosition gridPositionY, Color gridLineColor, Color gridTextColor, List<DataSet> dataSets, List<String> names, List<Appearance> appearances) {
        super(container, showOnAnimation, x, y, width, height, borderColor, backgroundColor, legendX, legendY, legendWidth, legendHeight, legendBackgroundColor, legendBorderColor, legendTextColor, legendRowHeight, legendDirection, verticalScaleType, minimumY, maximumY, gridPositionX, gridPositionY, gridLineColor, gridTextColor, dataSets, names, appearances) ;
        // Set custom fields/flags
        properties.timeWindowMovementType = timeWindowMovementType;
        properties.maximumX = maximumX;
        properties.dateFormatPattern = dateFormatPattern;
        // Runs after the custom properties are set, because it reads them and rebuilds the grids
        // from them.
        validateLayout();
    }

    /**
     * Constructs Time Plot for X-J animation. Do not call explicitly
     *
     * @param container Presentation object this TimePlot will later be put to, typically {@code Agent.this}
     * @param width    plot width
     * @param height   plot height
     */
    @AnyLogicInternalAPI
    public TimePlot(Presentable container, int width, int height) {
        super(container, width, height);
        validateLayout();
    }

    @Override
    public void setFixedVerticalScale(double minimumY, double maximumY) {
        // Revalidation rejects a min that is not below max and rebuilds the vertical grid with the
        // new fixed range.
        super.setFixedVerticalScale(minimumY, maximumY);
        validateLayout();
        refreshIfNotRunning();
    }

    @Override
    public void refresh() {
        /*
         * Determine minimum and maximum values of X axis and minimum and maximum values of Y to be displayed
         */
        double minX = 0.0;
        double maxX = Double.NEGATIVE_INFINITY;
        // For SCALE_AUTO_FROM_0 the search starts at 0, so the found range always includes 0.
        // Other types start from opposite infinities, so the first data set's bounds replace them.
        if (properties.scaleTypeY != ScaleType.SCALE_AUTO_FROM_0) {
            dataMinY = Double.POSITIVE_INFINITY;
            dataMaxY = Double.NEGATIVE_INFINITY;
        } else {
            dataMinY = 0;
            dataMaxY = 0;
        }

        for (int i = 0; i < dataSets.size(); i++) {
            DataSet ds;
            if ((ds = dataSets.get(i)).getXMax() > maxX) {
                maxX = ds.getXMax();
            }
            // Infinite bounds are skipped so they never become a scale limit.
            if (ds.getYMin() < dataMinY && ds.getYMin() != Double.NEGATIVE_INFINITY) {
                dataMinY = ds.getYMin();
            }
            if (ds.getYMax() > dataMaxY && ds.getYMax() != Double.POSITIVE_INFINITY) {
                dataMaxY = ds.getYMax();
            }
        }

        // The window ends either at the engine time or at the last data point
        double dataEnd = windowFollowsEngineTime ? presentable.getEngine().time() : maxX;
        // Until the data end reaches maximumX, the window is pinned at 0. Example: maximumX 100
        // with data end 60 gives [0,100]. With data end 250 it gives [150,250].
        windowStartX = dataEnd < properties.maximumX ? minX : dataEnd - properties.maximumX;
        if (gridX != null) {
            gridX.setRange(windowStartX, windowStartX + properties.maximumX);
        }
        // A fixed vertical range is set only by validateLayout and is never replaced by data
        // bounds.
        if (gridY != null && properties.scaleTypeY != ScaleType.SCALE_FIXED) {
            gridY.setRange(dataMinY, dataMaxY);
        }
        super.refresh();
    }

    @Override
    public String copyToClipboard() {
        String result = buildDataTable();
        Utilities.copyToClipboard(result);
        return result;
    }

    /**
     * Checks layout of the chart
     */
    private void validateLayout() {
        // WINDOW_MOVES_WITH_TIME needs an Agent owner because the window end is read from its
        // engine. So windowFollowsEngineTime is true exactly when this type is set.
        if (properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME) {
            if (!(presentable instanceof Agent))
                throw new RuntimeException(Messages.TIME_WINDOW_NEEDS_AGENT);
        }
        windowFollowsEngineTime = properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME && presentable instanceof Agent;

        // Written as a negated comparison so that NaN is rejected along with zero and negative
        // widths. The fixed-range check below also rejects NaN.
        if (!(properties.maximumX > 0)) throw new RuntimeException(Messages.TIME_WINDOW_NOT_POSITIVE);
        if (properties.scaleTypeY == ScaleType.SCALE_FIXED && !(properties.minimumY < properties.maximumY)) {
            throw new RuntimeException(Messages.FIXED_SCALE_RANGE_INVALID);
        }

        if (properties.gridPositionX != GridPosition.GRID_NONE) {
            // A non-null date pattern selects the date axis. Otherwise a plain numeric axis is
            // used.
            gridX = properties.dateFormatPattern != null ?
                    new DateAxisGrid(presentable, properties.gridPositionX, GraphicsUtils.getDefaultFont(), properties.gridLineColor, properties.gridTextColor, true, properties.dateFormatPattern)
                    : new AxisScale(EAST, true, false, properties.gridPositionX, GraphicsUtils.getDefaultFont(), properties.gridLineColor, properties.gridTextColor, true);
            gridX.setSize(properties.picWidth, properties.picHeight);
            gridX.setRange(0, properties.maximumX);
            windowStartX = 0.0;
        }

        if (properties.gridPositionY != GridPosition.GRID_NONE) {
            gridY = new AxisScale(NORTH, properties.scaleTypeY == ScaleType.SCALE_FIXED, properties.scaleTypeY == ScaleType.SCALE_FIXED, properties.gridPositionY, GraphicsUtils.getDefaultFont(), properties.gridLineColor, properties.gridTextColor, true);
            gridY.setSize(properties.picWidth, properties.picHeight);
            // Auto scales get their range later in refresh. Any other scale type is rejected.
            switch (properties.scaleTypeY) {
                case SCALE_AUTO:
                case SCALE_AUTO_FROM_0:
                    break;
                case SCALE_FIXED:
                    gridY.setRange(properties.minimumY, properties.maximumY);
                    break;
                default:
                    throw new RuntimeException(String.format(Messages.SCALE_TYPE_UNSUPPORTED, properties.scaleTypeY));
            }
        }
    }

    @Override
    final long getDataStamp() {
        // While following engine time, the stamp changes whenever time advances, so the plot is
        // redrawn even when no data was added.
        if (windowFollowsEngineTime)
            return Double.doubleToLongBits(presentable.getEngine().time());
        return super.getDataStamp();
    }

    @Override
    protected final void paintBackground(Graphics2D g, int currentWidth, int currentHeight) {
        super.paintBackground(g, currentWidth, currentHeight);

        // Grids are resized on every paint to the current size before their ranges are read below.
        if (gridX != null)
            gridX.setSize(currentWidth, currentHeight);
        if (gridY != null)
            gridY.setSize(currentWidth, currentHeight);

        if (dataSets.size() > 0) {
            g.setClip(0, 0, currentWidth, currentHeight);
            // NaN when the window follows data. It is read only when windowFollowsEngineTime is
            // set.
            double engineTime = windowFollowsEngineTime ? presentable.getEngine().time() : Double.NaN;
            double startX = gridX == null ? windowStartX : gridX.getMin();
            double endX = gridX == null ? windowStartX + properties.maximumX : gridX.getMax();
            double startY = 0, endY = 0;
            switch (properties.scaleTypeY) {
                case SCALE_AUTO:
                case SCALE_AUTO_FROM_0:
                    startY = gridY == null ? dataMinY : gridY.getMin();
                    endY = gridY == null ? dataMaxY : gridY.getMax();
                    if (properties.scaleTypeY == ScaleType.SCALE_AUTO_FROM_0) {
                        // Stretches the auto range to include 0. Example: data 5..20 is shown as
                        // 0..20, and data -10..-3 as -10..0.
                        if (startY > 0) {
                            startY = 0;
                        } else if (endY < 0) {
                            endY = 0;
                        }
                    }
                    break;
                case SCALE_FIXED:
                    startY = properties.minimumY;
                    endY = properties.maximumY;
                    break;
            }
            double xScale = endX - startX; // xScale = "finalX - initialX"
            double yScale = endY - startY;

            // With a selection, unselected series are drawn gray first and selected ones are drawn
            // in color last, so they are painted on top.
            if (!hasSelection()) {
                for (int iSeries = 0; iSeries < dataSets.size(); iSeries++) {
                    drawSeries(g, iSeries, false, startX, xScale, engineTime, startY, yScale, currentWidth, currentHeight);
                }
            } else {
                for (int iSeries = 0; iSeries < dataSets.size(); iSeries++) {
                    if (!isSelected(iSeries)) {
                        drawSeries(g, iSeries, true, startX, xScale, engineTime, startY, yScale, currentWidth, currentHeight);
                    }
                }
                for (int iSeries = 0; iSeries < dataSets.size(); iSeries++) {
                    if (isSelected(iSeries)) {
                        drawSeries(g, iSeries, false, startX, xScale, engineTime, startY, yScale, currentWidth, currentHeight);
                    }
                }
            }
            // The clip is removed before the axes are drawn, so their labels are not cut to the
            // plot area.
            g.setClip(null);
        }

        if (gridX != null)
            gridX.drawAxis(g);
        if (gridY != null)
            gridY.drawAxis(g);
    }

    private void drawSeries(Graphics2D g, int series, boolean setGray, double startX, double xScale, double engineTime, double startY, double yScale, int currentWidth, int currentHeight) {
        DataSet ds = dataSets.get(series);
        Appearance app = appearances.get(series);
        int dsSize;
        // An empty data set draws nothing and sets no color or stroke.
        if ((dsSize = ds.size()) == 0) return;


        g.setColor(setGray ? defaultLineColor : app.color);
        g.setStroke(app.stroke);

        // Skip points lying to the left of the window

        int currentStart = 0;

        // The bound comes from this data set's own maximum X, not from the window start. So each
        // series keeps its last maximumX units even when another series reaches further right.
        double leftBound = ds.getXMax() - properties.maximumX;

        while (currentStart < dsSize && ds.getX(currentStart) < leftBound) {
            currentStart++;
        }

        // If every point lies left of the bound, nothing is drawn. Otherwise the scan steps back
        // one point so the segment entering the window from the left is still drawn, and the clip
        // cuts off its hidden part. Example: bound 50, X values 40 and 55 start the drawing at 40.
        if (currentStart == dsSize)
            return;
        else if(currentStart > 0 && ds.getX(currentStart) > leftBound)
            currentStart--;

        // Variables with "screen" in them are integer pixel values
        int screenPreviousX = (int) ((ds.getX(currentStart) - startX) / xScale * currentWidth); // the x screen pixel value
        // Screen Y is flipped, so larger values sit higher. Example: startY 0, yScale 10, height
        // 200, Y 2.5 gives 200 - 50 = 150. Casting to int truncates toward zero.
        int screenPreviousY = (int) (currentHeight - (ds.getY(currentStart) - startY) / yScale * currentHeight); // the y screen pixel value
        // Do not draw invisible values
        if (app.pointStyle != Chart.PointStyle.POINT_NONE && isWithin(screenPreviousX, screenPreviousY, currentWidth, currentHeight))
            drawPoint(g, screenPreviousX, screenPreviousY, app.pointStyle);
        boolean useWideStroke = false;
        for (int i = currentStart + 1; i < dsSize; i++) {
            int x = (int) ((ds.getX(i) - startX) / xScale * currentWidth);
            int y = (int) (currentHeight - (ds.getY(i) - startY) / yScale * currentHeight);

            // X values must not decrease. The check compares truncated pixels, so equal X values,
            // or two values that fall into the same pixel, pass.
            if (x < screenPreviousX) {
                throw new RuntimeException(String.format(Messages.X_NOT_ASCENDING, ds.getX(i - 1), ds.getX(i)));
            }

            // The unclipped coordinates become the previous point of the next segment
            int nextX = x;
            int nextY = y;

            // Do not draw two points of the same screen coordinates
            if (x != screenPreviousX || y != screenPreviousY) {
                // A wide stroke left by an earlier clipped segment is reset to the normal stroke
                // before this segment is drawn.
                if (useWideStroke) {
                    g.setStroke(app.stroke);
                    useWideStroke = false;
                }
                if (app.pointStyle != POINT_NONE && isWithin(x, y, currentWidth, currentHeight)) {
                    drawPoint(g, x, y, app.pointStyle);
                }

                if (app.drawLine) {
                    // When both ends are above the plot, a wide line along the top edge stands in
                    // for the hidden segment. The branch below does the same along the bottom
                    // edge.
                    if (screenPreviousY < 0 && y < 0) {
                        useWideStroke = true;
                        g.setStroke(app.wideStroke);
                        // The last segment of a time-following window extends to the current engine time
                        if (i == dsSize - 1 && windowFollowsEngineTime)
                            x = (int) ((engineTime - startX) / xScale * currentWidth);
                        g.drawLine(screenPreviousX, 0, x, 0);
                    } else if (screenPreviousY > currentHeight && y > currentHeight) {
                        useWideStroke = true;
                        g.setStroke(app.wideStroke);
                        if (i == dsSize - 1 && windowFollowsEngineTime)
                            x = (int) ((engineTime - startX) / xScale * currentWidth);
                        g.drawLine(screenPreviousX, currentHeight, x, currentHeight);
                    } else if (app.interpolation == INTERPOLATION_LINEAR) {
                        g.drawLine(screenPreviousX, screenPreviousY, x, y);
                        if (y != screenPreviousY) { // if equal, neither point is clipped
                            int dx = 0;
                            int drawY = 0;
                            if (screenPreviousY < 0) { // previous point is clipped
                                // Finds where the line leaves the top edge, measured from the
                                // previous point. Example: previous (0,-10), current (20,10) gives
                                // dx = 20*-10/-20 = 10, so the wide stub runs along y=0 from x 0
                                // to 10. Integer division truncates, and a dx of 0 draws no stub.
                                dx = (x - screenPreviousX) * screenPreviousY / (screenPreviousY - y);
                                drawY = 0;
                            } else if (screenPreviousY > currentHeight) { // previous point is clipped
                                dx = (x - screenPreviousX) * (screenPreviousY - currentHeight) / (screenPreviousY - y);
                                drawY = currentHeight;
                            }
                            if (dx != 0) { // draw wide between previous point and its clip
                                g.setStroke(app.wideStroke);
                                useWideStroke = true;
                                g.drawLine(screenPreviousX, drawY, screenPreviousX + dx, drawY);
                                dx = 0;
                            }
                            if (y < 0) { // current point is clipped
                                // Here dx is negative and is measured back from the current point.
                                // Example: previous (0,10), current (20,-10) gives dx = 20*-10/20
                                // = -10, so the stub runs along y=0 from x 10 to 20.
                                dx = (x - screenPreviousX) * y / (screenPreviousY - y);
                                drawY = 0;
                            } else if (y > currentHeight) { // current point is clipped
                                dx = (x - screenPreviousX) * (y - currentHeight) / (screenPreviousY - y);
                                drawY = currentHeight;
                            }
                            if (dx != 0) { // draw wide between clip and current point
                                g.setStroke(app.wideStroke);
                                useWideStroke = true;
                                g.drawLine(x + dx, drawY, x, drawY);
                            }
                        }
                    } else { // stairs interpolation
                        // Stairs clamp both levels to the plot edges. A clamped previous level
                        // makes the following horizontal run wide.
                        if (screenPreviousY < 0) {
                            screenPreviousY = 0;
                            useWideStroke = true;
                        } else if (screenPreviousY > currentHeight) {
                            useWideStroke = true;
                            screenPreviousY = currentHeight;
                        }

                        boolean yChanged = false;

                        if (y < 0) {
                            y = 0;
                            yChanged = true;
                        } else if (y > currentHeight) {
                            y = currentHeight;
                            yChanged = true;
                        }

                        // Draw the vertical step
                        g.drawLine(x, screenPreviousY, x, y);

                        // For the last point of a time-following window, extend a horizontal line up to the engine time
                        if (i == dsSize - 1 && windowFollowsEngineTime) {

                            // The wide stroke is set here only for this extension and is then
                            // reset. The line below sets it again if the previous level was
                            // clamped.
                            if (yChanged) {
                                g.setStroke(app.wideStroke);
                            }

                            g.drawLine(x, y, (int) ((engineTime - startX) / xScale * currentWidth), y);

                            if (yChanged) {
                                g.setStroke(app.stroke);
                            }

                        }

                        if (useWideStroke)
                            g.setStroke(app.wideStroke);

                        // The horizontal run stays at the previous level up to the new X, and the
                        // vertical step above then moves to the new level.
                        g.drawLine(screenPreviousX, screenPreviousY, x, screenPreviousY);
                    }
                }
            }
            // If x and y are the same, nothing is drawn
            screenPreviousX = nextX;
            // The loop goes on from the unclipped coordinates saved before this step, because x
            // and y may have been clamped or moved to the engine time.
            screenPreviousY = nextY;
        }
    }

    /**
     * Casts gridX, so it needs an X grid built with a date format pattern.
     */
    @AnyLogicInternalAPI
    public void setIDEDrivenMode_xjal(Date curTime, long timeInMseconds) {
        ((DateAxisGrid)gridX).setIDEDrivenMode(curTime, timeInMseconds);
    }

    /**
     * @deprecated don't use
     */
    @Deprecated
    @AnyLogicInternalCodegenAPI
    @Override
    public void restoreOwner(Object container) {
        super.restoreOwner(container);
        // The date axis keeps its own owner, so it is restored together with the plot's.
        if (gridX instanceof DateAxisGrid)
            ((DateAxisGrid)gridX).restoreOwner(container);
    }
}

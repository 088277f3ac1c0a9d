/*
 * Draws a stacked area chart over a sliding x window, where each data set adds a colored band
 * whose bottom is the running total of the data sets before it and whose top adds its own linearly
 * interpolated y value. The constructors store the window settings and colors, then validateLayout
 * checks them and builds the x and y grid scales. refresh recomputes the stacked maximum and
 * window start and pushes them into those scales, and paintBackground reads the scales back while
 * sweeping the merged x values of all data sets to fill one quadrilateral per band between
 * neighbouring x values. The seriesColors list is kept parallel to the data set list by addDataSet
 * and detachItem, and the legend swatches are drawn from it.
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
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TimeStackChart extends Chart2D {
   private static final long serialVersionUID = -2225974088372403325L;
   /**
    * Sum of the finite y maxima of all data sets, set by refresh and used as the auto-scale top
    * when there is no y grid; maxima 3 and 5 give 8.
    */
   private double stackedYMax;
   /**
    * Left edge of the visible window, which stays 0 until the window end passes maximumX.
    */
   private double windowStartX;
   private AxisScale xGridLines;
   private AxisScale yGridLines;
   /**
    * True only when the movement type is moves-with-time and the owner is an Agent; recomputed by
    * validateLayout.
    */
   private boolean movesWithTime;
   /**
    * One color per data set in the same order, so index i colors data set i in both the bands and
    * the legend.
    */
   private List<Color> seriesColors;
   /**
    * Four-corner buffers reused for every band segment, so painting allocates no polygon arrays.
    */
   private int[] polygonX;
   private int[] polygonY;

   @Deprecated
   public TimeStackChart(Presentable presentable, boolean visible, int x, int y, int width, int height, Color borderColor, Color backgroundColor, int titleX, int titleY, int titleWidth, int titleHeight, Color textColor, Color axisColor, Color legendColor, int legendWidth, Chart.Direction direction, double maximumX, String dateFormatPattern, Chart.ScaleType scaleTypeY, double axisStartY, Chart.GridPosition gridPositionX, Chart.GridPosition gridPositionY, Color gridColor, Color gridLabelColor, List<DataSet> dataSets, List<String> names, List<Color> colors) {
      // Widens the integer geometry to double and delegates.
      this(presentable, visible, (double)x, (double)y, (double)width, (double)height, borderColor, backgroundColor, (double)titleX, (double)titleY, (double)titleWidth, (double)titleHeight, textColor, axisColor, legendColor, (double)legendWidth, direction, maximumX, dateFormatPattern, scaleTypeY, axisStartY, gridPositionX, gridPositionY, gridColor, gridLabelColor, dataSets, names, colors);
   }

   @AnyLogicLegacyAPI
   public TimeStackChart(Presentable presentable, boolean visible, double x, double y, double width, double height, Color borderColor, Color backgroundColor, double titleX, double titleY, double titleWidth, double titleHeight, Color textColor, Color axisColor, Color legendColor, double legendWidth, Chart.Direction direction, double maximumX, String dateFormatPattern, Chart.ScaleType scaleTypeY, double axisStartY, Chart.GridPosition gridPositionX, Chart.GridPosition gridPositionY, Color gridColor, Color gridLabelColor, List<DataSet> dataSets, List<String> names, List<Color> colors) {
      // Chooses the movement type from the owner: an Agent gets moves-with-time and anything else
      // gets moves-with-data, so validateLayout never rejects this default.
      this(presentable, visible, x, y, width, height, borderColor, backgroundColor, titleX, titleY, titleWidth, titleHeight, textColor, axisColor, legendColor, legendWidth, direction, maximumX, presentable instanceof Agent ? WINDOW_MOVES_WITH_TIME : WINDOW_MOVES_WITH_DATA, dateFormatPattern, scaleTypeY, axisStartY, gridPositionX, gridPositionY, gridColor, gridLabelColor, dataSets, names, colors);
   }

   public TimeStackChart(Presentable presentable, boolean visible, double x, double y, double width, double height, Color borderColor, Color backgroundColor, double titleX, double titleY, double titleWidth, double titleHeight, Color textColor, Color axisColor, Color legendColor, double legendWidth, Chart.Direction direction, double maximumX, Chart.TimeWindowMovementType timeWindowMovementType, String dateFormatPattern, Chart.ScaleType scaleTypeY, double axisStartY, Chart.GridPosition gridPositionX, Chart.GridPosition gridPositionY, Color gridColor, Color gridLabelColor, List<DataSet> dataSets, List<String> names, List<Color> colors) {
      super(presentable, visible, x, y, width, height, borderColor, backgroundColor, titleX, titleY, titleWidth, titleHeight, textColor, axisColor, legendColor, legendWidth, direction, scaleTypeY, 0.0D, axisStartY, gridPositionX, gridPositionY, gridColor, gridLabelColor, dataSets, names);
      this.polygonX = new int[4];
      this.polygonY = new int[4];
      this.properties.timeWindowMovementType = timeWindowMovementType;
      this.properties.maximumX = maximumX;
      this.properties.dateFormatPattern = dateFormatPattern;
      // A null list becomes empty, which passes the count check below only when there are no data
      // sets.
      if (colors == null) {
         this.seriesColors = new ArrayList<>();
      } else {
         this.seriesColors = colors;
      }

      // The color count must equal the data set count, and a mismatch throws before any layout is
      // built.
      if (this.seriesColors.size() != this.dataSets.size()) {
         throw new RuntimeException(Messages.COLORS_COUNT_MISMATCH);
      } else {
         this.validateLayout();
      }
   }

   @AnyLogicInternalAPI
   public TimeStackChart(Presentable presentable, int width, int height) {
      super(presentable, width, height);
      this.polygonX = new int[4];
      this.polygonY = new int[4];
      // Colors come from the owner here and are not checked against the data set count.
      this.seriesColors = this.presentable.getShapeChartDataColors(width, height);
      this.validateLayout();
   }

   public void addDataSet(DataSet ds, String name, Color color) {
      // The color is appended before the data set so that both lists stay aligned by index.
      this.seriesColors.add(color);
      super.addDataSet(ds, name);
      this.refreshIfNotRunning();
   }

   public void addDataSet(DataSet ds) {
      this.addDataSet(ds, Messages.DEFAULT_DATA_SET_TITLE, UtilitiesColor.royalBlue);
   }

   public void setFixedVerticalScale(double maximumY) {
      // Properties change before validation, so a non-positive maximumY leaves them set when
      // validateLayout throws; otherwise the y scale is rebuilt with range 0 to maximumY.
      this.properties.scaleTypeY = SCALE_FIXED;
      this.properties.maximumY = maximumY;
      this.validateLayout();
      this.invalidateStamp();
   }

   @Override
   protected final int detachItem(ChartItem item) {
      // A negative index means nothing was detached, and the colors are left unchanged; otherwise
      // the color at the same position is dropped.
      int index = super.detachItem(item);
      if (index >= 0) {
         this.seriesColors.remove(index);
      }

      return index;
   }

   public Color getColor(int index) {
      // Throws for an index outside the color list, as List.get does.
      return this.seriesColors.get(index);
   }

   @Override
   public void refresh() {
      // With no data sets only the superclass refresh runs, and the previous window start and
      // stacked maximum are kept.
      if (this.dataSets.size() > 0) {
         // Starts at negative infinity so that any data set's x maximum replaces it.
         double dataXMax = Double.NEGATIVE_INFINITY;
         this.stackedYMax = 0.0D;

         for(int index = 0; index < this.dataSets.size(); ++index) {
            DataSet dataSet = this.dataSets.get(index);
            if (dataSet.getXMax() > dataXMax) {
               dataXMax = dataSet.getXMax();
            }

            // A data set whose y maximum is infinite, such as one with no points yet, adds nothing
            // to the stacked maximum.
            if (!Double.isInfinite(dataSet.getYMax())) {
               this.stackedYMax += dataSet.getYMax();
            }
         }

         // The window ends at the current engine time when moving with time, otherwise at the
         // largest x of any data set. With maximumX 10, an end of 25 gives a start of 15, while an
         // end of 7 gives 0, so the window never begins below zero.
         double windowEndX = this.movesWithTime ? this.presentable.getEngine().time() : dataXMax;
         this.windowStartX = windowEndX < this.properties.maximumX ? 0.0D : windowEndX - this.properties.maximumX;
         if (this.xGridLines != null) {
            this.xGridLines.setRange(this.windowStartX, this.windowStartX + this.properties.maximumX);
         }

         // Only the auto scale follows the data; the fixed and percent ranges are set once in
         // validateLayout.
         if (this.yGridLines != null && this.properties.scaleTypeY == SCALE_AUTO) {
            this.yGridLines.setRange(0.0D, this.stackedYMax);
         }
      }

      super.refresh();
   }

   @Override
   public String copyToClipboard() {
      // The same text that is placed on the clipboard is returned to the caller.
      String text = this.buildDataTable();
      Utilities.copyToClipboard(text);
      return text;
   }

   private void validateLayout() {
      // Checks run in order (moves-with-time needs an Agent owner, the window must be positive, a
      // fixed scale needs a positive maximum), and each failure throws before any grid is built.
      if (this.properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME && !(this.presentable instanceof Agent)) {
         throw new RuntimeException(Messages.TIME_WINDOW_REQUIRES_AGENT);
      } else {
         this.movesWithTime = this.properties.timeWindowMovementType == WINDOW_MOVES_WITH_TIME && this.presentable instanceof Agent;
         // The negated comparison also rejects NaN.
         if (!(this.properties.maximumX > 0.0D)) {
            throw new RuntimeException(Messages.NON_POSITIVE_TIME_WINDOW);
         } else if (this.properties.scaleTypeY == SCALE_FIXED && !(this.properties.maximumY > 0.0D)) {
            throw new RuntimeException(Messages.NON_POSITIVE_FIXED_SCALE);
         } else {
            if (this.properties.gridPositionX != GRID_NONE) {
               // A date format pattern selects a date axis, otherwise a numeric scale is used; the
               // new scale covers 0 to maximumX and the window start resets to 0.
               this.xGridLines = this.properties.dateFormatPattern != null ? new DateAxisGrid(this.presentable, this.properties.gridPositionX, GraphicsUtils.getDefaultFont(), this.properties.gridLineColor, this.properties.gridTextColor, true, this.properties.dateFormatPattern) : new AxisScale(EAST, true, false, this.properties.gridPositionX, GraphicsUtils.getDefaultFont(), this.properties.gridLineColor, this.properties.gridTextColor, true);
               this.xGridLines.setSize(this.properties.picWidth, this.properties.picHeight);
               this.xGridLines.setRange(0.0D, this.properties.maximumX);
               this.windowStartX = 0.0D;
            }

            if (this.properties.gridPositionY != GRID_NONE) {
               this.yGridLines = new AxisScale(NORTH, this.properties.scaleTypeY != SCALE_AUTO, this.properties.scaleTypeY == SCALE_FIXED, this.properties.gridPositionY, GraphicsUtils.getDefaultFont(), this.properties.gridLineColor, this.properties.gridTextColor, true);
               this.yGridLines.setSize(this.properties.picWidth, this.properties.picHeight);
               // The auto range stays unset until refresh supplies the stacked maximum, and the
               // percent mode labels values with a percent sign over 0 to 100.
               switch(this.properties.scaleTypeY) {
               case SCALE_AUTO:
                  break;
               case SCALE_FIXED:
                  this.yGridLines.setRange(0.0D, this.properties.maximumY);
                  break;
               case SCALE_100_PERCENT:
                  this.yGridLines.setNumberFormat("#'%'");
                  this.yGridLines.setRange(0.0D, 100.0D);
                  break;
               default:
                  // Any other scale type is rejected.
                  throw new RuntimeException(String.format(Messages.UNSUPPORTED_SCALE_TYPE, this.properties.scaleTypeY));
               }
            }

         }
      }
   }

   @Override
   final long getDataStamp() {
      if (this.movesWithTime) {
         // While moving with time, the stamp is the bit pattern of the engine time, so it changes
         // whenever model time advances even if no data changes.
         return Double.doubleToLongBits(this.presentable.getEngine().time());
      } else {
         return super.getDataStamp();
      }
   }

   @Override
   protected final void paintBackground(Graphics2D g2d, int width, int height) {
      // Both scales are resized to the current pixel size before any value is mapped to pixels.
      super.paintBackground(g2d, width, height);
      if (this.xGridLines != null) {
         this.xGridLines.setSize(width, height);
      }

      if (this.yGridLines != null) {
         this.yGridLines.setSize(width, height);
      }

      if (this.dataSets.size() > 0) {
         g2d.setClip(0, 0, width, height);
         // The x bounds come from the grid that refresh set, or from the stored window when there
         // is no grid.
         double xMin = this.xGridLines == null ? this.windowStartX : this.xGridLines.getMin();
         double xMax = this.xGridLines == null ? this.windowStartX + this.properties.maximumX : this.xGridLines.getMax();
         double yMax = 0.0D;
         // The percent mode leaves yMax at 0 here, and it is replaced for each segment by the
         // stack total.
         switch(this.properties.scaleTypeY) {
         case SCALE_AUTO:
            yMax = this.yGridLines == null ? this.stackedYMax : this.yGridLines.getMax();
            break;
         case SCALE_FIXED:
            yMax = this.properties.maximumY;
            break;
         default:
            break;
         }

         double xRange = xMax - xMin;
         // pointIndices[i] is the last point of data set i at or before the sweep position, where
         // -1 means none yet; the two tops arrays hold cumulative band tops at the previous and
         // current sweep x.
         int[] pointIndices = new int[this.dataSets.size()];
         double[] previousTops = new double[this.dataSets.size()];
         double[] currentTops = new double[this.dataSets.size()];
         Arrays.fill(pointIndices, -1);
         double previousX = 0.0D;
         boolean started = false;
         double dataXMax = Double.NEGATIVE_INFINITY;

         for (DataSet dataSet : this.dataSets) {
            if (dataSet.getXMax() > dataXMax) {
               dataXMax = dataSet.getXMax();
            }
         }

         // skip the points that lie before the visible time window
         if (!Double.isInfinite(dataXMax)) {
            // This start comes from the data's largest x rather than engine time. With x values 0,
            // 5, 10, 15, 25 and a start of 20, the loop leaves index 2, so the sweep begins at 15,
            // the last point before the window, and that segment is clipped at the left edge.
            double windowStart = dataXMax - this.properties.maximumX;

            int index;
            for(index = 0; index < this.dataSets.size(); ++index) {
               DataSet dataSet = this.dataSets.get(index);

               for(int point = 1; point < dataSet.size() && dataSet.getX(point) < windowStart; ++point) {
                  pointIndices[index] = point - 1;
               }
            }
         }

         // sweep the distinct x values in ascending order, drawing one band segment per data set between them
         while(true) {
            // The next sweep position is the smallest pending x across all data sets.
            double nextX = Double.POSITIVE_INFINITY;

            int index;
            DataSet dataSet;
            int nextPoint;
            for(index = 0; index < this.dataSets.size(); ++index) {
               dataSet = this.dataSets.get(index);
               nextPoint = pointIndices[index] + 1;
               if (dataSet.size() > nextPoint && dataSet.getX(nextPoint) < nextX) {
                  nextX = dataSet.getX(nextPoint);
               }
            }

            // The merged x sequence must not decrease, otherwise painting throws.
            if (nextX < previousX && started) {
               throw new RuntimeException(Messages.NON_MONOTONIC_X);
            }

            // Every data set is exhausted, so the clip is cleared and the sweep ends.
            if (nextX == Double.POSITIVE_INFINITY) {
               g2d.setClip(null);
               break;
            }

            for(index = 0; index < this.dataSets.size(); ++index) {
               dataSet = this.dataSets.get(index);
               nextPoint = pointIndices[index] + 1;
               if (dataSet.size() > nextPoint && dataSet.getX(nextPoint) == nextX) {
                  pointIndices[index] = nextPoint;
               }

               // Data sets with a point exactly at nextX advance to it, and the rest are
               // interpolated; each top adds onto the one below, so values 2 and 3 give tops 2 and
               // 5.
               currentTops[index] = (index == 0 ? 0.0D : currentTops[index - 1]) + interpolateY(dataSet, pointIndices[index], nextX);
            }

            // The first sweep position only records tops, and drawing starts at the second.
            if (started) {
               // x maps linearly to pixels; with xMin 20, a range of 10 and a width of 200, x 25
               // lands at 100.
               this.polygonX[0] = this.polygonX[1] = (int)((previousX - xMin) / xRange * width);
               this.polygonX[2] = this.polygonX[3] = (int)((nextX - xMin) / xRange * width);
               // Segments entirely left or right of the chart, or narrower than one pixel, are
               // skipped.
               if (this.polygonX[2] >= 0 && this.polygonX[0] <= width && this.polygonX[0] != this.polygonX[2]) {
                  for(index = 0; index < this.dataSets.size(); ++index) {
                     double value;
                     // In percent mode yMax becomes the stack total at this edge, so the top band
                     // reaches the chart top, and each edge uses its own total.
                     if (this.properties.scaleTypeY == SCALE_100_PERCENT) {
                        value = previousTops[this.dataSets.size() - 1];
                        yMax = value;
                     }

                     value = index == 0 ? 0.0D : previousTops[index - 1];
                     // Corners go bottom-left, top-left, top-right, bottom-right, and y is flipped
                     // for screen coordinates; with height 100 and yMax 10, the value 4 maps to
                     // 60.
                     this.polygonY[0] = (int)(height - value / yMax * height);
                     this.polygonY[1] = (int)(height - previousTops[index] / yMax * height);
                     if (this.properties.scaleTypeY == SCALE_100_PERCENT) {
                        value = currentTops[this.dataSets.size() - 1];
                        yMax = value;
                     }

                     value = index == 0 ? 0.0D : currentTops[index - 1];
                     this.polygonY[3] = (int)(height - value / yMax * height);
                     this.polygonY[2] = (int)(height - currentTops[index] / yMax * height);
                     // While some series are selected, each unselected band is filled with the
                     // default line color and outlined along its top with the default fill color.
                     if (this.hasSelection() && !this.isSelected(index)) {
                        g2d.setColor(defaultLineColor);
                        g2d.fillPolygon(this.polygonX, this.polygonY, 4);
                        g2d.setColor(defaultFillColor);
                        g2d.drawLine(this.polygonX[1], this.polygonY[1], this.polygonX[2], this.polygonY[2]);
                     } else {
                        g2d.setColor(this.seriesColors.get(index));
                        g2d.fillPolygon(this.polygonX, this.polygonY, 4);
                     }
                  }
               }
            }

            // The arrays are swapped so the current tops become the previous ones, and the old
            // previous array is overwritten on the next pass.
            previousX = nextX;
            double[] swap = previousTops;
            previousTops = currentTops;
            currentTops = swap;
            started = true;
         }
      }

      // Axes are drawn after the bands so they appear on top of them.
      if (this.xGridLines != null) {
         this.xGridLines.drawAxis(g2d);
      }

      if (this.yGridLines != null) {
         this.yGridLines.drawAxis(g2d);
      }

   }

   /**
    * Returns the value of a data set at x, given the last point at or before x. Before the first
    * point it gives the first y, or 0 for an empty set; exactly on a point or past the last point
    * it gives that point's y; otherwise it interpolates linearly. Points (10,2) and (20,6) at x 15
    * give 4. Any negative value involved throws.
    */
   private static double interpolateY(DataSet dataSet, int pointIndex, double x) {
      double y;
      if (pointIndex < 0) {
         y = dataSet.size() > 0 ? dataSet.getY(0) : 0.0D;
         if (y < 0.0D) {
            throw new RuntimeException(Messages.NEGATIVE_STACK_VALUE);
         }
      } else if (x <= dataSet.getX(pointIndex) || pointIndex == dataSet.size() - 1) {
         y = dataSet.getY(pointIndex);
         if (y < 0.0D) {
            throw new RuntimeException(Messages.NEGATIVE_STACK_VALUE);
         }
      } else {
         double y0 = dataSet.getY(pointIndex);
         double y1 = dataSet.getY(pointIndex + 1);
         if (y0 < 0.0D || y1 < 0.0D) {
            throw new RuntimeException(Messages.NEGATIVE_STACK_VALUE);
         }

         y = y0 + (y1 - y0) * (x - dataSet.getX(pointIndex)) / (dataSet.getX(pointIndex + 1) - dataSet.getX(pointIndex));
      }

      return y;
   }

   @Override
   protected final void paintContent(Graphics2D g2d, int row) {
      // Draws the legend swatch for a row as a 12 by 7 rectangle in that data set's color.
      g2d.setColor(this.seriesColors.get(row));
      g2d.fillRect(5, 7, 12, 7);
   }

   /**
    * Works only when the x grid is a date axis, which requires a date format pattern and an x grid
    * position other than none; otherwise the cast or the call fails.
    */
   @AnyLogicInternalAPI
   public void setIDEDrivenMode_xjal(Date date, long time) {
      ((DateAxisGrid)this.xGridLines).setIDEDrivenMode(date, time);
   }

   @Override
   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void restoreOwner(Object owner) {
      // The owner is also passed on to the x grid, but only when it is a date axis.
      super.restoreOwner(owner);
      if (this.xGridLines instanceof DateAxisGrid) {
         ((DateAxisGrid)this.xGridLines).restoreOwner(owner);
      }

   }
}

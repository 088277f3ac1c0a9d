/*
 * Marks a straight line segment on the ground where pedestrian flow is counted, and draws it as a
 * dashed line with end ticks, a long center tick and direction chevrons. The counting itself is
 * handed to a PedFlowStatisticsDataSource attached through setDataSource. The query methods
 * forward to that source and report zero while none is attached. Endpoints and direction can be
 * set only before initialization. checkOwner caches the segment's angle and length from them, and
 * draw relies on those cached values.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class PedFlowStatistics extends AbstractGroundMarkup implements GroundMarkup {
   private static final long serialVersionUID = -5644504854285254364L;
   /**
    * Cleared by onDestroy; while null, traffic, intensity and countPeds return zero and reset does
    * nothing.
    */
   private PedFlowStatisticsDataSource dataSource;
   private double startX;
   private double startY;
   private double endX;
   private double endY;
   private Color color;
   private FlowStatisticsDirection direction;
   /**
    * Cached by checkOwner from the endpoints and used by draw; for a segment from (0,0) to (30,40)
    * length is 50 and angle is atan2(40,30), about 0.927 radians.
    */
   private double length;
   private double angle;
   /**
    * Chevron points in the rotated frame, where the segment runs along the x axis: each triple
    * forms a V whose tip sits on the center tick at y -12 (left) or 12 (right).
    */
   private static final int[] arrowXs = new int[]{-4, 0, 4};
   private static final int[] leftArrowYs = new int[]{-6, -12, -6};
   private static final int[] rightArrowYs = new int[]{6, 12, 6};
   private static final Stroke dashedStroke;
   private static final Stroke solidStroke;

   public PedFlowStatistics() {
      this.endX = 100.0D;
      this.endY = 100.0D;
      this.color = UtilitiesColor.markupDefaultPedestrian;
      this.direction = FlowStatisticsDirection.FLOW_STATISTICS_LEFT;
   }

   public PedFlowStatistics(Agent owner, ShapeDrawMode drawMode, boolean isVisibleIfMainExportIsNull, double startX, double startY, double endX, double endY, FlowStatisticsDirection direction, Color color) {
      super(owner, drawMode, isVisibleIfMainExportIsNull);
      this.endX = 100.0D;
      this.endY = 100.0D;
      this.color = UtilitiesColor.markupDefaultPedestrian;
      this.direction = FlowStatisticsDirection.FLOW_STATISTICS_LEFT;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.direction = direction;
      this.color = color;
      initialize();
   }

   @Override
   final void setDefaults() {
      this.setColor(UtilitiesColor.red);
   }

   public final double getStartX() {
      return this.startX;
   }

   public final double getStartY() {
      return this.startY;
   }

   public final double getEndX() {
      return this.endX;
   }

   public final double getEndY() {
      return this.endY;
   }

   /**
    * Allowed only before initialization, so the endpoints stay fixed once the shape is set up.
    */
   public void setStartPoint(double x, double y) {
      this.requireNotInitialized();
      this.startX = x;
      this.startY = y;
   }

   public void setEndPoint(double x, double y) {
      this.requireNotInitialized();
      this.endX = x;
      this.endY = y;
   }

   public FlowStatisticsDirection getDirection() {
      return this.direction;
   }

   public void setDirection(FlowStatisticsDirection direction) {
      this.requireNotInitialized();
      this.direction = direction;
   }

   public void setDataSource(PedFlowStatisticsDataSource dataSource) {
      if (dataSource == null) {
         this.createFormattedError(Messages.NULL_ARGUMENT, new Object[]{"dataSource"});
      }

      // Passing the already attached source again changes nothing; passing a different one while a
      // source is attached reports an error.
      if (dataSource != this.dataSource) {
         if (this.dataSource != null) {
            this.createFormattedError(Messages.DATA_SOURCE_ALREADY_SET, new Object[]{dataSource});
         }

         this.dataSource = dataSource;
      }
   }

   @AnyLogicInternalCodegenAPI
   public void onDestroy() {
      this.dataSource = null;
   }

   public double traffic() {
      return this.dataSource != null ? this.dataSource.traffic() : 0.0D;
   }

   public double intensity() {
      return this.dataSource != null ? this.dataSource.intensity() : 0.0D;
   }

   public void reset() {
      if (this.dataSource != null) {
         this.dataSource.reset();
      }

   }

   public long countPeds() {
      return this.dataSource != null ? this.dataSource.countPeds() : 0L;
   }

   @Override
   final void checkOwner() {
      super.checkOwner();
      // atan2 takes (dy, dx) and gives the segment's direction in radians over the full circle;
      // draw rotates by it so the segment lies along the local x axis.
      this.angle = Math.atan2(this.endY - this.startY, this.endX - this.startX);
      this.length = Utilities.getDistance(this.startX, this.startY, this.endX, this.endY);
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public Color getColor() {
      return this.color;
   }

   @Override
   public boolean contains(double x, double y) {
      // Compares a squared distance, so a point must lie within about 1e-4 of the segment to count
      // as inside.
      return Utilities.getDistanceFromPointToSegmentSq(this.startX, this.startY, this.endX, this.endY, x, y) < 1.0E-8D;
   }

   @Override
   public void draw(Panel panel, Graphics2D graphics, AffineTransform localToPixelsTransform, boolean canBeBufferedGraphics) {
      this.requireInitialized();
      if (this.isVisibleWithin(canBeBufferedGraphics)) {
         if (this.color != null) {
            // Moves the origin to the start point and rotates by the cached angle, so everything
            // below is drawn in a frame where the segment runs from (0,0) to (length,0).
            GraphicsUtils.applyTransform(graphics, localToPixelsTransform, this.startX, this.startY, this.angle);
            Rectangle bounds = GraphicsUtils.getClipBounds(graphics);
            // The test box spans x from -2 to length+2 and y from -12 to 12, which holds the ticks
            // and chevrons; a null clip means drawing goes ahead unconditionally.
            if (bounds == null || bounds.intersects(-2.0D, -12.0D, this.length + 4.0D, 24.0D)) {
               GraphicsUtils.setColor(graphics, this.color);
               graphics.setStroke(dashedStroke);
               Line2D.Double nominalLine = GraphicsUtils.lineCache.get();
               nominalLine.setLine(0.0D, 0.0D, this.length, 0.0D);
               graphics.draw(nominalLine);
               graphics.setStroke(solidStroke);
               graphics.drawLine(0, -3, 0, 3);
               // Translations add up: after moving to length, moving back by length/2 puts the
               // origin at the midpoint, e.g. 25 for a segment 50 long.
               graphics.translate(this.length, 0.0D);
               graphics.drawLine(0, -3, 0, 3);
               graphics.translate(-this.length / 2.0D, 0.0D);
               graphics.drawLine(0, -12, 0, 12);
               // A direction matching none of these cases draws no chevron.
               switch(this.direction) {
               case FLOW_STATISTICS_BOTH:
                  graphics.drawPolyline(arrowXs, rightArrowYs, arrowXs.length);
                  graphics.drawPolyline(arrowXs, leftArrowYs, arrowXs.length);
                  break;
               case FLOW_STATISTICS_RIGHT:
                  graphics.drawPolyline(arrowXs, rightArrowYs, arrowXs.length);
                  break;
               case FLOW_STATISTICS_LEFT:
                  graphics.drawPolyline(arrowXs, leftArrowYs, arrowXs.length);
                  break;
               }

            }
         }
      }
   }

   static {
      // Both strokes are 2 units wide with butt caps and mitred joins; the dashed one alternates 6
      // units drawn with 2 skipped.
      dashedStroke = new BasicStroke(2.0F, 0, 0, 4.0F, new float[]{6.0F, 2.0F}, 0.0F);
      solidStroke = new BasicStroke(2.0F, 0, 0);
   }
}

/*
 * A polyline drawn and hit-tested as a curve through its point offsets, with every geometric step
 * delegated to GraphicsUtils curve routines. Clicks and containment tests first map panel
 * coordinates into the shape's local frame from its position, rotation and per-axis scale, then
 * test against the curve. The manualControlPoints flag goes to both the hit test and the drawing
 * call. Length, extents and random inside points are not supported and throw.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

public class ShapeCurve extends ShapePolyLine {
   private static final long serialVersionUID = 5801072446732149500L;
   /**
    * The same value feeds curveContains and drawCurve, so changing it affects both what is drawn
    * and which clicks hit.
    */
   private boolean manualControlPoints = false;

   public ShapeCurve() {
      this.setDrawMode(DRAW_MODE_2D3D);
   }

   /**
    * Delegates with manualControlPoints set to false.
    */
   @Deprecated
   public ShapeCurve(boolean visible, double x, double y, Color lineColor, Color color, int drawMode, double[] xdata, double[] ydata, boolean closed, double lineWidth, LineStyle lineStyle) {
      this(visible, x, y, lineColor, color, drawMode, false, xdata, ydata, closed, lineWidth, lineStyle);
   }

   public ShapeCurve(boolean visible, double x, double y, Paint lineColor, Paint color, int drawMode, boolean manualControlPoints, double[] xdata, double[] ydata, boolean closed, double lineWidth, LineStyle lineStyle) {
      // The point count comes from countPoints(xdata) instead of a caller-supplied number.
      super(DRAW_MODE_2D3D, visible, x, y, 0.0D, lineColor, color, countPoints(xdata), xdata, ydata, null, closed, 0.0D, lineWidth, lineStyle);
      this.manualControlPoints = manualControlPoints;
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public boolean onClickAt(double px, double py, boolean mouseSelection) {
      // When the shape cannot take this click, needsRedraw is cleared and no hit test runs.
      if (!this.canHandleClick(mouseSelection)) {
         this.needsRedraw = false;
         return false;
      } else {
         double localX = GraphicsUtils.toLocalX(px, py, this.x, this.y, this.rotation, this.scaleX);
         double localY = GraphicsUtils.toLocalY(px, py, this.x, this.y, this.rotation, this.scaleY);
         // needsRedraw records whether the point hit the curve; on a hit, onClick receives the
         // local coordinates, not the panel ones.
         if ((this.needsRedraw = GraphicsUtils.curveContains(localX, localY, this.pointDx, this.pointDy, this.manualControlPoints, this.nPoints))) {
            return this.onClick(localX, localY);
         } else {
            return false;
         }
      }
   }

   @Override
   public boolean contains(double px, double py) {
      // Same transform as onClickAt: the x coordinate uses scaleX and the y coordinate uses
      // scaleY.
      double localX = GraphicsUtils.toLocalX(px, py, this.x, this.y, this.rotation, this.scaleX);
      double localY = GraphicsUtils.toLocalY(px, py, this.x, this.y, this.rotation, this.scaleY);
      return GraphicsUtils.curveContains(localX, localY, this.pointDx, this.pointDy, this.manualControlPoints, this.nPoints);
   }

   @Override
   public void draw(Panel panel, Graphics2D g, AffineTransform at, boolean root) {
      // Nothing is drawn unless isDrawable accepts the root flag.
      if (this.isDrawable(root)) {
         GraphicsUtils.drawCurve(panel, g, at, this.x, this.y, this.rotation, this.scaleX, this.scaleY, this.lineColor, this.fillColor, this.nPoints, this.manualControlPoints, this.pointDx, this.pointDy, this.closed, this.lineWidth, this.lineStyle);
      }
   }

   /**
    * Curve geometry is not computed here, so length, the extents and random points all throw; code
    * handling this as a generic polyline must avoid them.
    */
   @Override
   public double length() {
      throw new UnsupportedOperationException();
   }

   @Override
   public double getXMin() {
      throw new UnsupportedOperationException();
   }

   @Override
   public double getXMax() {
      throw new UnsupportedOperationException();
   }

   @Override
   public double getYMin() {
      throw new UnsupportedOperationException();
   }

   @Override
   public double getYMax() {
      throw new UnsupportedOperationException();
   }

   @Override
   public Point randomPointInside(Random stream) {
      throw new UnsupportedOperationException();
   }

   public boolean isManualControlPoints() {
      return this.manualControlPoints;
   }

   public void setManualControlPoints(boolean manualControlPoints) {
      this.manualControlPoints = manualControlPoints;
   }

   /**
    * The point accessor overrides only call the ShapePolyLine versions.
    */
   @Override
   public double getPointDx(int index) {
      return super.getPointDx(index);
   }

   @Override
   public double getPointDy(int index) {
      return super.getPointDy(index);
   }

   @Override
   public void setPointDx(int index, double dx) {
      super.setPointDx(index, dx);
   }

   @Override
   public void setPointDy(int index, double dy) {
      super.setPointDy(index, dy);
   }

   @Override
   public void setPoint(int index, double newX, double newY) {
      super.setPoint(index, newX, newY);
   }

   /**
    * Narrows the return type; the cast relies on super.clone returning this same class.
    */
   @Override
   public final ShapeCurve clone() {
      return (ShapeCurve)super.clone();
   }
}

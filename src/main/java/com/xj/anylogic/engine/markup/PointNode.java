/*
 * Represents a network node that is a single point with a click radius, so its geometric queries
 * answer with its own location. Moving between paths through it costs no distance, and a random
 * point inside it is the point itself. Its line color is kept in the fill paint. Returned 3D
 * locations are shifted by the network's z offset through offsetByNetworkZ.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

public class PointNode extends Node {
   private static final long serialVersionUID = 8488134122666777034L;
   private double x;
   private double y;
   private double z;
   /**
    * Sets only the click hit area and the drawn circle's size; contains ignores it.
    */
   private double radius = 1.0D;

   public PointNode(Agent owner, ShapeDrawMode drawMode, boolean isVisibleIfMainExportIsNull, double x, double y, double z) {
      // Defaults to a radius of 1 and no fill paint.
      this(owner, drawMode, isVisibleIfMainExportIsNull, x, y, z, 1.0D, (Paint)null);
   }

   public PointNode(Agent owner, ShapeDrawMode drawMode, boolean isVisibleIfMainExportIsNull, double x, double y, double z, double radius, Paint fillPaint) {
      super(owner, drawMode, isVisibleIfMainExportIsNull, fillPaint);
      this.x = x;
      this.y = y;
      this.z = z;
      this.radius = radius;
      this.initialize();
   }

   @Override
   final double computeTransferDistance(Path from, Path to, Point fromLSPoint, Point toLSPoint) {
      return 0.0D;
   }

   @Override
   public Point randomPointInside(Random random, Point dest) {
      return this.getXYZ(dest);
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   @Override
   public double getZ() {
      return this.z;
   }

   public Point getXYZ() {
      return this.getXYZ((Point)null);
   }

   /**
    * Fills dest when given, otherwise a new Point, so callers can reuse an object; the stored z is
    * then adjusted by the network offset.
    */
   public Point getXYZ(Point dest) {
      if (dest == null) {
         dest = new Point();
      }

      dest.setLocation(this.x, this.y, this.z);
      this.offsetByNetworkZ(dest);
      return dest;
   }

   @Override
   public void setLineColor(Color lineColor) {
      // A point draws only a filled circle, so the line color setters and getters are redirected
      // to the fill paint.
      this.setFillColor(lineColor);
   }

   @Override
   public void setLineColor(Paint linePaint) {
      this.setFillColor(linePaint);
   }

   @Override
   public Color getLineColor() {
      return this.getFillColor();
   }

   @Override
   public Texture getLineTexture() {
      return this.getFillTexture();
   }

   @Override
   public double getNearestPoint(double lsX, double lsY, Point destLSPoint) {
      // Only x and y are written, and dest's z is left as it was. The returned value is squared,
      // e.g. a query at (x+3, y+4) gives 25.
      destLSPoint.x = this.x;
      destLSPoint.y = this.y;
      return Utilities.getDistanceSq(lsX, lsY, this.x, this.y);
   }

   @Override
   public double getNearestPoint(double lsX, double lsY, double lsZ, Point destLSPoint) {
      destLSPoint.x = this.x;
      destLSPoint.y = this.y;
      destLSPoint.z = this.z;
      this.offsetByNetworkZ(destLSPoint);
      // The distance uses the stored z, while destLSPoint has already been shifted by the network
      // z offset.
      return Utilities.getDistanceSq(lsX, lsY, lsZ, this.x, this.y, this.z);
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public boolean onClickAt(double lsX, double lsY, boolean canBeBufferedGraphics) {
      if (!this.isVisibleWithin(canBeBufferedGraphics)) {
         this.clickHandled = false;
         return false;
      } else {
         // Click coordinates are made relative to the point so onClick receives local ones.
         double localX = lsX - this.x;
         double localY = lsY - this.y;
         // A squared comparison avoids a square root: with radius 1, a click 0.6 right and 0.8 up
         // gives 1.0 and counts as a hit; clickHandled records the outcome even on a miss.
         this.clickHandled = Utilities.getLengthSq(localX, localY) <= this.radius * this.radius;
         if (this.clickHandled) {
            return this.onClick(localX, localY);
         } else {
            return false;
         }
      }
   }

   @Override
   public boolean contains(double lsX, double lsY) {
      // Exact equality only, so a query is inside just when it hits the stored coordinates
      // precisely.
      return lsX == this.x && lsY == this.y;
   }

   @Override
   public void draw(Panel panel, Graphics2D graphics, AffineTransform localToPixelsTransform, boolean canBeBufferedGraphics) {
      if (this.isVisibleWithin(canBeBufferedGraphics)) {
         // Draws a circle of the node's radius centered on the point, with no outline and filled
         // with fillPaint.
         GraphicsUtils.drawOval(panel, graphics, localToPixelsTransform, this.x, this.y, 0.0D, 1.0D, 1.0D, (Paint)null, this.fillPaint, this.radius, this.radius, 0.0D, LineStyle.LINE_STYLE_SOLID);
      }
   }

   @Override
   public Position getPosition(int layerIndex, int offset, Position dest) {
      if (dest == null) {
         dest = new Position();
      }

      dest.setLocation(this.x, this.y, this.z);
      // A point has no orientation, so both rotations are left as NaN rather than zero.
      dest.verticalRotation = Double.NaN;
      dest.rotation = Double.NaN;
      this.offsetByNetworkZ(dest);
      return dest;
   }
}

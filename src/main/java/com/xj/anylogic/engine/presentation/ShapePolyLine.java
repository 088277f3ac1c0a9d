package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * Presentation element representing a polyline: a sequence of points, relative to the shape's
 * position, joined by straight segments and optionally closed and filled.
 */
public class ShapePolyLine extends ShapeMultiplePoints {
  private static final long serialVersionUID = -3716286437502771864L;

  /**
   * Creates shape with default properties.
   */
  public ShapePolyLine() {
  }

  /**
   * Constructor
   *
   * @param drawMode  2D, 3D or both
   * @param visible   whether the shape can be clicked
   * @param n         number of points; the coordinate arrays hold at least that many values
   * @param dx        x coordinates of the points relative to the shape position
   * @param dy        y coordinates of the points
   * @param dz        z coordinates of the points, {@code null} for all zero
   * @param zHeight   height of the shape along the Z axis
   */
  public ShapePolyLine(ShapeDrawMode drawMode, boolean visible, double x, double y, double z, Paint lineColor,
      Paint fillColor, int n, double[] dx, double[] dy, double[] dz, boolean closed, double zHeight, double lineWidth,
      LineStyle lineStyle) {
    this.setDrawMode(drawMode);
    this.clickable = visible;
    this.x = x;
    this.y = y;
    this.z = z;
    this.lineColor = lineColor;
    this.fillColor = fillColor;
    this.nPoints = n;
    this.pointDx = dx;
    this.pointDy = dy;
    this.pointDz = dz != null ? dz : new double[dx.length];
    this.closed = closed;
    this.zHeight = zHeight;
    this.lineWidth = (float) lineWidth;
    this.lineStyle = lineStyle;
  }

  /**
   * Number of points given by a coordinate array, 0 for {@code null}.
   */
  static int countPoints(double[] data) {
    return data == null ? 0 : data.length;
  }

  /**
   * Returns the length of the polyline, the closing segment included when the shape is closed.
   * Does NOT take into account scaling.
   */
  public double length() {
    double length = 0;
    for (int i = 1; i < nPoints; i++) {
      length += Utilities.getLength(pointDx[i] - pointDx[i - 1], pointDy[i] - pointDy[i - 1], pointDz[i] - pointDz[i - 1]);
    }
    if (closed && nPoints > 1) {
      int l = nPoints - 1;
      length += Utilities.getLength(pointDx[0] - pointDx[l], pointDy[0] - pointDy[l], pointDz[0] - pointDz[l]);
    }
    return length;
  }

  /** Smallest x of the points, relative to the shape position. */
  public double getXMin() {
    return min(pointDx);
  }

  public double getXMax() {
    return max(pointDx);
  }

  public double getYMin() {
    return min(pointDy);
  }

  public double getYMax() {
    return max(pointDy);
  }

  private double min(double[] values) {
    double m = Double.POSITIVE_INFINITY;
    for (int i = 0; i < nPoints; i++) {
      m = Math.min(m, values[i]);
    }
    return m;
  }

  private double max(double[] values) {
    double m = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < nPoints; i++) {
      m = Math.max(m, values[i]);
    }
    return m;
  }

  /**
   * A point uniformly distributed along the polyline, moved through the shape's position,
   * rotation and scale.
   */
  @Override
  public Point randomPointInside(Random rng) {
    double target = Utilities.uniform(0, length(), rng);
    int last = closed ? nPoints : nPoints - 1;
    for (int i = 0; i < last; i++) {
      int j = (i + 1) % nPoints;
      double ddx = pointDx[j] - pointDx[i], ddy = pointDy[j] - pointDy[i], ddz = pointDz[j] - pointDz[i];
      double seg = Utilities.getLength(ddx, ddy, ddz);
      if (target <= seg || i == last - 1) {
        double u = seg == 0 ? 0 : Math.min(target / seg, 1);
        Point point = new Point(pointDx[i] + u * ddx, pointDy[i] + u * ddy, z + pointDz[i] + u * ddz);
        GraphicsUtils.transformPoint(point, x, y, rotation, scaleX, scaleY);
        return point;
      }
      target -= seg;
    }
    Point point = new Point(nPoints > 0 ? pointDx[0] : 0, nPoints > 0 ? pointDy[0] : 0, z);
    GraphicsUtils.transformPoint(point, x, y, rotation, scaleX, scaleY);
    return point;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickAt(double x, double y, boolean isClick) {
    if (!canHandleClick(isClick)) {
      return needsRedraw = false;
    }
    double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
    double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
    return (needsRedraw = GraphicsUtils.polyLineContains(localX, localY, nPoints, pointDx, pointDy)) && onClick(localX, localY);
  }

  @Override
  public boolean contains(double x, double y) {
    return GraphicsUtils.polyLineContains(GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX),
      GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY), nPoints, pointDx, pointDy);
  }

  @Override
  public void draw(Panel panel, Graphics2D g2d, AffineTransform at, boolean isRender) {
    if (!isDrawable(isRender))
      return;
    GraphicsUtils.drawPolyline(panel, g2d, at, x, y, rotation, scaleX, scaleY, lineColor, nPoints < 3 ? null : fillColor,
      nPoints, pointDx, pointDy, closed, lineWidth, lineStyle, false);
  }

  @Override
  public ShapePolyLine clone() {
    return (ShapePolyLine) super.clone();
  }
}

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
 * 
 * Presentation element representing a flat 2D rectangle with rounded corners.
 *
 * 
 */
public class ShapeRoundedRectangle extends ShapeRectangle {
  private static final long serialVersionUID = 4394714541615853260L;

  /**
   * Determines the radius of the quadrant used to draw corners.
   */
  private double radius = 10;

  /**
   * Creates a new flat 2D rounded rectangle with default drawing parameters.
   *
   */
  public ShapeRoundedRectangle() {
    // Rounded rectangles are always drawn in 2D.
    setDrawMode(DRAW_MODE_2D);
  }

  /**
   * Creates a new flat 2D rounded rectangle with the specified drawing parameters.
   * @param clickable Whether the element should respond to clicks in run mode.
   * @param x The x-coordinate of the element.
   * @param y The y-coordinate of the element.
   * @param rotation The angle of rotation for the element.
   * @param borderColor The color for the rectangle's border.
   * @param fillColor The color for the rectangle.
   * @param width The width for the rectangle.
   * @param height The height for the rectangle.
   * @param cornerRadius The radius of the quadrant used to draw corners.
   * @param borderWidth The width for the rectangle's border.
   * @param borderStyle The style for the rectangle's border.
   */
  public ShapeRoundedRectangle(boolean clickable, double x, double y, double rotation, Paint borderColor, Paint fillColor, double width, double height, double cornerRadius, double borderWidth, LineStyle borderStyle) {
    // z and depth are fixed at 0 for this flat shape.
    super(DRAW_MODE_2D, clickable, x, y, 0.0, rotation, borderColor, fillColor, width, height, 0.0, borderWidth, borderStyle);
    radius = cornerRadius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public Point randomPointInside(Random rng) {
    double x, y;
    // Samples the bounding box and retries until the point falls inside the rounded outline, so
    // corner areas are never returned.
    if(width > 0 && height > 0) {
      for(;;) {
        x = Utilities.uniform(0, width, rng);
        y = Utilities.uniform(0, height, rng);
        if(GraphicsUtils.isInsideRoundedRectangle(x, y, width, height, radius)) {
          break;
        }
      }
    }
    else if(width > 0) {
      y = 0;
      x = Utilities.uniform(0, width, rng);
    }
    else if(height > 0) {
      x = 0;
      y = Utilities.uniform(0, height, rng);
    }
    else {
      x = y = 0;
    }
    Point point = new Point(x, y);
    GraphicsUtils.transformPoint(point, this.x, this.y, rotation, scaleX, scaleY);
    return point;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickAt(double x, double y, boolean isClick) {
    if(!canHandleClick(isClick)) {
      return needsRedraw = false;
    }
    double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
    double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
    // Same hit rules as the plain rectangle, but corner areas outside the radius do not count.
    return (needsRedraw = GraphicsUtils.isInsideRoundedRectangle(localX, localY, width, height, radius)) && onClick(localX, localY);
  }
  
  @Override
  public boolean contains(double x, double y) {
    // Same test as onClickAt, without the click handling or the needsRedraw update.
    return GraphicsUtils.isInsideRoundedRectangle(GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX), 
      GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY), 
      width, 
      height, 
      radius);
  }

  @Override
  public void draw(Panel panel, Graphics2D g2d, AffineTransform at, boolean isRender) {
    if(!isDrawable(isRender)) {
      return;
    }
    GraphicsUtils.drawRoundedRectangle(
      g2d, at,
      this.x, this.y, rotation, scaleX, scaleY,
      lineColor, this.fillColor,
      width, height, radius,
      lineWidth, lineStyle);
  }

  @Override
  public final ShapeRoundedRectangle clone() {
    return (ShapeRoundedRectangle) super.clone();
  }

}

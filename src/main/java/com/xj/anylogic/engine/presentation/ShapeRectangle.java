package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.Area3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.EllipseNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

/**
 * 
 * Presentation element representing a rectangle. 
 * 
 * 
 */
public class ShapeRectangle extends ShapeLineFill implements Area3D {
  private static final long serialVersionUID = 273402989619174572L;
  
  /**
   * The width for the rectangle.
   */
  protected double width = 50;
  /**
   * The height for the rectangle.
   * 
   * 
   */
  protected double height = 50;

  /**
   * Creates a new flat 2D rectangle with default drawing parameters.
   *
   */
  public ShapeRectangle() {
  }

  /**
   * Use {@link #ShapeRectangle(ShapeDrawMode, boolean, double, double, double, double, Paint, Paint, double, double, double, double, LineStyle)}.
   */
  @AnyLogicLegacyAPI
  public ShapeRectangle(boolean clickable, double x, double y, double rotation, Paint lineColor, Paint fillColor, double width, double height, double borderWidth, LineStyle borderStyle) {
    // Legacy shapes are always 2D, with z and depth 0.
    this(DRAW_MODE_2D, clickable, x, y, 0.0, rotation, lineColor, fillColor, width, height, 0.0, borderWidth, borderStyle);
  }

  /**
   * Creates a new rectangle with the specified parameters.
   * @param drawMode The drawing mode of this shape (2D or 3D).
   * @param clickable Whether the element should respond to clicks in run mode.
   * @param x The x-coordinate of the element.
   * @param y The y-coordinate of the element.
   * @param z The z-coordinate of the element. Ignored if not 3D.
   * @param rotation The angle of rotation for the element.
   * @param borderColor The color for the rectangle's border.
   * @param fillColor The color for the rectangle.
   * @param width The width for the rectangle.
   * @param height The height for the rectangle.
   * @param depth The depth for the rectangle. Ignored if not 3D.
   * @param borderWidth The width for the rectangle's border.
   * @param borderStyle The style for the rectangle's border.
   */
  public ShapeRectangle(ShapeDrawMode drawMode, boolean clickable, double x, double y, double z, double rotation, Paint borderColor, Paint fillColor, double width, double height, double depth, double borderWidth, LineStyle borderStyle) {
    setDrawMode(drawMode);
    this.clickable = clickable;
    this.x = x;
    this.y = y;
    this.z = z;
    this.rotation = rotation;
    this.lineColor = borderColor;
    this.fillColor = fillColor;
    this.width = width;
    this.height = height;
    this.zHeight = depth;
    this.lineWidth = (float) borderWidth;
    this.lineStyle = borderStyle;
  }

  /**
   * Equal values return early so FLAG_IMAGE, which makes emitChanges re-emit the node, is set only
   * on a real change.
   */
  public void setWidth(double value) {
    if (value == width)
      return;
    width = value;
    addFlags(FLAG_IMAGE);
  }
  @Override
  public double getWidth() {
    return width;
  }

  public void setHeight(double value) {
    if (value == height)
      return;
    height = value;
    addFlags(FLAG_IMAGE);
  }
  @Override
  public double getHeight() {
    return height;
  }

  /**
   * The local center at the shape's z, moved through the shape's position, rotation and scale.
   */
  public Point getCenter() {
    Point point = new Point(width / 2, height / 2, z);
    GraphicsUtils.transformPoint(point, x, y, rotation, scaleX, scaleY);
    return point;
  }

  /**
   * Like getCenter, but it also uses half the depth above z.
   */
  public Point getCenter3D() {
    Point point = new Point(width / 2, height / 2, zHeight / 2);
    GraphicsUtils.transformPoint3D(point, x, y, z, rotation, scaleX, scaleY, scaleZ);
    return point;
  }

  public void setSize(double width, double height) {
    if(width == this.width && height == this.height) {
      return;
    }

    this.width = width;
    this.height = height;
    addFlags(FLAG_IMAGE);
  }

  public void setSize(double width, double height, double depth) {
    if(width == this.width && height == this.height && depth == this.zHeight) {
      return;
    }
    this.width = width;
    this.height = height;
    this.zHeight = depth;
    addFlags(FLAG_IMAGE);
  }

  @Override
  public Point randomPointInside(Random rng) {
    // Uniform over the local rectangle, then moved like getCenter. z is not sampled.
    Point point = new Point(
      Utilities.uniform(0, width, rng), Utilities.uniform(0, height, rng), z);
    GraphicsUtils.transformPoint(point, x, y, rotation, scaleX, scaleY);
    return point;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickAt(double x, double y, boolean isClick) {
    if(!canHandleClick(isClick)) {
      // Clears needsRedraw whenever clicks cannot be handled.
      return needsRedraw = false;
    }
    double localX = GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX);
    double localY = GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY);
    // needsRedraw records whether the point hit. onClick runs only on a hit and receives local
    // coordinates.
    return (needsRedraw = GraphicsUtils.isInsideRectangle(localX, localY, width, height)) && onClick(localX, localY);
  }
  
  @Override
  public boolean contains(double x, double y) {
    return GraphicsUtils.isInsideRectangle(GraphicsUtils.toLocalX(x, y, this.x, this.y, rotation, scaleX), 
      GraphicsUtils.toLocalY(x, y, this.x, this.y, rotation, scaleY), 
      width, 
      height);
  }

  @Override
  public void draw(Panel panel, Graphics2D g2d, AffineTransform at, boolean isRender) {
    if (!isDrawable(isRender))
      return;
    GraphicsUtils.drawRectangle(panel, 
      g2d, at,
      x, y, rotation, scaleX, scaleY,
      lineColor, fillColor, 
      width, height, 
      lineWidth, lineStyle
    );
  }

  @Override
  public ShapeRectangle clone() {
    return (ShapeRectangle) super.clone();
  }

  @Override
  final int getStateCount() {
    // One more slot than the parent, filled by createStates.
    return super.getStateCount() + 1;
  }

  @Override
  final RenderNode[] createStates() {
    RenderNode[] nodes = super.createStates();
    // The extra slot sits right after the parent's states.
    nodes[super.getStateCount()] = markRedraw();
    return nodes;
  }

  @Override
  final void emitChanges(RenderVisitor visitor) {
    super.emitChanges(visitor);
    // Re-emits the node only after a size change flagged FLAG_IMAGE.
    if(hasFlags(FLAG_IMAGE)) {
      visitor.visitNode(markRedraw());
    }
  }

  private RenderNode markRedraw() {
    // A border of zero width gets no paint.
    Paint lineColor = lineWidth > 0 ? this.lineColor : null;
    Paint fillColor = this.fillColor;
    // When a border is painted and is at least as thick as the width or height, the fill is
    // dropped. For example, width 2 with lineWidth 3 draws the border alone.
    if(EngineHelpers.isNonNullPaint(lineColor) && (width <= lineWidth || height <= lineWidth)) {
      fillColor = null;
    }
    return new EllipseNode(this, width, height, lineWidth, zHeight, lineColor, fillColor);
  }
}

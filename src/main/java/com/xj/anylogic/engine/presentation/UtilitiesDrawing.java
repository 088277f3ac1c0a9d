/*
 * A static-only helper layer for drawing and hit-testing presentation shapes. Most methods forward
 * their arguments to GraphicsUtils, sometimes reordering them, adding constants or narrowing
 * types. drawLineWithArrows does its own geometry: it shortens the line by the arrowhead lengths,
 * draws the shorter segment, and then draws the arrowheads at the original end points.
 * randomPointIn picks a point in a shape's local box and transforms it with the shape's position,
 * rotation and scale.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Random;

@AnyLogicInternalCodegenAPI
public final class UtilitiesDrawing
{
  private UtilitiesDrawing()
  {
    // Throwing here stops even reflective instantiation, so the class is only ever used through
    // its static members.
    throw new UnsupportedOperationException();
  }

  public static Font getDefaultFont()
  {
    return GraphicsUtils.getDefaultFont();
  }

  @AnyLogicInternalCodegenAPI
  public static Font getDefaultFont(int size)
  {
    return GraphicsUtils.getDefaultFontOfSize(size);
  }

  @AnyLogicInternalCodegenAPI
  public static int getAdjustedFontSize(int fontSize)
  {
    try
    {
      return GraphicsUtils.getAdjustedFontSize(fontSize);
    }
    catch (HeadlessException ex)
    {
      // A HeadlessException becomes an unchecked RuntimeException with a message, and the original
      // exception is kept as its cause.
      throw new RuntimeException(Messages.HEADLESS_FONT_SIZE_ERROR, ex);
    }
  }

  @AnyLogicInternalCodegenAPI
  public static BasicStroke getDefaultStroke()
  {
    return GraphicsUtils.defaultStroke();
  }

  @AnyLogicInternalCodegenAPI
  public static BasicStroke getThinnestStroke()
  {
    return GraphicsUtils.getThinnestStroke();
  }

  @AnyLogicInternalCodegenAPI
  public static boolean arcContains(double x, double y, double width, double height, double angle, double span)
  {
    return GraphicsUtils.arcContains(x, y, width, height, angle, span);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean curveContains(double x, double y, int nCoordinates, double[] xPoints, double[] yPoints)
  {
    // The argument order differs from GraphicsUtils: false is inserted before the count, and
    // nCoordinates moves to the last position.
    return GraphicsUtils.curveContains(x, y, xPoints, yPoints, false, nCoordinates);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawArc(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, double width, double height, double angle, double span, double lineWidth,
      LineStyle lineStyle)
  {
    GraphicsUtils.drawArc(g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, width, height, angle, span, lineWidth, lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawCurve(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, int nPoints, boolean closed, double[] x1, double[] y1, boolean b,
      double lineWidth, LineStyle lineStyle)
  {
    GraphicsUtils.drawCurve(panel, g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, nPoints, closed, x1, y1, b, lineWidth,
        lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawImage(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, double width, double height, Presentable presentable, String path, String imageName)
  {
    // Two zeros are inserted between the scale and the size arguments; the other arguments pass
    // through in order.
    GraphicsUtils.drawImage(panel, g, baseTransform, x, y, rotation, scaleX, scaleY, 0, 0, width, height, presentable, path, imageName);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawLine(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color l, double x1, double y1, double lineWidth, LineStyle lineStyle)
  {
    // The line width is narrowed from double to float for GraphicsUtils.
    GraphicsUtils.drawLine(g, baseTransform, x, y, rotation, scaleX, scaleY, l, x1, y1, (float)lineWidth, lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  static void drawLineWithArrows(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double r,
      double scaleX, double scaleY, Paint fc, double x1, double y1,
      float lineWidth, LineStyle lineStyle, ArrowLineStyle arrowLineStyle)
  {
    // original geometry, used to place the arrows
    double tmp_x = x;
    double tmp_y = y;
    double tmp_x1 = x1;
    double tmp_y1 = y1;
    // (x1, y1) is the vector from the start point to the end point. Shortening is only considered
    // when at least one end has an arrowhead and the line has a nonzero width.
    if ((arrowLineStyle.startArrowStyle != LineArrowStyle.ARROW_NONE || arrowLineStyle.endArrowStyle != LineArrowStyle.ARROW_NONE)
        && lineWidth != 0.0f)
    {
      // An arrow with a nonzero offset sits inside the line rather than at its tip, so it
      // contributes no shortening, and its length stays 0.
      float startArrowLength = (arrowLineStyle.startOffset == 0.0f ? GraphicsUtils
          .arrowLength(arrowLineStyle.startArrowStyle, lineWidth, arrowLineStyle.startWidth, arrowLineStyle.startLength) : 0.0f);
      float endArrowLength = (arrowLineStyle.endOffset == 0.0f ? GraphicsUtils
          .arrowLength(arrowLineStyle.endArrowStyle, lineWidth, arrowLineStyle.endWidth, arrowLineStyle.endLength) : 0.0f);
      // The length is computed only when some end actually needs trimming; otherwise it stays 0
      // and the block below resets both lengths.
      final double lineLength = (startArrowLength > 0 || endArrowLength > 0) ? Utilities.getLength(x1, y1) : 0;

      // This reset also ensures the divisions by lineLength below never run with a zero divisor.
      if (lineLength == 0)
      {
        // zero-length line: nothing to shorten
        endArrowLength = 0;
        startArrowLength = 0;
      }
      double startCoef = 0;
      if (startArrowLength > 0)
      {
        // Example: for a vector of (100, 0) and a start arrow 10 long, startCoef is 0.1 and the
        // start point moves 10 along the line. The clamp to 1 keeps it from passing the end point.
        startCoef = Math.min(startArrowLength / lineLength, 1);
        x += x1 * startCoef;
        y += y1 * startCoef;
      }
      if (endArrowLength > 0)
      {
        // Continuing the example with an end arrow 20 long: endCoef = 1 - 0.1 - 0.2 = 0.7, so the
        // vector becomes (70, 0) and the segment ends at x + 80, which is 20 short of the original
        // end. Clamping at 0 collapses the vector instead of reversing it when the arrows are
        // longer than the line.
        double endCoef = Math.max(1 - startCoef - (endArrowLength / lineLength), 0);
        x1 *= endCoef;
        y1 *= endCoef;
      }
    }
    // This draws the trimmed segment. With no arrows, or with a zero width, it is the original
    // segment unchanged.
    GraphicsUtils.drawLine(g, baseTransform, x, y, r, scaleX, scaleY, fc, x1, y1, lineWidth, lineStyle);

    // Arrow sizes are multiples of lineWidth, so a zero-width line gets no arrowheads.
    if (lineWidth != 0.0f)
    {
      if (arrowLineStyle.startArrowStyle != LineArrowStyle.ARROW_NONE)
      {
        double arrowX = tmp_x;
        double arrowY = tmp_y;
        if (arrowLineStyle.startOffset != 0.0f)
        {
          // The offset is a fraction of the original vector. For example, startOffset 0.25 on
          // (100, 0) places the start arrow 25 in from the start point.
          arrowX += arrowLineStyle.startOffset * tmp_x1;
          arrowY += arrowLineStyle.startOffset * tmp_y1;
        }
        // The arrow width and length are scaled by lineWidth, and the arrow's direction comes from
        // the untrimmed vector.
        GraphicsUtils.drawArrow(g, baseTransform, arrowLineStyle.startArrowStyle,
            arrowLineStyle.startWidth * lineWidth, arrowLineStyle.startLength * lineWidth,
            arrowX, arrowY, tmp_x1, tmp_y1, lineWidth, fc);
      }
      if (arrowLineStyle.endArrowStyle != LineArrowStyle.ARROW_NONE)
      {
        // The end arrow is anchored at the original end point, and any offset is measured back
        // toward the start. It is given the negated vector, the opposite of the start arrow's.
        double arrowX = tmp_x + tmp_x1;
        double arrowY = tmp_y + tmp_y1;
        if (arrowLineStyle.endOffset != 0.0f)
        {
          arrowX -= arrowLineStyle.endOffset * tmp_x1;
          arrowY -= arrowLineStyle.endOffset * tmp_y1;
        }
        GraphicsUtils.drawArrow(g, baseTransform, arrowLineStyle.endArrowStyle,
            arrowLineStyle.endWidth * lineWidth, arrowLineStyle.endLength * lineWidth,
            arrowX, arrowY, -tmp_x1, -tmp_y1, lineWidth, fc);
      }
    }
  }

  @AnyLogicInternalCodegenAPI
  public static void drawOval(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, double width, double height, double lineWidth,
      LineStyle lineStyle)
  {
    GraphicsUtils.drawOval(panel, g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, width, height, lineWidth, lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawPixel(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, Color color)
  {
    GraphicsUtils.drawPixel(g, baseTransform, x, y, color);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawPolyLine(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, int nCoordinates, double[] xPoints, double[] yPoints, boolean closed,
      double lineWidth, LineStyle lineStyle)
  {
    GraphicsUtils.drawPolyline(panel, g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, nCoordinates, xPoints, yPoints, closed,
        lineWidth, lineStyle, false);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawRectangle(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, double width, double height, double lineWidth,
      LineStyle lineStyle)
  {
    GraphicsUtils.drawRectangle(panel, g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, width, height, lineWidth, lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawRoundedRectangle(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color fillColor, Color lineColor, double width, double height, double arcWidth, double arcHeight,
      LineStyle lineStyle)
  {
    GraphicsUtils.drawRoundedRectangle(g, baseTransform, x, y, rotation, scaleX, scaleY, fillColor, lineColor, width, height, arcWidth, arcHeight, lineStyle);
  }

  @AnyLogicInternalCodegenAPI
  public static void drawText(Panel panel, Graphics2D g, AffineTransform baseTransform, double x, double y, double rotation,
      double scaleX, double scaleY, Color color, String text, Font font, TextAlignment alignment)
  {
    GraphicsUtils.drawText(g, baseTransform, x, y, rotation, scaleX, scaleY, color, text, font, alignment);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean ovalContains(double x, double y, double width, double height)
  {
    return GraphicsUtils.isInsideEllipse(x, y, width, height);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean polyLineContains(double x, double y, int nCoordinates, double[] xPoints, double[] yPoints)
  {
    return GraphicsUtils.polyLineContains(x, y, nCoordinates, xPoints, yPoints);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean rectangleContains(double x, double y, double width, double height)
  {
    return GraphicsUtils.isInsideRectangle(x, y, width, height);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean roundedRectangleContains(double x, double y, double width, double height, double arcRadius)
  {
    return GraphicsUtils.isInsideRoundedRectangle(x, y, width, height, arcRadius);
  }

  @AnyLogicInternalCodegenAPI
  public static boolean textContains(double x, double y, String text, Font font, TextAlignment alignment)
  {
    return GraphicsUtils.textContains(x, y, text, font, alignment);
  }

  @AnyLogicInternalCodegenAPI
  public static double transformX(double x, double y, double px, double py, double rotation, double scale)
  {
    return GraphicsUtils.toLocalX(x, y, px, py, rotation, scale);
  }

  @AnyLogicInternalCodegenAPI
  public static double transformY(double x, double y, double px, double py, double rotation, double scale)
  {
    return GraphicsUtils.toLocalY(x, y, px, py, rotation, scale);
  }

  /**
   * The coordinates are drawn uniformly from 0 to shapeWidth and 0 to shapeHeight. The new Point
   * is handed to transformPoint with the shape's x, y, rotation and scales, and that same object
   * is returned.
   */
  static Point randomPointIn(Shape shape, Random rnd, double shapeWidth, double shapeHeight)
  {
    Point pt;
    GraphicsUtils.transformPoint(pt = new Point(Utilities.uniform(0, shapeWidth, rnd),
        Utilities.uniform(0, shapeHeight, rnd)), shape.x, shape.y, shape.rotation, shape.scaleX, shape.scaleY);
    return pt;
  }
}

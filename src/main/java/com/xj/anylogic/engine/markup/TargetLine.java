/*
 * Polyline markup placed at origin (x, y), with its points stored as offsets from that origin in
 * pointDx and pointDy. Points come either from the constructor or one at a time from addPoint
 * before initialization. checkOwner unpacks the added points and builds cumulative segment
 * lengths, which length, getPointAtOffset and randomPointInside depend on. Containment and
 * nearest-point queries shift the query point into local coordinates and test each segment in
 * turn. toPath2D returns a cached view that reads the live fields.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Path2D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Random;

public class TargetLine extends AbstractGroundMarkup implements GroundMarkup {
  private static final long serialVersionUID = -5644504854285254364L;
  protected double x;
  protected double y;
  /**
   * Until checkOwner runs after addPoint calls, this holds an interleaved buffer whose slot 0 is
   * the point count, and pointDy stays null.
   */
  protected double[] pointDx;
  protected double[] pointDy;
  private Color color = UtilitiesColor.markupDefaultPedestrian;
  
  
  private double totalLength;
  /**
   * Entry i is the length from the first point to the end of segment i, e.g. points (0,0), (3,4),
   * (3,10) give [5, 11].
   */
  private double[] segmentOffsets;
  /**
   * Transient, so after deserialization the view is rebuilt on first use.
   */
  private transient Path2D cachedPath2D = null;

  public TargetLine() {
  }

  public TargetLine(Agent owner, ShapeDrawMode drawMode, boolean withoutDrawMode,
    double x, double y,
    double[] dx, double[] dy, Color color) {
    
    super(owner, drawMode, withoutDrawMode);
    this.x = x;
    this.y = y;
    this.color = color;
    
    // Both arrays must be non-null and non-empty and must have the same length.
    if (dx == null || dy == null
      || dx.length == 0 || dx.length != dy.length) {
      
      throw createError(
        "Error: Invalid dx, dy arguments: should be not empty arrays with equal sizes");
    }
    
    pointDx = dx;
    pointDy = dy;
    
    initialize();
  }
  
  
  
  @Override
  final void setDefaults() {
    setColor(UtilitiesColor.red);
  }
  

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
  
  
  public void setPos(double px, double py) {
    requireNotInitialized();
    
    x = px;
    y = py;
  }


  @Override
  final void checkOwner() {
    super.checkOwner();
    // A null pointDy means the points came from addPoint and still sit in the interleaved buffer.
    if (pointDy == null) {
      // points were added one by one: unpack the interleaved buffer
      if (pointDx != null && pointDx[0] >= 2) {
        int nPoints = (int) pointDx[0];

        double[] p = pointDx;

        pointDx = new double[nPoints];
        pointDy = new double[nPoints];

        // j starts at 1 to skip the count slot, then reads x and y pairs.
        int j = 1;
        for (int i = 0; i < nPoints; i++) {
          pointDx[i] = p[j++];
          pointDy[i] = p[j++];
        }
      } else {
        throw createError("Error: line should have at least 2 points");
      }
    }

    
    int nPoints = pointDx.length;

    if (nPoints < 2) {
      throw createError("Error: line should have at least 2 points");
    }

    segmentOffsets = new double[nPoints - 1];

    double sum = 0;
    double l;

    // Running sums of segment lengths, e.g. for segments of length 5 and 6 the sums are 5 and 11.
    for (int i = 0; i < segmentOffsets.length; i++) {
      l = Utilities.getDistance(pointDx[i], pointDy[i],
        pointDx[i + 1], pointDy[i + 1]);
      if (l == 0) {
        createError("Empty segment in line");
      }
      sum += l;
      segmentOffsets[i] = sum;
    }

    totalLength = sum;
    if (totalLength == 0) {
      createError("Empty line");
    }
  }
  
  
  public void addPoint(double px, double py) {
    requireNotInitialized();

    // until initialization points are kept interleaved: [count, x1, y1, x2, y2, ...]
    if (pointDx == null) {
      // Room for the count plus five x/y pairs.
      pointDx = new double[11];
      pointDx[0] = 0;
    }
    
    // Increments the stored count and uses the new value as the number of this point.
    int n = (int) (pointDx[0] += 1);
    // Point n goes in slots 2n-1 and 2n, and indX is one past them, e.g. n=1 uses slots 1 and 2
    // with indX 3.
    int indX = 1 + (n << 1);
    
    // The sixth point gives indX 13, which exceeds 11, so the buffer grows to 25 and the first 11
    // slots are copied.
    if (indX > pointDx.length) {
      double[] values = pointDx;
      pointDx = new double[1 + (n << 2)];
      System.arraycopy(values, 0, pointDx, 0, ((n - 1) << 1) + 1);
    }
    
    pointDx[indX - 2] = px;
    pointDx[indX - 1] = py;
  }


  public int getNPoints() {
    // Before initialization with addPoint, this is the buffer size rather than the point count.
    return pointDx.length;
  }

  
  public double getPointDx(int index) {
    return pointDx[index];
  }
  
  public double getPointDy(int index) {
    return pointDy[index];
  }
  
  
  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color instanceof Color ? color : null;
  }


  public final double length() {
    requireInitialized();
    return totalLength;
  }


  public final Point getPointAtOffset(double offset, Point toReturn) {
    if (toReturn == null) {
      toReturn = new Point();
    }

    computePointAtOffset(offset, toReturn);

    return toReturn;
  }

  
  private void computePointAtOffset(double offset, Point toReturn) {
    requireInitialized();
    
    // Offsets within 0.0001 past either end are clamped onto the line; larger ones go to
    // createFormattedError.
    if (offset > totalLength) {
      if (offset < totalLength + 0.0001) {
        offset = totalLength;
      } else {
        createFormattedError("Offset (%s) is greater than length (%s)", offset,
          totalLength);
      }
    } else if (offset < 0) {
      if (offset > -0.0001) {
        offset = 0;
      } else {
        createFormattedError("Offset (%s) is negative", offset);
      }
    }

    // An exact hit returns the segment that ends at the offset; otherwise the insertion point
    // -(ino)-1 is recovered. With [5, 11] and offset 7 the search returns -2, so segment 1 is used
    // and ratio is (7-5)/6 = 1/3.
    int ino = Arrays.binarySearch(segmentOffsets, offset);

    if (ino < 0) {
      ino = Math.abs(ino) - 1;
    }

    double previousOffset = ino > 0 ? segmentOffsets[ino - 1] : 0;
    double ratio = (offset - previousOffset) / (segmentOffsets[ino] - previousOffset);

    // The origin is added because the points are stored relative to it.
    toReturn.x = x + pointDx[ino] + ratio * (pointDx[ino + 1] - pointDx[ino]);
    toReturn.y = y + pointDy[ino] + ratio * (pointDy[ino + 1] - pointDy[ino]);
  }


  @Override
  public boolean contains(double px, double py) {
    // A squared tolerance of 1e-8 accepts points within 1e-4 of a segment.
    return containsSq(px, py, 1e-8);
  }


  public boolean contains(double px, double py, double d) {
    return containsSq(px, py, Utilities.sqr(d));
  }


  public boolean containsSq(double px, double py, double d2) {
    requireInitialized();

    // The query point is moved into the line's local coordinates.
    px -= x;
    py -= y;

    for (int i = 1; i < pointDx.length; i++) {
      if (Utilities.getDistanceFromPointToSegmentSq(
        pointDx[i - 1], pointDy[i - 1], pointDx[i], pointDy[i], px, py) <= d2) {

        return true;
      }
    }

    return false;
  }


  @Override
  public void draw(Panel owner, Graphics2D g, AffineTransform scale, boolean enabled) {
    requireInitialized();
    if(!isVisibleWithin(enabled)) {
      return;
    }

    if (color == null) {
      return;
    }
    // Draws the polyline at width 2 in a solid style; the line ends are then drawn at both
    // extremes.
    GraphicsUtils.drawPolyline(owner, g, scale, x, y, 0, 1.0, 1.0,
      color, null,
      pointDx.length, pointDx, pointDy, false, 2.0, Presentable.LINE_STYLE_SOLID, false);
    
    
    g.setStroke(GraphicsUtils.getLineEndStroke());

    double dx = pointDx[0];
    double dy = pointDy[0];
    
    // The first end is oriented toward the second point, and the last end toward the one before
    // it.
    GraphicsUtils.drawLineEnd(g, dx, dy, pointDx[1], pointDy[1]);
    
    dx = pointDx[pointDx.length - 1];
    dy = pointDy[pointDx.length - 1];
    GraphicsUtils.drawLineEnd(g, dx, dy, 
      pointDx[pointDx.length - 2], pointDy[pointDx.length - 2]);
  }

  
  public Point randomPointInside() {
    return randomPointInside(owner.getEngine().getDefaultRandomGenerator(), null);
  }


  public final Point randomPointInside(Random r, Point dst) {
    // The offset is uniform over the total length, so longer segments receive proportionally more
    // points.
    double offset = Utilities.uniform(0, length(), r);
    if (dst == null) {
      dst = new Point();
    }
    computePointAtOffset(offset, dst);

    return dst;
  }

  /**
   * Returns the squared distance to the nearest point and writes that point into toReturn, which
   * is used without a null check.
   */
  public double getNearestPoint(double px, double py, Point toReturn) {
    requireInitialized();
    double min = Double.POSITIVE_INFINITY;
    Point p = new Point();

    px -= x;
    py -= y;

    for (int i = 1; i < pointDx.length; i++) {
      Utilities.getNearestPointOnSegment(p,
        pointDx[i - 1], pointDy[i - 1], pointDx[i], pointDy[i], px, py);

      double d = p.distanceSq2D(px, py);
      if (d < min) {
        min = d;
        toReturn.setLocation(p);
      }
    }
    
    // Converts the nearest point from local coordinates back to the line's coordinate space.
    toReturn.x += x;
    toReturn.y += y;

    return min;
  }


  public Path2D toPath2D() {
    // Built once. Its getters read the current fields, so later changes to the position appear
    // through the same view.
    if (cachedPath2D == null) {
      requireInitialized();
      cachedPath2D = new Path2D() {
        
        @Override public final double getY() {
          return TargetLine.this.y;
        }
        
        @Override public final double getX() {
          return TargetLine.this.x;
        }
        
        @Override public final double getPointDy(int index) {
          return TargetLine.this.pointDy[index];
        }
        
        @Override public final double getPointDx(int index) {
          return TargetLine.this.pointDx[index];
        }
        
        @Override public final int getNPoints() {
          return TargetLine.this.pointDx.length;
        }
        
      };
    }
    return cachedPath2D;
  }
}

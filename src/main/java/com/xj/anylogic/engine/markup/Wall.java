/*
 * Wall markup whose geometry is a CircularCurve of segments; the drawing and query methods forward
 * to that curve. The anonymous curve subclass sends its hooks back to the wall: checkDrawing
 * requires the wall not yet initialized, validate requires it initialized, and errors are created
 * by the wall. checkOwner recomputes curve lengths. draw always strokes the outline and fills only
 * closed curves. The 3D path adds a base color part and a CurveNode extruded by zHeight, placed at
 * the ground's z.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Path3D;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.drawing.CurveNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**<p>
A wall. It can be drawn both in 2D and in 3D space. In 2D it is represented
by a curve made of segments. In 3D it is drawn as the extrusion of that curve
along the z axis.
</p>
*/
public class Wall extends AbstractWall implements Iterable<MarkupSegment> {

  private static final long serialVersionUID = -1734189566556441330L;
  /**
   * Ties the curve's checks and error creation to this wall's initialization state.
   */
  private final CircularCurve curve = new CircularCurve() {

    private static final long serialVersionUID = 5783980319575335873L;

    @Override
    final void validate() {
      Wall.this.requireInitialized();
    }

    @Override
    final void checkDrawing() {
      Wall.this.requireNotInitialized();
    }

    @Override
    final RuntimeException newException(String message) {
      return Wall.this.createError(message);
    }

    @Override
    final RuntimeException newException(String message, Object... args) {
      return Wall.this.createFormattedError(message, args);
    }

  };


  public Wall() {}


  public Wall(Agent owner, ShapeDrawMode drawMode, boolean withoutDrawMode,
              WallFillingType fillingType, Paint paint,
              double zHeight, double lineWidth,
              MarkupSegment... initialSegments) {

    super(owner, drawMode, withoutDrawMode, fillingType, paint, lineWidth, zHeight);
    // Segments are added before initialize() runs, while the wall still counts as not initialized.
    for (MarkupSegment s : initialSegments) {
      curve.addSegment(s);
    }

    initialize();
  }


  @Override
  final void checkOwner() {
    super.checkOwner();
    // Lengths are computed once the owner checks pass.
    curve.updateLengths();
  }


  @Override
  public boolean contains(double px, double py) {
    // A squared tolerance of 1e-8 accepts points within 1e-4 of the curve.
    return containsSq(px, py, 1.0e-8);
  }


  public boolean contains(double px, double py, double d) {
    return containsSq(px, py, Utilities.sqr(d));
  }


  public boolean containsSq(double px, double py, double d2) {
    return curve.containsSq(px, py, d2);
  }


  public void startDrawing(double x, double y, double z) {
    curve.startDrawing(x, y, z);
  }


  public void lineTo(double x, double y, double z) {
    curve.lineTo(x, y, z);
  }


  public void arcTo(double x, double y, double radius, double sweep, double zTarget,
                    double z) {
    curve.arcTo(x, y, radius, sweep, zTarget, z);
  }


  public void addSegment(MarkupSegment seg) {
    curve.addSegment(seg);
  }


  public int getSegmentCount() {
    return curve.getSegmentCount();
  }


  public MarkupSegment getSegment(int i) {
    return curve.getSegment(i);
  }


  @Override
  public Iterator< MarkupSegment> iterator() {
    return curve.iterator();
  }


  public final double length() {
    return curve.length();
  }


  public double getNearestPoint(double px, double py, Point toReturn) {
    return curve.getNearestPoint(px, py, toReturn);
  }


  public double getNearestPoint(double px, double py, double pz, Point closestPoint) {
    return curve.getNearestPoint(px, py, pz, closestPoint);
  }


  public Path3D toPath3D() {
    return curve.toPath3D();
  }


  @Override
  public void draw(Panel owner, Graphics2D g, AffineTransform scale, boolean enabled) {
    requireInitialized();
    if(!isVisibleWithin(enabled)) {
      return;
    }

    // With no paint or zero line width there is nothing visible to draw.
    if (paint == null || lineWidth == 0) {
      return;
    }

    Path2D path = curve.getPath2D();

    GraphicsUtils.applyTransform(g, scale);

    Rectangle clip;

    // skip drawing when the wall (widened by the line width) is outside the clip area
    if (owner != null && owner.isAnimationParameterEnabled(12)
      && (clip = GraphicsUtils.getClipBounds(g)) != null) {

      // The bounds grow by lineWidth on every side, e.g. bounds 10 wide with lineWidth 2 become a
      // test rectangle starting 2 earlier and 14 wide.
      double lwx2 = lineWidth + lineWidth;

      final Rectangle2D curveBounds = curve.getBounds();
      if (!clip.intersects(curveBounds.getX() - lineWidth, curveBounds.getY() - lineWidth,
        curveBounds.getWidth() + lwx2, curveBounds.getHeight() + lwx2)) {

        return;
      }
    }

    // Closing the path joins the last point to the first for both the fill and the outline.
    if (curve.isClosed()) {
      path.closePath();
    }

    switch (fillingType) {
      case WALL_FILL_NONE: {
        drawOutline(g, path);
        break;
      }
      case WALL_FILL_SOLID: {
        // An open curve encloses no area, so only its outline is drawn.
        if (curve.isClosed()) {
          GraphicsUtils.setPaint(g, paint);
          g.fill(path);
        }

        drawOutline(g, path);
        break;
      }
      case WALL_FILL_HATCHING: {
        if (curve.isClosed()) {
          final Rectangle bounds = path.getBounds();
          // Hatching is laid over the path's integer bounding box.
          GraphicsUtils.fillHatched(g, path, paint, 1.0, bounds.x, bounds.y, bounds.width, bounds.height);
        }

        drawOutline(g, path);
        break;
      }
    }
  }


  private void drawOutline(Graphics2D g, Path2D path) {
    GraphicsUtils.setPaint(g, paint);
    GraphicsUtils.setStroke(g, lineWidth, Presentable.LINE_STYLE_SOLID, true);

    g.draw(path);
  }


  @Override
  @AnyLogicInternalAPI
  public void update3D(Panel owner, boolean enabled) {
    // Draw modes without 3D skip the 3D update.
    if (!getDrawMode().has3D()) {
      return;
    }
    updateIn3D(owner, enabled);
  }


  @Override
  final int partCount() {
    // Two more parts than the superclass: base color and curve.
    return super.partCount() + 2;
  }


  @Override
  final RenderNode[] createPresentationParts() {
    RenderNode[] parts = super.createPresentationParts();
    // The wall's parts go right after the superclass's parts.
    int i = super.partCount();

    parts[i] = createBaseColorElement();
    parts[i + 1] = createCurvePart();

    return parts;
  }


  @Override
  final RenderNode createBaseColorElement() {
    return new TextureFillNode(this,
      TextureFillNode.FillKind.BASE_COLOR, paint);
  }


  private RenderNode createCurvePart() {
    boolean horizontal;

    // The wall counts as horizontal only if every segment starts and ends at the first segment's
    // start z, e.g. segments at z 0→0 and 0→3 give false.
    if (createGroupPart() != null) {
      int segments = curve.getSegmentCount();
      double firstZ = curve.getSegment(0).getStartZ();
      horizontal = true;

      for (int ii = 0; ii < segments; ++ii) {
        if (firstZ != curve.getSegment(ii).getStartZ() ||
          firstZ != curve.getSegment(ii).getEndZ()) {

          horizontal = false;
          break;
        }
      }
    } else {
      horizontal = false;
    }

    return new CurveNode(this, curve, null,
        horizontal, zHeight, (float) getLineWidth(),
        paint, createGroupPart());
  }


  @Override
  final TransformNode createPlacementPart() {
    // The wall is raised by the ground's z when it has a ground, otherwise by 0.
    double offsetZ = 0;
    Ground owner;
    if ((owner = getGround()) != null) {
      offsetZ += owner.getZ();
    }

    return new TransformNode(this,
      0, 0, offsetZ, 1, 1, 1, 0);
  }


  @Override
  final void drawFlagged(RenderVisitor visitor) {
    super.drawFlagged(visitor);
    // When the fill style flag is set, the curve part is rebuilt and handed to the visitor.
    if (hasFlags(FLAG_FILL_STYLE)) {
      visitor.visitNode(createCurvePart());
    }
  }

}

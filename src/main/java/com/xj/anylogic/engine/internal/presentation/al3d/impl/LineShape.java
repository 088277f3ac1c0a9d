/*
 * Builds and refreshes the triangle-strip mesh for one straight line in a 3D scene. The mesh is a
 * box extruded from the line's footprint by its height, plus optional arrowheads at each end.
 * buildGeometry sizes the vertex, normal and strip buffers from the arrow styles, then appends
 * strips of exactly four vertices through addVertexWithNormal and endStrip, which advance two
 * shared write cursors. It then derives texture coordinates when the fill is a Texture and
 * requests updates. The Aviatrix3D update callbacks at the end hand the filled buffers to the
 * TriangleStripArray, along with the child's appearance.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.events.LineParams;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.Texture;

import javax.vecmath.Point3f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.SceneGraphObject;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

final class LineShape extends LazyChildNode
{
  private Shape3D shape;
  private TriangleStripArray geometry;
  /**
   * Buffer sizes; buildGeometry overwrites them and reallocates all arrays before any strip is
   * written.
   */
  private int vertexCount = 24;
  private int stripCount = 24;
  private float[] vertices = new float[this.vertexCount * 3];
  private float[] normals = new float[this.vertexCount * 3];
  /**
   * Every strip holds exactly four vertices (two triangles), so each emitted strip must add four
   * vertices before endStrip.
   */
  private int[] stripLengths = { 4, 4, 4, 4, 4, 4 };

  /**
   * Write cursors for the next vertex and strip; after a build they are also the valid counts
   * passed to the geometry.
   */
  private int vertexIndex = 0;
  private int stripIndex = 0;

  /**
   * Texture coordinate buffers, or null when the fill is not a Texture: [0] holds two floats per
   * vertex and [1] holds three.
   */
  private float[][] textureCoords = (float[][])null;

  LineShape()
  {
    this.shape = new Shape3D();
    this.geometry = new TriangleStripArray();

    // The child may not exist yet; onChildCreated applies its appearance later through
    // updateNodeDataChanges.
    if (this.child != null) {
      this.shape.setAppearance(this.child.getAppearance());
    }
    this.shape.setGeometry(this.geometry);
    this.transformGroup.addChild(this.shape);
  }

  final void buildGeometry(LineParams params, TextureLoader textureLoader)
  {
    // Strip capacity is 6 for the box plus 5 for a filled or 10 for a thin arrow at each end. A
    // filled begin arrow with a thin end arrow gives 21 strips, 84 vertices and 252 floats per
    // buffer.
    this.stripCount = (6 + styleVertexCount(params.beginArrowStyle) + styleVertexCount(params.endArrowStyle));
    this.vertexCount = (this.stripCount << 2);
    this.vertices = new float[this.vertexCount * 3];
    this.normals = new float[this.vertexCount * 3];
    this.stripLengths = new int[this.stripCount];
    for (int i = 0; i < this.stripCount; i++) {
      this.stripLengths[i] = 4;
    }

    // Cursors restart at zero so a rebuild overwrites the previous mesh; unused trailing slots are
    // ignored because only the cursor counts reach the geometry.
    this.vertexIndex = 0;
    this.stripIndex = 0;
    // With no visible paint, or with both width and height zero, no strips are emitted and the
    // geometry receives zero vertices.
    if (EngineHelpers.isNonNullPaint(params.fill)) {
      float h1 = (float)params.height;
      if ((params.lineWidth > 0.0F) || (h1 > 0.0F))
      {
        double x1 = params.x;
        // The y axis is negated for both the start point and the offset.
        double y1 = -params.y;
        double z1 = params.z;
        double x2 = params.dx;
        double y2 = -params.dy;
        double z2 = params.dz;
        // A line with no extent in the xy plane produces no geometry; this also keeps the later
        // divisions by its xy length and the normalization nonzero.
        if ((x2 != 0.0D) || (y2 != 0.0D))
        {
          Point3f cp11 = new Point3f();
          Point3f cp12 = new Point3f();
          Point3f cp21 = new Point3f();
          Point3f cp22 = new Point3f();
          Vector3f cm1 = new Vector3f();
          Vector3f cm11 = new Vector3f();

          // Fills the two start corners cp11 and cp12, offset across the line by the width, and
          // the two vectors used below as normals.
          GeometryUtil.computeOffsetSegment(x1, y1, z1, x2, y2, z2, params.lineWidth, cp11, cp12, cm1, cm11);

          // The far-end corners are the start corners shifted by the line's offset (dx, dy, dz).
          cp21.set((float)(cp11.x + x2), (float)(cp11.y + y2), (float)(cp11.z + z2));

          cp22.set((float)(cp12.x + x2), (float)(cp12.y + y2), (float)(cp12.z + z2));

          // Long side walls span z from 0 to h1; the second wall reuses the same normal negated so
          // it faces the opposite way.
          if (h1 > 0.0F) {
            addVertexWithNormal(cp11, 0.0F, cm11, false);
            addVertex(cp11, h1);
            addVertex(cp21, 0.0F);
            addVertex(cp21, h1);
            endStrip();

            addVertexWithNormal(cp12, h1, cm11, true);
            addVertex(cp12, 0.0F);
            addVertex(cp22, h1);
            addVertex(cp22, 0.0F);
            endStrip();

            if (params.lineWidth > 0.0F) {
              double length = Utilities.getLength(x2, y2);
              // End caps face backward along the line in the xy plane at the start and, with the
              // normal flipped, forward at the end.
              Vector3f cm22 = new Vector3f((float)(-x2 / length), (float)(-y2 / length), 0.0F);

              addVertexWithNormal(cp11, 0.0F, cm22, false);
              addVertex(cp12, 0.0F);
              addVertex(cp11, h1);
              addVertex(cp12, h1);
              endStrip();

              addVertexWithNormal(cp22, 0.0F, cm22, true);
              addVertex(cp21, 0.0F);
              addVertex(cp22, h1);
              addVertex(cp21, h1);
              endStrip();
            }
          }

          // Top at z = h1 and bottom at z = 0 share one normal, flipped for the bottom; when h1 is
          // 0 they coincide as a flat ribbon.
          if (params.lineWidth > 0.0F) {
            addVertexWithNormal(cp11, h1, cm1, false);
            addVertex(cp12, h1);
            addVertex(cp21, h1);
            addVertex(cp22, h1);
            endStrip();

            addVertexWithNormal(cp12, 0.0F, cm1, true);
            addVertex(cp11, 0.0F);
            addVertex(cp22, 0.0F);
            addVertex(cp21, 0.0F);
            endStrip();
          }

          float arrowSize1 = GraphicsUtils.arrowLength(params.beginArrowStyle, 2.0F * params.lineWidth, params.beginArrowLength, params.beginArrowWidth);

          float arrowSize2 = GraphicsUtils.arrowLength(params.endArrowStyle, 2.0F * params.lineWidth, params.endArrowLength, params.endArrowWidth);

          Vector3f l = new Vector3f((float)x2, (float)y2, (float)z2);
          // Arrow positions are fractions of the line length extended by both arrow sizes. With
          // |l| = 10 and both sizes 2, position 0 moves the begin tip 2 units back, and 0.5 moves
          // it 5 units forward.
          float lineLength = l.length() + arrowSize1 + arrowSize2;
          l.normalize();

          if (params.beginArrowStyle != LineArrowStyle.ARROW_NONE) {
            Point3f p11 = new Point3f((float)x1, (float)y1, (float)z1);
            offsetPoint(p11, -arrowSize1 + params.beginArrowPosition * lineLength, l);
            addArrow(p11, l, h1, params.beginArrowLength, params.beginArrowWidth, params.lineWidth, params.beginArrowStyle);
          }

          if (params.endArrowStyle != LineArrowStyle.ARROW_NONE) {
            Point3f p21 = new Point3f((float)(x1 + x2), (float)(y1 + y2), (float)(z1 + z2));

            // The direction is reversed in place only after the begin arrow has used it, so the
            // end arrow points back along the line.
            l.scale(-1.0F);
            offsetPoint(p21, -arrowSize2 + params.endArrowPosition * lineLength, l);
            addArrow(p21, l, h1, params.endArrowLength, params.endArrowWidth, params.lineWidth, params.endArrowStyle);
          }
        }
      }
    }

    if (!(params.fill instanceof Texture)) {
      this.textureCoords = ((float[][])null);
    }
    else {
      // Existing texture buffers are reused unless they are too short for two coordinates per
      // vertex of the new capacity.
      if ((this.textureCoords == null) || (this.textureCoords[0].length < (this.vertexCount << 1))) {
        this.textureCoords = new float[][] { new float[this.vertexCount << 1], new float[this.vertexCount * 3] };
      }

      TextureSet ts = textureLoader.loadEntry((Texture)params.fill);
      // Texture coordinates are derived from the vertex positions and strip layout, so this must
      // run after all strips are written.
      GeometryUtil.buildRibbonGeometry(this.textureCoords[0], this.textureCoords[1], ts.scaleU, ts.scaleV, this.vertices, this.stripLengths, this.stripIndex);
    }

    // Aviatrix3D accepts changes to live geometry only in the update callbacks below. These
    // requests lead there: bounds for vertices and strip counts, data for normals and texture
    // coordinates.
    notifyGeometryChanged(this.geometry);
    notifyDataChanged((SceneGraphObject) this.geometry);
  }

  @Override
  final void onChildCreated()
  {
    // Triggers updateNodeDataChanges for the shape so the newly created child's appearance is
    // applied.
    if (this.shape != null)
      notifyDataChanged(this.shape);
  }

  /**
   * Returns the number of four-vertex strips an arrow style adds: five for addFilledArrow, ten for
   * addThinArrow and zero otherwise. If these counts fall below what those methods emit, the
   * buffers overflow.
   */
  private static int styleVertexCount(LineArrowStyle style)
  {
    int count = 0;
    if (style == LineArrowStyle.ARROW_FILLED)
      count += 5;
    else if (style == LineArrowStyle.ARROW_THIN) {
      count += 10;
    }

    return count;
  }

  /**
   * Yields the same strip count that buildGeometry stores in stripCount, not a vertex count.
   */
  private int countVertices(LineParams params) {
    return 6 + styleVertexCount(params.beginArrowStyle) + styleVertexCount(params.endArrowStyle);
  }

  /**
   * Emits the same strips as the geometry part of buildGeometry, using early returns for the empty
   * cases instead of nested conditions.
   */
  private void buildLineGeometry(LineParams params)
  {
    this.stripCount = (6 + styleVertexCount(params.beginArrowStyle) + styleVertexCount(params.endArrowStyle));
    this.vertexCount = (this.stripCount << 2);
    this.vertices = new float[this.vertexCount * 3];
    this.normals = new float[this.vertexCount * 3];
    this.stripLengths = new int[this.stripCount];
    for (int i = 0; i < this.stripCount; i++) {
      this.stripLengths[i] = 4;
    }

    this.vertexIndex = 0;
    this.stripIndex = 0;

    if (!EngineHelpers.isNonNullPaint(params.fill)) {
      return;
    }
    float h1 = (float)params.height;
    if ((params.lineWidth <= 0.0F) && (h1 <= 0.0F)) {
      return;
    }
    double x1 = params.x;
    double y1 = -params.y;
    double z1 = params.z;
    double x2 = params.dx;
    double y2 = -params.dy;
    double z2 = params.dz;

    if ((x2 == 0.0D) && (y2 == 0.0D)) {
      return;
    }
    Point3f cp11 = new Point3f();
    Point3f cp12 = new Point3f();
    Point3f cp21 = new Point3f();
    Point3f cp22 = new Point3f();
    Vector3f cm1 = new Vector3f();
    Vector3f cm2 = new Vector3f();

    GeometryUtil.computeOffsetSegment(x1, y1, z1, x2, y2, z2, params.lineWidth, cp11, cp12, cm1, cm2);

    cp21.set((float)(cp11.x + x2), (float)(cp11.y + y2), (float)(cp11.z + z2));

    cp22.set((float)(cp12.x + x2), (float)(cp12.y + y2), (float)(cp12.z + z2));

    // side walls
    if (h1 > 0.0F) {
      addVertexWithNormal(cp11, 0.0F, cm2, false);
      addVertex(cp11, h1);
      addVertex(cp21, 0.0F);
      addVertex(cp21, h1);
      endStrip();

      addVertexWithNormal(cp12, h1, cm2, true);
      addVertex(cp12, 0.0F);
      addVertex(cp22, h1);
      addVertex(cp22, 0.0F);
      endStrip();

      if (params.lineWidth > 0.0F) {
        double length = Utilities.getLength(x2, y2);
        Vector3f cm4 = new Vector3f((float)(-x2 / length), (float)(-y2 / length), 0.0F);

        addVertexWithNormal(cp11, 0.0F, cm4, false);
        addVertex(cp12, 0.0F);
        addVertex(cp11, h1);
        addVertex(cp12, h1);
        endStrip();

        addVertexWithNormal(cp22, 0.0F, cm4, true);
        addVertex(cp21, 0.0F);
        addVertex(cp22, h1);
        addVertex(cp21, h1);
        endStrip();
      }
    }

    // top and bottom faces
    if (params.lineWidth > 0.0F) {
      addVertexWithNormal(cp11, h1, cm1, false);
      addVertex(cp12, h1);
      addVertex(cp21, h1);
      addVertex(cp22, h1);
      endStrip();

      addVertexWithNormal(cp12, 0.0F, cm1, true);
      addVertex(cp11, 0.0F);
      addVertex(cp22, 0.0F);
      addVertex(cp21, 0.0F);
      endStrip();
    }

    float arrowSize1 = GraphicsUtils.arrowLength(params.beginArrowStyle, 2.0F * params.lineWidth, params.beginArrowLength, params.beginArrowWidth);

    float arrowSize2 = GraphicsUtils.arrowLength(params.endArrowStyle, 2.0F * params.lineWidth, params.endArrowLength, params.endArrowWidth);

    Vector3f l = new Vector3f((float)x2, (float)y2, (float)z2);
    float lineLength = l.length() + arrowSize1 + arrowSize2;
    l.normalize();

    if (params.beginArrowStyle != LineArrowStyle.ARROW_NONE) {
      Point3f p11 = new Point3f((float)x1, (float)y1, (float)z1);
      offsetPoint(p11, -arrowSize1 + params.beginArrowPosition * lineLength, l);
      addArrow(p11, l, h1, params.beginArrowLength, params.beginArrowWidth, params.lineWidth, params.beginArrowStyle);
    }

    if (params.endArrowStyle != LineArrowStyle.ARROW_NONE) {
      Point3f p21 = new Point3f((float)(x1 + x2), (float)(y1 + y2), (float)(z1 + z2));

      l.scale(-1.0F);
      offsetPoint(p21, -arrowSize2 + params.endArrowPosition * lineLength, l);
      addArrow(p21, l, h1, params.endArrowLength, params.endArrowWidth, params.lineWidth, params.endArrowStyle);
    }
  }

  /**
   * The callers pass the arrow length as lw, the arrow width as ll and the line width as width.
   * Styles other than filled or thin add no strips.
   */
  private void addArrow(Point3f p, Vector3f l, float h, float lw, float ll, float width, LineArrowStyle arrowStyle)
  {
    if (arrowStyle == LineArrowStyle.ARROW_FILLED)
      addFilledArrow(p, l, h, lw, ll, width);
    else if (arrowStyle == LineArrowStyle.ARROW_THIN)
      addThinArrow(p, l, h, lw, ll, width);
  }

  /**
   * Moves p in place by offset times d; d is not normalized here, so the distance scales with its
   * length.
   */
  private static void offsetPoint(Tuple3f p, float offset, Tuple3f d)
  {
    p.x += offset * d.x;
    p.y += offset * d.y;
    p.z += offset * d.z;
  }

  /**
   * Draws a chevron with two bars of half-width width from the tip p along each side of the head,
   * as ten four-vertex strips.
   */
  private void addThinArrow(Point3f p, Vector3f l, float h, float lw, float ll, float width)
  {
    // With arrow length lw = 3, arrow width ll = 2 and width = 1: w = 6 and aw = 2, so for l =
    // (1,0,0) the barb ends are p+(6,2) and p+(6,-2).
    float w = lw * 2.0F * width;
    float aw = ll * width;

    // Perpendicular to the line in the xy plane, rotated a quarter turn counterclockwise from l.
    Vector3f direction = new Vector3f(-l.y, l.x, 0.0F);

    Point3f p_left = new Point3f(p);
    offsetPoint(p_left, w, l);
    offsetPoint(p_left, aw, direction);
    Point3f p_right = new Point3f(p);
    offsetPoint(p_right, w, l);
    offsetPoint(p_right, -aw, direction);

    Vector3f l_left = new Vector3f(p_left);
    l_left.sub(p);
    l_left.normalize();

    Vector3f l_right = new Vector3f(p_right);
    l_right.sub(p);
    l_right.normalize();

    // Unit normal of the left barb in the xy plane; p_left1 and p_left2 are its outer and inner
    // edge ends at the barb's far end.
    Vector3f n_left = new Vector3f(-l_left.y, l_left.x, 0.0F);

    Point3f p_left1 = new Point3f(p_left);
    offsetPoint(p_left1, width, n_left);
    Point3f p_left2 = new Point3f(p_left);
    offsetPoint(p_left2, -width, n_left);

    Vector3f n_right = new Vector3f(l_right.y, -l_right.x, 0.0F);

    Point3f p_right1 = new Point3f(p_right);
    offsetPoint(p_right1, width, n_right);
    Point3f p_right2 = new Point3f(p_right);
    offsetPoint(p_right2, -width, n_right);

    // Distance along the axis from the tip to the joints where the barb edges meet: p_left1L
    // behind the tip and p_left1R ahead of it. In the example above dx = 2·1·3/2 = 3.
    float dx = 2.0F * width * lw / ll;

    Point3f p_left1L = new Point3f(p);
    offsetPoint(p_left1L, -dx, l);
    Point3f p_left1R = new Point3f(p);
    offsetPoint(p_left1R, dx, l);

    // Normal for the top faces, flipped below for the bottom; for l in the xy plane it is (0,0,1).
    Vector3f n_top = new Vector3f();
    n_top.cross(l, direction);

    // Four walls: outer and inner edges of the left barb, then outer and inner edges of the right
    // barb, each from z 0 to h.
    addVertexWithNormal(p_left1, 0.0F, n_left, false);
    addVertexWithNormal(p_left1L, 0.0F, n_left, false);

    addVertexWithNormal(p_left1, h, n_left, false);
    addVertexWithNormal(p_left1L, h, n_left, false);
    endStrip();

    addVertexWithNormal(p_left1R, 0.0F, n_left, true);
    addVertexWithNormal(p_left2, 0.0F, n_left, true);

    addVertexWithNormal(p_left1R, h, n_left, true);
    addVertexWithNormal(p_left2, h, n_left, true);
    endStrip();

    addVertexWithNormal(p_left1L, 0.0F, n_right, false);
    addVertexWithNormal(p_right1, 0.0F, n_right, false);
    addVertexWithNormal(p_left1L, h, n_right, false);
    addVertexWithNormal(p_right1, h, n_right, false);
    endStrip();

    addVertexWithNormal(p_right2, 0.0F, n_right, true);
    addVertexWithNormal(p_left1R, 0.0F, n_right, true);

    addVertexWithNormal(p_right2, h, n_right, true);
    addVertexWithNormal(p_left1R, h, n_right, true);
    endStrip();

    // Top and bottom caps of each barb as quads built from its two outer-end points and the two
    // axis joints.
    addVertexWithNormal(p_left1, h, n_top, false);
    addVertexWithNormal(p_left1L, h, n_top, false);
    addVertexWithNormal(p_left2, h, n_top, false);
    addVertexWithNormal(p_left1R, h, n_top, false);
    endStrip();

    addVertexWithNormal(p_right1, 0.0F, n_top, true);
    addVertexWithNormal(p_left1L, 0.0F, n_top, true);
    addVertexWithNormal(p_right2, 0.0F, n_top, true);
    addVertexWithNormal(p_left1R, 0.0F, n_top, true);
    endStrip();

    addVertexWithNormal(p_left1L, 0.0F, n_top, true);
    addVertexWithNormal(p_left1, 0.0F, n_top, true);
    addVertexWithNormal(p_left1R, 0.0F, n_top, true);
    addVertexWithNormal(p_left2, 0.0F, n_top, true);
    endStrip();

    addVertexWithNormal(p_left1L, h, n_top, false);
    addVertexWithNormal(p_right1, h, n_top, false);
    addVertexWithNormal(p_left1R, h, n_top, false);
    addVertexWithNormal(p_right2, h, n_top, false);
    endStrip();

    // Square end caps of both barbs, facing outward along each barb's own direction.
    addVertexWithNormal(p_right1, 0.0F, l_right, false);
    addVertexWithNormal(p_right2, 0.0F, l_right, false);
    addVertexWithNormal(p_right1, h, l_right, false);
    addVertexWithNormal(p_right2, h, l_right, false);
    endStrip();

    addVertexWithNormal(p_left2, 0.0F, l_left, false);
    addVertexWithNormal(p_left1, 0.0F, l_left, false);
    addVertexWithNormal(p_left2, h, l_left, false);
    addVertexWithNormal(p_left1, h, l_left, false);
    endStrip();
  }

  /**
   * Draws a solid triangular head with its tip at p and its base w ahead along l, as five
   * four-vertex strips.
   */
  private void addFilledArrow(Point3f p, Vector3f l, float h, float lw, float ll, float width)
  {
    Point3f p_top = new Point3f(p);
    p_top.z += h;

    float w = lw * 2.0F * width;
    float aw = ll * width;

    Vector3f direction = new Vector3f(-l.y, l.x, 0.0F);

    Point3f p_left = new Point3f(p);
    offsetPoint(p_left, w, l);
    offsetPoint(p_left, aw, direction);
    Point3f p_right = new Point3f(p);
    offsetPoint(p_right, w, l);
    offsetPoint(p_right, -aw, direction);

    // Side normals are perpendicular to each tip-to-corner edge and are not scaled to unit length.
    // With the corners at p+(6,±2) they are (-2,6,0) and (-2,-6,0), both pointing out of the
    // triangle.
    Vector3f n_left = new Vector3f(-(p_left.y - p.y), p_left.x - p.x, 0.0F);

    Vector3f n_right = new Vector3f(p_right.y - p.y, -(p_right.x - p.x), 0.0F);

    Vector3f n_top = new Vector3f();
    n_top.cross(l, direction);

    addVertexWithNormal(p_left, 0.0F, n_left, false);
    addVertexWithNormal(p, 0.0F, n_left, false);

    addVertexWithNormal(p_left, h, n_left, false);
    addVertexWithNormal(p, h, n_left, false);
    endStrip();

    addVertexWithNormal(p, 0.0F, n_right, false);
    addVertexWithNormal(p_right, 0.0F, n_right, false);

    addVertexWithNormal(p, h, n_right, false);
    addVertexWithNormal(p_right, h, n_right, false);
    endStrip();

    // Repeating p makes the second triangle of each cap strip degenerate, so each strip shows one
    // triangle.
    addVertexWithNormal(p_left, h, n_top, false);
    addVertexWithNormal(p, h, n_top, false);
    addVertexWithNormal(p_right, h, n_top, false);
    addVertexWithNormal(p, h, n_top, false);
    endStrip();

    addVertexWithNormal(p, 0.0F, n_top, true);
    addVertexWithNormal(p_left, 0.0F, n_top, true);
    addVertexWithNormal(p, 0.0F, n_top, true);
    addVertexWithNormal(p_right, 0.0F, n_top, true);
    endStrip();

    // Base wall across the two corners, facing along l, away from the tip.
    addVertexWithNormal(p_right, 0.0F, l, false);
    addVertexWithNormal(p_left, 0.0F, l, false);
    addVertexWithNormal(p_right, h, l, false);
    addVertexWithNormal(p_left, h, l, false);
    endStrip();
  }

  /**
   * Does the texture step of buildGeometry on its own, allocating buffers only when none exist.
   */
  private void updateTexture(LineParams params, TextureLoader textureLoader)
  {
    if (!(params.fill instanceof Texture)) {
      this.textureCoords = ((float[][])null);
    }
    else {
      if (this.textureCoords == null) {
        this.textureCoords = new float[][] { new float[this.vertexCount << 1], new float[this.vertexCount * 3] };
      }

      TextureSet ts = textureLoader.loadEntry((Texture)params.fill);
      GeometryUtil.buildRibbonGeometry(this.textureCoords[0], this.textureCoords[1], ts.scaleU, ts.scaleV, this.vertices, this.stripLengths, this.stripIndex);
    }
  }

  private void addVertex(Point3f p, float z)
  {
    addVertexWithNormal(p, z, null, false);
  }

  /**
   * Stores position (p.x, p.y, p.z + z) at the vertex cursor. A write past the capacity set in
   * buildGeometry throws ArrayIndexOutOfBoundsException.
   */
  private void addVertexWithNormal(Point3f p, float z, Vector3f n, boolean flip)
  {
    int vertexPos = this.vertexIndex * 3;
    this.vertices[vertexPos] = p.x;
    this.vertices[(vertexPos + 1)] = p.y;
    this.vertices[(vertexPos + 2)] = (p.z + z);

    // Negating n when flip is set lets one vector serve two opposite faces.
    if (n != null) {
      this.normals[vertexPos] = (flip ? -n.x : n.x);
      this.normals[(vertexPos + 1)] = (flip ? -n.y : n.y);
      this.normals[(vertexPos + 2)] = (flip ? -n.z : n.z);
    }
    else {
      // without a normal, the previous vertex's normal is reused
      this.normals[vertexPos] = this.normals[(vertexPos - 3)];
      this.normals[(vertexPos + 1)] = this.normals[(vertexPos - 2)];
      this.normals[(vertexPos + 2)] = this.normals[(vertexPos - 1)];
    }
    this.vertexIndex += 1;
  }

  /**
   * Only counts strips; their lengths are the preset fours in stripLengths.
   */
  private void endStrip() {
    this.stripIndex += 1;
  }

  @Override
  public final void updateNodeBoundsChanges(Object node)
  {
    if (node == null) {
      return;
    }
    if (node == this.geometry)
    {
      // Only the first vertexIndex vertices and stripIndex strips are used, so capacity slots for
      // skipped walls, caps or arrows are not drawn.
      this.geometry.setVertices(3, this.vertices, this.vertexIndex);
      this.geometry.setStripCount(this.stripLengths, this.stripIndex);
    }

    super.updateNodeBoundsChanges(node);
  }

  @Override
  public final void updateNodeDataChanges(Object node)
  {
    if (node == null) {
      return;
    }
    if (node == this.geometry)
    {
      this.geometry.setNormals(this.normals);

      // Without a Texture fill, the inherited empty index and matrix constants are passed instead
      // of coordinate arrays.
      this.geometry.setTextureCoordinates(this.textureCoords != null ? EXTENDED_INDICES : EMPTY_INTS, this.textureCoords != null ? this.textureCoords : EMPTY_MATRICES);
    }
    else if ((node == this.shape) &&
      (this.child != null)) {
      this.shape.setAppearance(this.child.getAppearance());
    }

    super.updateNodeDataChanges(node);
  }
}

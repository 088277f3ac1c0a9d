/*
 * Builds and refreshes the triangle geometry of an elliptical ring with height, split into three
 * shapes: strips for the ring band, which take child's appearance, plus a wall strip and
 * front/back cap fans for the solid filled by outerFill, which take lightSource's appearance. That
 * solid's rim follows the band's inner edge, or the ellipse itself when the band is hidden.
 * buildGeometry sizes the buffers from RingParams. rebuildGeometry then fills vertices, normals
 * and raw texture coordinates through addSegmentQuads and addFanSegment, and applyTextures scales
 * those coordinates in place. The filled arrays and counts stay in fields and reach the aviatrix3d
 * geometry only in updateNodeBoundsChanges and updateNodeDataChanges, which match the userData
 * object against each array or shape.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.events.RingParams;
import com.xj.anylogic.engine.presentation.Texture;

import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.SceneGraphObject;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleFanArray;
import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * 3D Ring visualization element.
 */
class RingNode extends LightingElement {

    /**
     * Normal of the band's top faces; the bottom faces use its negation.
     */
    static final Vector3f AXIS_Z = new Vector3f(0, 0, 1);

    /**
     * Ring band: up to four strips of equal length stored back to back (top, bottom, outer wall,
     * inner wall). innerVertexCount counts filled vertices, while innerStripLength counts strips,
     * not vertices.
     */
    private Shape3D innerShape;
    TriangleStripArray innerStrips;
    float[] innerVertices;
    int[] innerStripCounts;
    float[] innerNormals;
    /**
     * When non-null, [0] holds two texture values per vertex and [1] three values per vertex; null
     * means untextured.
     */
    float[][] innerTexCoords = null;
    int innerVertexCount;
    int innerStripLength;

    /**
     * Side wall of the outer-filled solid: a single strip alternating top and bottom vertices
     * around the rim.
     */
    private Shape3D outerShape;
    TriangleStripArray outerStrips;
    float[] outerVertices;
    int[] outerStripCounts;
    float[] outerNormals;
    float[][] outerTexCoords = null;
    int outerVertexCount;
    int outerStripCount;

    /**
     * Front (z = height) and back (z = 0) caps; each fan is an apex followed by segments+1 rim
     * vertices, and the back fan is stored after the front one.
     */
    private Shape3D fanShape;
    TriangleFanArray fanArray;
    float[] fanVertices;
    int[] fanCounts;
    float[] fanNormals;
    float[][] fanTexCoords = null;
    int fanVertexCount;
    int fanCount;

    /**
     * Creates the wall and cap shapes on the first call and attaches them as children; afterwards
     * it only grows vertex and normal arrays that are too short, so buffers never shrink and the
     * count arrays keep their first size. buildGeometry passes 2*(segments+1) wall vertices and
     * 2*(segments+2) cap vertices; segments 4 gives 10 and 12 vertices, i.e. 30 and 36 floats.
     */
    final void allocateBuffers(int innerStripVertexCount, int innerStripCountCount, int outerStripVertexCount, int outerStripCountCount, boolean allocateTexCoords) {
        int vertexCoordCount = innerStripVertexCount * 3;
        int texCoordCount = innerStripVertexCount * 2;
        if (outerShape == null) {
            outerShape = new Shape3D();
            outerStrips = new TriangleStripArray();
            outerVertices = new float[vertexCoordCount];
            outerNormals = new float[vertexCoordCount];
            outerStripCounts = new int[innerStripCountCount];
            // If lightSource does not exist yet, initLight later re-notifies the shape so that
            // updateNodeDataChanges applies the appearance.
            if (lightSource != null) {
                outerShape.setAppearance(lightSource.getAppearance());
            }
            outerShape.setGeometry(outerStrips);
            addChild(outerShape);
        } else if (outerVertices.length < vertexCoordCount) {
            outerVertices = new float[vertexCoordCount];
            outerNormals = new float[vertexCoordCount];
        }
        int circleVertexCount = outerStripVertexCount * 3;
        int circleVertexCountForTexture = outerStripVertexCount * 2;
        if (fanShape == null) {
            fanShape = new Shape3D();
            fanArray = new TriangleFanArray();
            fanVertices = new float[circleVertexCount];
            fanNormals = new float[circleVertexCount];
            fanCounts = new int[2];  // front and back fans
            if (lightSource != null) {
                fanShape.setAppearance(lightSource.getAppearance());
            }
            fanShape.setGeometry(fanArray);
            addChild(fanShape);
        } else if (fanVertices.length < circleVertexCount) {
            fanVertices = null;
            fanVertices = new float[circleVertexCount];
            fanNormals = null;
            fanNormals = new float[circleVertexCount];
        }
        if (allocateTexCoords) {
            // Only the two-per-vertex array's length is checked; the three-per-vertex array is
            // always replaced together with it.
            if (outerTexCoords == null || outerTexCoords[0].length < texCoordCount) {
                outerTexCoords = new float[][]{new float[texCoordCount], new float[vertexCoordCount]};
            }
            if (fanTexCoords == null || fanTexCoords[0].length < circleVertexCountForTexture) {
                fanTexCoords = new float[][]{new float[circleVertexCountForTexture], new float[circleVertexCount]};
            }
        } else {
            // Dropping the arrays makes updateNodeDataChanges pass EMPTY_INTS/EMPTY_MATRICES and
            // makes applyTextures skip the outer scaling.
            outerTexCoords = null;
            fanTexCoords = null;
        }
    }

    /**
     * Same grow-only scheme for the band, sized for four strips of 2*(segments+1) vertices each,
     * 8*(segments+1) in total, even when only three strips are used.
     */
    final void allocateInnerBuffers(int innerStripVertexCount, int innerStripCountCount, boolean allocateTexCoords) {
        int vertexCoordCount = innerStripVertexCount * 3;
        int texCoordCount = innerStripVertexCount * 2;
        if (innerShape == null) {
            innerShape = new Shape3D();
            innerStrips = new TriangleStripArray();
            innerVertices = new float[vertexCoordCount];
            innerNormals = new float[vertexCoordCount];
            innerStripCounts = new int[innerStripCountCount];
            // The band takes its appearance from child rather than lightSource; if child is
            // created later, onChildCreated triggers the update.
            if (child != null) {
                innerShape.setAppearance(child.getAppearance());
            }
            innerShape.setGeometry(innerStrips);
            addChild(innerShape);
        } else if (innerVertices.length < vertexCoordCount) {
            innerVertices = null;
            innerVertices = new float[vertexCoordCount];
            innerNormals = null;
            innerNormals = new float[vertexCoordCount];
        }
        if (allocateTexCoords) {
            if (innerTexCoords == null || innerTexCoords[0].length < texCoordCount) {
                innerTexCoords = new float[][]{new float[texCoordCount], new float[vertexCoordCount]};
            }
        } else {
            innerTexCoords = null;
        }
    }

    /**
     * Sends data notifications for the wall and cap shapes so that updateNodeDataChanges re-reads
     * lightSource's appearance.
     */
    @Override
    final void initLight() {
        if (outerShape != null) {
            notifyDataChanged(outerShape);
        }
        if (fanShape != null) {
            notifyDataChanged(fanShape);
        }
    }

    /**
     * Re-applies the child appearance to the inner shape.
     */
    @Override
    final void onChildCreated() {
        // A band that was never allocated is skipped; allocateInnerBuffers sets the appearance
        // itself when it creates the shape.
        if (innerShape != null) {
            notifyDataChanged(innerShape);
        }
    }

    /**
     * Allocates what the current fills need, refills every array, then sends both bounds and data
     * notifications so counts, vertices, normals and texture coordinates reach the scene graph.
     */
    void buildGeometry(RingParams p, TextureLoader loader) {
        if (EngineHelpers.isNonNullPaint(p.innerFill)) {
            allocateInnerBuffers((p.segments + 1) << 3, 4, p.innerFill instanceof Texture);
        }
        if (EngineHelpers.isNonNullPaint(p.outerFill)) {
            allocateBuffers((p.segments + 1) << 1, 1, (p.segments + 2) << 1, 2, p.outerFill instanceof Texture);
        }
        rebuildGeometry(p, loader);
        // Shapes created by an earlier build are notified even when their fill is now absent;
        // rebuildGeometry has reset their counts to zero, so they are emptied rather than left
        // stale.
        if (innerStrips != null) {
            notifyGeometryChanged(innerStrips);
            notifyDataChanged(innerStrips);
        }
        // fanArray is created together with outerStrips, so checking one covers both.
        if (outerStrips != null) {
            notifyGeometryChanged(outerStrips);
            notifyDataChanged(outerStrips);
            notifyGeometryChanged(fanArray);
            notifyDataChanged(fanArray);
        }
    }

    /**
     * Samples the ellipse at segments evenly spaced angles and derives band and rim points from
     * each. It then adds one closing sample at angle 2π equal to the first, so each strip wraps
     * around.
     */
    private void rebuildGeometry(RingParams p, TextureLoader loader) {
        innerVertexCount = 0;
        innerStripLength = 0;
        outerVertexCount = 0;
        outerStripCount = 0;
        fanVertexCount = 0;
        fanCount = 0;

        boolean innerVisible = EngineHelpers.isNonNullPaint(p.innerFill);
        boolean outerVisible = EngineHelpers.isNonNullPaint(p.outerFill);
        if (!innerVisible && !outerVisible) {
            return;
        }

        float height = (float) p.height;
        int segments = p.segments;
        int segmentsp1 = segments + 1;
        final double thickness = p.thickness;
        final double radiusx = p.radiusX;
        final double radiusy = p.radiusY;
        final double radiusxSq = radiusx * radiusx;
        final double radiusySq = radiusy * radiusy;
        // A cardinal band is thinner than both radii, so it has a hole. Otherwise its inner edge
        // collapses to the centre and no inner wall is built. E.g. radii 4 and 2 with thickness 1
        // is cardinal; with thickness 2 it is not.
        final boolean isCardinal = radiusx > thickness && radiusy > thickness;

        // A band without a hole leaves no room for the outer-filled solid, whose rim follows the
        // band's inner edge, so that solid is dropped.
        if (!isCardinal && innerVisible)
            outerVisible = false;

        // x of the closing sample's rim point: the band's inner edge when the band is drawn,
        // otherwise the ellipse itself.
        final float radiusx1 = innerVisible ? (float) (radiusx - thickness) : (float) radiusx;
        final float radiusx2 = (float) (radiusx + thickness);
        final float radiusy1 = 0f;
        final float radiusy2 = 0f;
        final float z1 = 0f;
        final float z2 = height;

        // close frontside and backside
        if (outerVisible) {
            float[] vrt2 = fanVertices;
            float[] nrm2 = fanNormals;
            vrt2[0] = 0f; vrt2[1] = 0f; vrt2[2] = height; // front apex
            nrm2[0] = 0f; nrm2[1] = 0f; nrm2[2] = 1f;
            fanVertexCount = 1;
            // The back apex sits at vertex segments+2, right after the front apex and its
            // segments+1 rim vertices; segments 4 puts it at vertex 6, float 18.
            int ofs2 = (segmentsp1 + 1) * 3;
            vrt2[ofs2] = 0f; vrt2[ofs2 + 1] = 0f; vrt2[ofs2 + 2] = 0f; // back apex
            nrm2[ofs2] = 0f; nrm2[ofs2 + 1] = 0f; nrm2[ofs2 + 2] = -1f;
            fanVertexCount++;
            if (fanTexCoords != null) {
                float[] tex2 = fanTexCoords[0];
                float[] avt2 = fanTexCoords[1];
                ofs2 = (segmentsp1 + 1) << 1;
                tex2[ofs2] = 0; tex2[ofs2 + 1] = 0;
                tex2[0] = 0; tex2[1] = 0; // frontside
                ofs2 = (segmentsp1 + 1) * 3;
                avt2[0] = 1;
                avt2[ofs2] = -1; avt2[ofs2 + 2] = 0; avt2[ofs2 + 1] = 0;
                avt2[2] = 0; avt2[1] = 0;
            }
        }

        // points on the axes used when the inner contour crosses an axis
        double x0, y0;

        {
            // x0 and y0 replace an inner point that was pushed across an axis. E.g. radiusX 4,
            // radiusY 2, thickness 1: tmp = (4-1)*(16-4) = 36, so x0 = 6/2 = 3. For y0, tmp =
            // (16-1)*(4-16) is negative, so y0 = 2-1 = 1.
            double tmp = (radiusySq - thickness * thickness) * (radiusxSq - radiusySq);
            if (tmp > 0)
                x0 = Math.sqrt(tmp) / radiusy;
            else
                x0 = radiusx - thickness;
        }

        {
            double tmp = (radiusxSq - thickness * thickness) * (radiusySq - radiusxSq);
            if (tmp > 0)
                y0 = Math.sqrt(tmp) / radiusx;
            else
                y0 = radiusy - thickness;
        }

        double prevx = 0d, prevy = 0d;
        float prevlx = 0f, ll = 0f;
        double prevrxd = 0d, prevryd = 0d;

        for (int i = 0; i < segments; i++) {

            double alpha = i * (2 * Math.PI) / segments;
            double sinalpha = Math.sin(alpha);
            double cosalpha = Math.cos(alpha);
            double rxd = radiusx * cosalpha;
            double ryd = radiusy * sinalpha;
            // (radiusY²·x, radiusX²·y) is parallel to the ellipse's outward normal at (x, y). Once
            // normalised, it offsets the point by thickness inward and outward and also serves as
            // the wall normal.
            double rgx = radiusySq * rxd;
            double rgy = radiusxSq * ryd;
            double rgl = Utilities.getLength(rgx, rgy);
            double rgxl = rgx / rgl;
            double rgyl = rgy / rgl;
            double drx = rgxl * thickness;
            double dry = rgyl * thickness;

            float rx1 = 0f;
            float ry1 = 0f;
            if (innerVisible) {
                if (isCardinal) {
                    rx1 = (float) (rxd - drx);
                    ry1 = (float) (ryd - dry);
                    // If subtracting the offset flips the sign of y, the inner point is snapped
                    // onto the x axis at ±x0; the next test does the same for x, using y0.
                    if (ryd > 0 != ry1 > 0) { // limit edges
                        ry1 = 0;
                        rx1 = (float) (x0 * Math.signum(rxd));
                    }
                    if (rxd > 0 != rx1 > 0) { // limit edges
                        rx1 = 0;
                        ry1 = (float) (y0 * Math.signum(ryd));
                    }
                    // ll accumulates the running length of the inner edge and becomes the u
                    // coordinate of the inner wall and of the wall strip.
                    if (innerTexCoords != null) {
                        ll = (float) (ll + Utilities.getLength(rx1 - prevx, ry1 - prevy));
                    }
                }
                float rx2 = (float) (rxd + drx);
                float ry2 = (float) (ryd + dry);
                if (innerTexCoords != null) {
                    // prevlx accumulates the running length of the outer edge and is used as u on
                    // the band's outer wall.
                    prevlx = (float) (prevlx + Utilities.getLength(rx2 - prevrxd, ry2 - prevryd));
                }
                addSegmentQuads(rx1, ry1, rx2, ry2, z1, z2, AXIS_Z, (float) rgxl, (float) rgyl, isCardinal,
                                i, segmentsp1, ll, prevlx);
                prevrxd = rx2;
                prevryd = ry2;
            } else {
                // With the band hidden, the ellipse point itself forms the rim of the outer-filled
                // solid.
                rx1 = (float) rxd;
                ry1 = (float) ryd;
                if (outerTexCoords != null) {
                    ll = (float) (ll + Utilities.getLength(rx1 - prevx, ry1 - prevy));
                }
            }

            if (outerVisible) {
                // faces: circle
                addFanSegment(rx1, ry1, z2, (float) rgxl, (float) rgyl, i, segmentsp1, ll);
            }

            prevx = rx1;
            prevy = ry1;
        }

        // The closing sample repeats the angle-0 point but keeps adding to ll and prevlx, so the
        // seam gets u equal to the full perimeter rather than 0.
        float rx1 = radiusx1;
        float ry1 = radiusy1;

        if (outerTexCoords != null || innerTexCoords != null) {
            ll = (float) (ll + Utilities.getLength(rx1 - prevx, ry1 - prevy));
            if (innerTexCoords != null) {
                // radiusx + thickness is again the outer point at angle 0.
                prevlx = (float) (prevlx + Utilities.getLength(radiusx + thickness - prevrxd, 0 - prevryd));
            }
        }

        if (innerVisible) {
            // (1, 0) is the ellipse normal at angle 0.
            addSegmentQuads(rx1, ry1, radiusx2, radiusy2, z1, z2, AXIS_Z, (float) 1, (float) 0, isCardinal, segments, segmentsp1, ll, prevlx);
        }

        if (outerVisible) {
            addFanSegment(rx1, ry1, z2, 1f, 0f, segments, segmentsp1, ll);
        }

        // Each strip holds segments+1 vertex pairs; segments 4 gives strips of 10 vertices, four
        // of them when cardinal and three otherwise.
        if (innerVisible) {
            int stripLength = segmentsp1 << 1;
            innerStripCounts[0] = stripLength;
            innerStripCounts[1] = stripLength;
            innerStripCounts[2] = stripLength;
            if (isCardinal) {
                innerStripCounts[3] = innerStripCounts[2];
            }
            innerStripLength = isCardinal ? 4 : 3;
        }

        if (outerVisible) {
            // One wall strip of 2*(segments+1) vertices and two fans of segments+2 vertices each
            // (apex plus rim); segments 4 gives 10, 6 and 6.
            outerStripCounts[0] = (segmentsp1 << 1);
            outerStripCount = 1;

            // front and back fans
            fanCounts[0] = fanCounts[1] = segmentsp1 + 1;
            fanCount = 2;
        }

        // update texture coords
        applyTextures(p, loader);
    }

    /**
     * Multiplies the raw model-space coordinates written during the rebuild by the texture's scale
     * factors, in place. It must therefore run exactly once after each rebuild, since a second
     * call scales again. Only the two-per-vertex arrays are changed.
     */
    final void applyTextures(RingParams p, TextureLoader loader) {
        if (innerTexCoords != null) {
            TextureSet ts = loader.loadEntry((Texture) p.innerFill);
            float[] texc = innerTexCoords[0];
            scaleTexCoords(texc, ts.scaleU, ts.scaleV);
        }
        // Wall and caps share outerFill's texture, and allocateBuffers creates or drops their
        // arrays together.
        if (outerTexCoords != null && fanTexCoords != null) {
            TextureSet ts = loader.loadEntry((Texture) p.outerFill);
            float[] texc = outerTexCoords[0];
            scaleTexCoords(texc, ts.scaleU, ts.scaleV);
            texc = fanTexCoords[0];
            scaleTexCoords(texc, ts.scaleU, ts.scaleV);
        }
    }

    /**
     * Even indices are u and odd ones are v; (2, 3) with scales 0.5 and 0.25 becomes (1, 0.75).
     */
    private static void scaleTexCoords(float[] texc, float ua, float va) {
        for (int i = 0; i < texc.length; i += 2) {
            texc[i + 0] = texc[i + 0] * ua;
            texc[i + 1] = texc[i + 1] * va;
        }
    }

    /**
     * Writes sample i into each band strip at vertex i*2 plus strip number times stripLength. Here
     * segments is the pair count per strip, which the caller passes as segments+1. E.g. 5 pairs
     * gives stripLength 10; for i 2, top is at vertex 4, bottom at 14 (float 42, texture 28),
     * outer wall at 24 and inner wall at 34.
     */
    final void addSegmentQuads(float rx1, float ry1,
                               float rx2, float ry2,
                               float z1, float z2,
                               Vector3f n1, float nx, float ny,
                               boolean isCardinal, int i, int segments, float ll, float prevlx) {
        // [0] receives planar x/y for the top and bottom and arc length with height for the walls.
        // [1] receives a fixed three-value entry per face: (1,0,0) top, (-1,0,0) bottom, (0,0,1)
        // outer wall, (0,0,-1) inner wall.
        float[] texa = innerTexCoords != null ? innerTexCoords[0] : null;
        float[] avta = innerTexCoords != null ? innerTexCoords[1] : null;
        // number of vertices in each strip
        final int stripLength = segments << 1;
        final int i2 = i << 1;

        final float n1x = n1.x;
        final float n1y = n1.y;
        final float n1z = n1.z;

        // top side
        int ofs = i * 6;
        {
            innerVertices[ofs] = rx1;
            innerNormals[ofs++] = n1x;
            innerVertices[ofs] = ry1;
            innerNormals[ofs++] = n1y;
            innerVertices[ofs] = z2;
            innerNormals[ofs++] = n1z;
            innerVertices[ofs] = rx2;
            innerNormals[ofs++] = n1x;
            innerVertices[ofs] = ry2;
            innerNormals[ofs++] = n1y;
            innerVertices[ofs] = z2;
            innerNormals[ofs] = n1z;
            innerVertexCount += 2;
            if (texa != null) {
                ofs = i << 2;
                texa[ofs++] = rx1; texa[ofs++] = ry1;
                texa[ofs++] = rx2; texa[ofs] = ry2;
                ofs = i * 6;
                avta[ofs++] = 1; avta[ofs++] = 0; avta[ofs++] = 0;
                avta[ofs++] = 1; avta[ofs++] = 0; avta[ofs] = 0;
            }
        }

        // bottom side
        ofs = (i2 + stripLength) * 3;
        {
            // Bottom pairs are stored outer-then-inner with the normal negated, which reverses the
            // strip's winding so it faces down; texture x is mirrored.
            innerVertices[ofs] = rx2;
            innerNormals[ofs++] = -n1x;
            innerVertices[ofs] = ry2;
            innerNormals[ofs++] = -n1y;
            innerVertices[ofs] = z1;
            innerNormals[ofs++] = -n1z;
            innerVertices[ofs] = rx1;
            innerNormals[ofs++] = -n1x;
            innerVertices[ofs] = ry1;
            innerNormals[ofs++] = -n1y;
            innerVertices[ofs] = z1;
            innerNormals[ofs] = -n1z;
            innerVertexCount += 2;
            if (texa != null) {
                ofs = (i2 + stripLength) << 1;
                texa[ofs++] = -rx2; texa[ofs++] = ry2;
                texa[ofs++] = -rx1; texa[ofs] = ry1;
                ofs = (i2 + stripLength) * 3;
                avta[ofs++] = -1; avta[ofs++] = 0; avta[ofs++] = 0;
                avta[ofs++] = -1; avta[ofs++] = 0; avta[ofs] = 0;
            }
        }

        // outer wall
        ofs = (i2 + stripLength * 2) * 3;
        {
            // Outer wall pairs are top then bottom at the outer point, with the in-plane normal
            // (nx, ny, 0).
            innerVertices[ofs] = rx2;
            innerNormals[ofs++] = nx;
            innerVertices[ofs] = ry2;
            innerNormals[ofs++] = ny;
            innerVertices[ofs] = z2;
            innerNormals[ofs++] = 0;
            innerVertices[ofs] = rx2;
            innerNormals[ofs++] = nx;
            innerVertices[ofs] = ry2;
            innerNormals[ofs++] = ny;
            innerVertices[ofs] = z1;
            innerNormals[ofs] = 0;
            innerVertexCount += 2;
            if (texa != null) {
                ofs = (i2 + stripLength * 2) << 1;
                texa[ofs++] = prevlx; texa[ofs++] = z2;
                texa[ofs++] = prevlx; texa[ofs] = z1;
                ofs = (i2 + stripLength * 2) * 3;
                avta[ofs++] = 0; avta[ofs++] = 0; avta[ofs++] = 1;
                avta[ofs++] = 0; avta[ofs++] = 0; avta[ofs] = 1;
            }
        }

        // Only a band with a hole gets an inner wall; its pairs run bottom then top with the
        // normal reversed, so they face the centre.
        if (isCardinal) {

            // inner wall
            ofs = (i2 + stripLength * 3) * 3;
            {
                innerVertices[ofs] = rx1;
                innerNormals[ofs++] = -nx;
                innerVertices[ofs] = ry1;
                innerNormals[ofs++] = -ny;
                innerVertices[ofs] = z1;
                innerNormals[ofs++] = 0;
                innerVertices[ofs] = rx1;
                innerNormals[ofs++] = -nx;
                innerVertices[ofs] = ry1;
                innerNormals[ofs++] = -ny;
                innerVertices[ofs] = z2;
                innerNormals[ofs] = 0;
                innerVertexCount += 2;
                if (texa != null) {
                    ofs = (i2 + stripLength * 3) << 1;
                    texa[ofs++] = ll; texa[ofs++] = z1;
                    texa[ofs++] = ll; texa[ofs] = z2;
                    ofs = (i2 + stripLength * 3) * 3;
                    avta[ofs++] = 0; avta[ofs++] = 0; avta[ofs++] = -1;
                    avta[ofs++] = 0; avta[ofs++] = 0; avta[ofs] = -1;
                }
            }
        }
    }

    /**
     * Adds sample i to the outer-filled solid: a top/bottom pair on the wall strip (z2 and 0),
     * front-fan rim vertex i+1, and one back-fan rim vertex.
     */
    final void addFanSegment(float rx1, float ry1, float z2, float nx, float ny, int i, int segments, float ll) {
        // side wall
        int ofs = i * 6;
        {
            outerVertices[ofs] = rx1;
            outerNormals[ofs++] = nx;
            outerVertices[ofs] = ry1;
            outerNormals[ofs++] = ny;
            outerVertices[ofs] = z2;
            outerNormals[ofs++] = 0;
            outerVertices[ofs] = rx1;
            outerNormals[ofs++] = nx;
            outerVertices[ofs] = ry1;
            outerNormals[ofs++] = ny;
            outerVertices[ofs] = 0;
            outerNormals[ofs] = 0;
            outerVertexCount += 2;
            if (outerTexCoords != null) {
                float[] tex = outerTexCoords[0];
                float[] avt = outerTexCoords[1];
                int texofs = i << 2;
                tex[texofs++] = ll; tex[texofs++] = z2;
                tex[texofs++] = ll; tex[texofs] = 0;
                texofs = i * 6;
                avt[texofs++] = 0; avt[texofs++] = 0; avt[texofs++] = 1;
                avt[texofs++] = 0; avt[texofs++] = 0; avt[texofs] = 1;
            }
        }

        // front face
        ofs = (i + 1) * 3;
        {
            fanVertices[ofs] = rx1;
            fanNormals[ofs++] = 0f;
            fanVertices[ofs] = ry1;
            fanNormals[ofs++] = 0f;
            fanVertices[ofs] = z2;
            fanNormals[ofs] = 1f;
            fanVertexCount++;
            if (fanTexCoords != null) {
                float[] tex = fanTexCoords[0];
                float[] avt = fanTexCoords[1];
                int texofs = (i + 1) << 1;
                tex[texofs] = rx1; tex[texofs + 1] = ry1;
                texofs = (i + 1) * 3;
                avt[texofs++] = 1; avt[texofs++] = 0; avt[texofs] = 0;
            }
        }

        // back face, filled in reverse order
        int backIndex = ((segments + 1) << 1) - 1 - i;
        // Back rim indices run downward from the end of the array, so the back fan winds opposite
        // to the front. With 5 pairs per strip, i 0 lands at vertex 11 and i 4 at vertex 7, just
        // after the back apex at 6.
        ofs = backIndex * 3;
        {
            fanVertices[ofs] = rx1;
            fanNormals[ofs++] = 0f;
            fanVertices[ofs] = ry1;
            fanNormals[ofs++] = 0f;
            fanVertices[ofs] = 0f;
            fanNormals[ofs] = -1f;
            fanVertexCount++;
            if (fanTexCoords != null) {
                float[] tex = fanTexCoords[0];
                float[] avt = fanTexCoords[1];
                int texofs = backIndex << 1;
                // Back-cap texture x is mirrored, like the band's bottom face.
                tex[texofs] = -rx1; tex[texofs + 1] = ry1;
                texofs = backIndex * 3;
                avt[texofs++] = -1; avt[texofs++] = 0; avt[texofs] = 0;
            }
        }
    }

    /**
     * Answers the bounds notifications sent in buildGeometry: hands the current vertex array,
     * vertex count and strip or fan counts to the geometry that userData identifies. Null userData
     * returns without reaching super.
     */
    @Override
    public final void updateNodeBoundsChanges(Object userData) {
        if (userData == null) {
            return;
        }

        if (userData == innerStrips) {
            innerStrips.setVertices(3, innerVertices, innerVertexCount);
            innerStrips.setStripCount(innerStripCounts, innerStripLength);
        } else if (userData == outerStrips) {
            outerStrips.setVertices(3, outerVertices, outerVertexCount);
            outerStrips.setStripCount(outerStripCounts, outerStripCount);
        } else if (userData == fanArray) {
            fanArray.setVertices(3, fanVertices, fanVertexCount);
            fanArray.setFanCount(fanCounts, fanCount);
        }

        super.updateNodeBoundsChanges(userData);
    }

    /**
     * For geometry objects, pushes normals and texture coordinates, or the empty constants when
     * texturing is off. For shapes, re-reads the appearance from child or lightSource, which is
     * how initLight and onChildCreated take effect.
     */
    @Override
    public final void updateNodeDataChanges(Object userData) {
        if (userData == null) {
            return;
        }

        if (userData == innerStrips) {
            innerStrips.setNormals(innerNormals);
            innerStrips.setTextureCoordinates(innerTexCoords != null ? EXTENDED_INDICES : EMPTY_INTS,
                                              innerTexCoords != null ? innerTexCoords : EMPTY_MATRICES);
        } else if (userData == outerStrips) {
            outerStrips.setNormals(outerNormals);
            outerStrips.setTextureCoordinates(outerTexCoords != null ? EXTENDED_INDICES : EMPTY_INTS,
                                              outerTexCoords != null ? outerTexCoords : EMPTY_MATRICES);
        } else if (userData == fanArray) {
            fanArray.setNormals(fanNormals);
            fanArray.setTextureCoordinates(fanTexCoords != null ? EXTENDED_INDICES : EMPTY_INTS,
                                           fanTexCoords != null ? fanTexCoords : EMPTY_MATRICES);
        } else if (userData == innerShape) {
            if (child != null) {
                innerShape.setAppearance(child.getAppearance());
            }
        } else if (userData == outerShape) {
            if (lightSource != null) {
                outerShape.setAppearance(lightSource.getAppearance());
            }
        } else if (userData == fanShape) {
            if (lightSource != null) {
                fanShape.setAppearance(lightSource.getAppearance());
            }
        }
        super.updateNodeDataChanges(userData);
    }

}

/*
 * Turns a curve of line and arc segments into triangle-strip vertex, normal and index arrays, with
 * optional texture coordinates. setCurve calls buildCurve. buildCurve first counts the segments to
 * size the arrays. It then writes each line as one piece and each arc twice, as segmentsPerCircle
 * pieces per pass. Next come the joins between neighbouring segments and, for an open curve, two
 * end caps. Every piece is loaded into the shared lineBuilder and written at indexOffset, which
 * each step advances. setTexture reads the arrays that setCurve built, and applyTexCoords hands
 * its result, or empty constants, to the strip geometry.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.MarkupSegmentArc;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Paint;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * Builds triangle-strip mesh geometry along a curve made of line and arc segments
 */
public class CurveMeshBuilder {

    /**
     * Number of pieces in each arc pass; buildCurve reads it when sizing the arrays and addArc
     * reads it when filling them, so both must see the same value.
     */
    public static int segmentsPerCircle = 20;

    public static float defaultRadius = 20;
    public static float defaultThickness = 10;
    /**
     * Holds temporary vertex data between method calls
     */
    protected QuadGeometry lineBuilder = new QuadGeometry();
    /**
     * Holds temporary arc data between method calls to reduce allocation
     */
    protected ArcParams arcBuilder = new ArcParams();
    protected Vector3f scratchA = new Vector3f();
    protected Vector3f scratchB = new Vector3f();
    protected Vector3f scratchC = new Vector3f();
    /**
     * The coordinate data for the model, three values per vertex
     */
    float[] vertices;
    /**
     * The normals for the model, three values per vertex
     */
    float[] normals;
    /**
     * The strip index data for the model
     */
    int[] indices;
    /**
     * The number of entries in `indices`
     */
    int indexCount;
    /**
     * The number of vertices the arrays are sized for
     */
    int vertexCount;
    /**
     * The current write offset, advanced by the count each build step reports or writes
     */
    protected int indexOffset = 0;
    /**
     * Two arrays filled by setTexture, holding two values per vertex and three values per vertex;
     * null when no texture applies.
     */
    private float[][] texCoords = null;

    /**
     * Clears the texture coordinates unless the paint is a Texture and geometry has been built;
     * otherwise it loads the texture entry and derives coordinates from the built vertices and
     * indices, scaled by the entry's U and V scale.
     */
    public final void setTexture(Paint paint, TextureLoader textureCache) {

        if (!(paint instanceof Texture) || vertices == null || vertexCount == 0) {
            texCoords = null;
            return;
        }
        // The coordinate arrays are allocated once, sized from vertexCount at that moment, and
        // reused on later calls.
        if (texCoords == null) {
            texCoords = new float[][]{
                    new float[vertexCount << 1]
                    , new float[vertexCount * 3]
            };
        }

        TextureSet tex = textureCache.loadEntry((Texture) paint);

        GeometryUtil.buildRibbonGeometry(texCoords[0], texCoords[1], tex.scaleU, tex.scaleV, vertices, indices, indexCount);
    }

    public final void applyTexCoords(TriangleStripArray geom) {

        // With no texture coordinates, empty index and array constants are passed, so the geometry
        // carries none.
        geom.setTextureCoordinates(texCoords != null
                ?
                TransformNode.EXTENDED_INDICES
                :
                TransformNode.EMPTY_INTS, texCoords != null ? texCoords : TransformNode.EMPTY_MATRICES);
    }

    /**
     * Build the geometry for this mesh
     *
     * @param curve the curve parameters; if their keys are not valid, the geometry is cleared
     */
    public void setCurve(CurveData curve) {

        // Null keys clear all three arrays and skip building; indexCount and vertexCount keep
        // their previous values.
        if (curve.keys == null) {
            vertices = null;
            indices = null;
            normals = null;
            return;
        }
        final float radius = curve.radius;
        final float thickness = (float) curve.thickness;

        buildCurve(curve.curve, radius, thickness);
    }

    /**
     * Build the geometry for the mesh as a collection of triangle strips
     *
     * @param path the path to build from
     */
    protected final void buildCurve(CircularCurve path, float radius, float thickness) {

        int segments,
                curveSegments,
                straightSegments;

        boolean closed = path.isClosed();
        segments = path.getSegmentCount();

        // This first pass only counts. Each line adds one straight segment and each arc adds two
        // curve entries, because the fill pass below writes every arc twice, once per loadArc
        // direction. Other segment types are counted by neither.
        for (int cx = curveSegments = straightSegments = 0; cx < segments; ++cx) {

            MarkupSegment seg;
            if ((seg = path.getSegment(cx)) instanceof MarkupSegmentLine) {
                ++straightSegments;

            } else if (seg instanceof MarkupSegmentArc) {
                curveSegments += 2;
            }
        }
        // A closed curve joins every segment to the next, wrapping the last to the first; an open
        // curve has one join fewer.
        int joinSegments = closed ? segments : segments - 1;
        int joinVertices = (joinSegments * 3) << 2;

        // Sizes follow the counts. For example, an open curve of two lines gives straight 2,
        // curves 0 and joins 1, so indexCount is 8 + 0 + 3 + 2 = 13 and vertexCount is 32 + 0 + 12
        // + 8 = 52. With the default segmentsPerCircle, each arc adds 2 × 4 × 20 = 160 index
        // entries.
        indexCount =
                (straightSegments << 2) +
                        (((curveSegments << 2) * CurveMeshBuilder.segmentsPerCircle)) +
                        (joinSegments * 3) +
                        (closed ? 0 : 2);

        vertexCount = (straightSegments << 4) +
                (((curveSegments << 2) << 2) * CurveMeshBuilder.segmentsPerCircle) +
                joinVertices +
                (closed ? 0 : 8);

        this.vertices = new float[vertexCount * 3]; //f32 components, 3 to a vertex
        this.normals = new float[vertices.length];
        this.indices = new int[indexCount]; //i32 indices

        // Writing restarts at the front of the freshly allocated arrays.
        this.indexOffset = 0;
        Point3f a = new Point3f(), b = new Point3f();

        for (int cx = 0; cx < segments; ++cx) {

            MarkupSegment seg;
            if ((seg = path.getSegment(cx)) instanceof MarkupSegmentLine) {

                // Y is negated when segment coordinates move into 3D; buildSegment negates it the
                // same way, so joins and caps meet the lines.
                a.set((float) seg.getStartX(), -(float) seg.getStartY(), (float) seg.getStartZ());
                b.set((float) seg.getEndX(), -(float) seg.getEndY(), (float) seg.getEndZ());

                addLine(a, b, thickness, radius);

            } else if (seg instanceof MarkupSegmentArc) {

                MarkupSegmentArc arc = (MarkupSegmentArc) seg;

                // The arc is loaded once per direction flag, and each loading is written as its
                // own run of segmentsPerCircle pieces.
                arcBuilder.loadArc(arc, true);
                addArc(arcBuilder, radius, thickness);

                arcBuilder.loadArc(arc, false);
                addArc(arcBuilder, radius, thickness);
            }
        }
        // This third pass writes the joins, pairing segment cx with cx + 1; the modulo wraps the
        // last join of a closed curve back to segment 0.
        for (int cx = 0, limit = closed ? segments : segments - 1; cx < limit; ++cx) {

            MarkupSegment seg = path.getSegment(cx);

            addSegmentJoin(seg, path.getSegment((cx + 1) % segments), radius, thickness);

            Point3f center = new Point3f();
            center.set((float) seg.getEndX(), -(float) seg.getEndY(), (float) seg.getEndZ());
        }
        // The first segment is capped with isA true and the last with isA false, each writing only
        // the faces named by the mask that buildSegment returns.
        if (!closed) {
            addCap(path.getSegment(0), true, radius, thickness);
            addCap(path.getSegment(segments - 1), false, radius, thickness);
        }
    }

    /**
     * Adds the geometry that joins the end of one segment to the start of the next one
     */
    protected final void addSegmentJoin(MarkupSegment a, MarkupSegment b, float radius, float thickness) {

        int flags;

        Point3f a0,
                a1,
                a2,
                a3,
                b0,
                b1,
                b2,
                b3,
                midA, midB;

        a0 = new Point3f();
        a1 = new Point3f();
        a2 = new Point3f();
        a3 = new Point3f();
        b0 = new Point3f();
        b1 = new Point3f();
        b2 = new Point3f();
        b3 = new Point3f();
        midA = new Point3f();
        midB = new Point3f();

        // Segment a is loaded on its end side (isA false), and the returned mask picks which four
        // lineBuilder corners form that face. They are copied out because loading b next
        // overwrites lineBuilder.
        if ((flags = buildSegment(a, false, radius, thickness)) == 32) {
            a0.set(lineBuilder.corner3);
            a1.set(lineBuilder.corner1);
            a2.set(lineBuilder.topCorner3);
            a3.set(lineBuilder.topCorner1);

        } else {
            a0.set(lineBuilder.corner0);
            a1.set(lineBuilder.corner2);
            a2.set(lineBuilder.topCorner0);
            a3.set(lineBuilder.topCorner2);
        }

        // Segment b is loaded on its start side (isA true) and its face corners are taken the same
        // way. A line always gives 32 for a and 16 for b, so only an arc, through its arcSign, can
        // swap the corner order.
        if ((flags = buildSegment(b, true, radius, thickness)) == 16) {
            b0.set(lineBuilder.corner0);
            b1.set(lineBuilder.corner2);
            b2.set(lineBuilder.topCorner0);
            b3.set(lineBuilder.topCorner2);

        } else {
            b0.set(lineBuilder.corner3);
            b1.set(lineBuilder.corner1);
            b2.set(lineBuilder.topCorner3);
            b3.set(lineBuilder.topCorner1);
        }

        // midA and midB are the midpoints of a's bottom and top face edges, keeping the z of a0
        // and a2 respectively.
        midA.set((a0.x + a1.x) / 2, (a0.y + a1.y) / 2, a0.z);
        midB.set((a2.x + a3.x) / 2, (a2.y + a3.y) / 2, a2.z);

        //the sign of the area decides which corners of the two segments form the joint
        boolean facing;
        facing = GeometryUtil.signedArea(midA, a0, b1) > 0;

        // In both branches the midpoints fill the last four corner slots; the sign test only
        // chooses whether a's or b's corners supply the first and third slots of each pair.
        if (facing) {
            lineBuilder.setFromCorners(a0, b1, a2, b3, midA, midA, midB, midB);

        } else {
            lineBuilder.setFromCorners(b0, a1, b2, a3, midA, midA, midB, midB);
        }

        int totalVerts;
        int flag = 0;
        // The join is written with mask 19, and the offset advances by the count that fillFaces
        // returns.
        totalVerts = lineBuilder.fillFaces(vertices, normals, indices, indexOffset, 19);
        indexOffset += totalVerts;
    }

    /**
     * Loads a line or arc segment into the line builder and returns the face mask (16 or 32) for its open end.
     * This does not write to the vertex array.
     */
    @SuppressWarnings("SameParameterValue")
    protected final int buildSegment(MarkupSegment seg, boolean isA, float radius, float thickness) {

        // A segment that is neither a line nor an arc leaves lineBuilder untouched and returns 0.
        int flags = 0;
        if (seg instanceof MarkupSegmentLine) {

            Point3f s, e;
            s = new Point3f();
            e = new Point3f();

            s.set((float) seg.getStartX(), -(float) seg.getStartY(), (float) seg.getStartZ());
            e.set((float) seg.getEndX(), -(float) seg.getEndY(), (float) seg.getEndZ());

            lineBuilder.setFromSegment(s, e, thickness, radius);
            // For a line the mask depends only on the side: 16 when isA is true, 32 otherwise.
            flags = isA ? 16 : 32;

        } else if (seg instanceof MarkupSegmentArc) {

            MarkupSegmentArc arc = (MarkupSegmentArc) seg;

            arcBuilder.loadArc(arc, isA);

            // The arc's sweep is signed by arcSign, and its z runs from startZ to endZ across the
            // whole arc in this single load.
            lineBuilder.setFromArc(arcBuilder.radius, radius, thickness, arcBuilder.startAngle, arcBuilder.arcSign * arcBuilder.arcAngle,
                    arcBuilder.centerX, arcBuilder.centerY, (float) arcBuilder.startZ, (float) arcBuilder.endZ);

            // For an arc, the side and the sweep direction together pick the mask. For example,
            // isA with arcSign -1 gives 16 and isA with arcSign +1 gives 32, and the other side is
            // the reverse.
            if (isA) {
                flags = arcBuilder.arcSign < 0 ? 16 : 32;

            } else {
                flags = arcBuilder.arcSign < 0 ? 32 : 16;
            }
        }

        return flags;
    }

    private void addCap(MarkupSegment seg, boolean isA, float radius, float thickness) {

        int flags;
        // The mask goes to fillFaces unchanged, including 0 for a segment of another type.
        flags = buildSegment(seg, isA, radius, thickness);

        int written = lineBuilder.fillFaces(vertices, normals, indices, indexOffset, flags);
        indexOffset += written;
    }

    private void addCircle(Point3f center, float radius, float thickness) {

        int steps = CurveMeshBuilder.segmentsPerCircle;

        double arcRad = -2 * Math.PI / steps;

        for (int x = 0; x < steps; ++x) {
            this.lineBuilder.setFromArc(radius / 2, radius / 2, thickness, (arcRad * x), arcRad, center.x, center.y, center.z, center.z);
            int written = this.lineBuilder.fillFaces(vertices, normals, indices, indexOffset, 7);
            indexOffset += written;
        }
    }

    /**
     * Add a plain arc to the mesh
     */
    @SuppressWarnings("SameParameterValue")
    protected final void addArc(ArcParams arc, float radius, float thickness) {

        int steps;
        steps = CurveMeshBuilder.segmentsPerCircle;

        // The signed sweep is split evenly, so a quarter-turn arc (π/2) over 20 steps gives π/40
        // per piece, and z changes by (endZ − startZ) / 20 per piece, forming a ramp.
        double segRad = (arc.arcSign * arc.arcAngle) / steps,
                startAngle;
        float startZ, endZ, zDist;

        double arcStart = arc.startAngle;
        zDist = (float) ((arc.endZ - arc.startZ) / steps);

        for (int x = 0; x < steps; ++x) {

            // Each piece's z range is computed from its index rather than accumulated, so piece x
            // spans startZ + x·zDist to startZ + (x+1)·zDist.
            startZ = (float) (arc.startZ + (zDist * x));
            endZ = startZ + zDist;

            startAngle = arcStart + (segRad * x);

            lineBuilder.setFromArc(arc.radius, radius, thickness, startAngle, segRad, arc.centerX, arc.centerY,
                    startZ, endZ);

            lineBuilder.fillFaces(vertices, normals, indices, indexOffset, 15);

            indexOffset += 4;
        }
    }

    /**
     * Add a plain 3d line to the mesh
     */
    protected final void addLine(Point3f a, Point3f b, float thickness, float radius) {

        // A line is a single lineBuilder quad written with mask 15, the same mask that each arc
        // piece uses.
        lineBuilder.setFromSegment(a, b, thickness, radius);

        lineBuilder.fillFaces(vertices, normals, indices, indexOffset, 15);

        indexOffset += 4;
    }
}

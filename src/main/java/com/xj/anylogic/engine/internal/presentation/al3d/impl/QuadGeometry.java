/*
 * Holds the eight corners and face normals of one box-like piece and writes its faces into flat
 * vertex arrays. One of setFromCorners, setFromSegment, setFromArc or setFromSpec fills the
 * corners and normals, then fillFaces copies a chosen subset of the six faces into caller-owned
 * coordinate, normal and strip arrays through writeVertices. Bottom corners pair as
 * corner0/corner1 along one long side and corner2/corner3 along the other, with corner0 and
 * corner2 at the first end, and each topCorner sits above its bottom corner. All state lives in
 * reused fields, so each set call overwrites the last shape.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import javax.vecmath.Point3f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**
 * Corner points and normals of a box-shaped segment, built from corners, a line segment or an arc.
 */
public final class QuadGeometry
{
    /**
     * Bit values for the fillFaces mask; facesSides is 15, the first four bits, and facesAll is
     * 63, all six. faceFront selects the quad through the top corners with the +z normal, faceBack
     * the bottom quad with -z, and faceTop and faceBottom the end quads at corner0/corner2 and
     * corner1/corner3.
     */
    private static int faceFront = 1;
    private static int faceBack = 2;
    private static int faceLeft = 4;
    private static int faceRight = 8;
    private static int faceTop = 16;
    private static int faceBottom = 32;
    private static int facesSides = 15;

    @SuppressWarnings("unused")
    private static int facesAll = 63;

    //bottom corners
    Point3f corner0 = new Point3f();
    Point3f corner1 = new Point3f();
    Point3f corner2 = new Point3f();
    Point3f corner3 = new Point3f();
    //top corners
    Point3f topCorner0 = new Point3f();
    Point3f topCorner1 = new Point3f();
    Point3f topCorner2 = new Point3f();
    Point3f topCorner3 = new Point3f();

    private Vector3f zPosNormal = new Vector3f();
    private Vector3f zNegNormal = new Vector3f();

    //side normals
    Vector3f edgeNormal1 = new Vector3f();
    /**
     * The Copy normals belong to the second-end corners; they equal edgeNormal1/edgeNormal2 for
     * straight pieces but follow the end angle for arcs, so an arc's side faces get normals that
     * turn along it.
     */
    private Vector3f edgeNormal1Copy = new Vector3f();
    Vector3f edgeNormal2 = new Vector3f();
    private Vector3f edgeNormal2Copy = new Vector3f();
    Vector3f endNormal1 = new Vector3f();
    Vector3f endNormal2 = new Vector3f();

    /**
     * Scratch offsets: heightOffset lifts bottom corners to top corners, and the side offsets move
     * a segment's centre line by plus or minus thickness.
     */
    private Vector3f heightOffset = new Vector3f();
    private Vector3f sideOffsetA = new Vector3f();
    private Vector3f sideOffsetB = new Vector3f();


    /**
     * Arguments are grouped by end: c0, c2 and their tops h0, h2 first, then c1, c3, h1, h3. Each
     * normal is a side direction turned a quarter turn in xy. Example: c0=(0,0.5), c1=(2,0.5),
     * c2=(0,-0.5), c3=(2,-0.5) gives edgeNormal1=(0,1,0), edgeNormal2=(0,-1,0),
     * endNormal1=(-1,0,0), endNormal2=(1,0,0), each pointing away from the box.
     */
    public final void setFromCorners(Point3f c0, Point3f c2, Point3f h0, Point3f h2,
                                         Point3f c1, Point3f c3, Point3f h1, Point3f h3)
    {
        corner0.set(c0);
        corner1.set(c1);
        topCorner0.set(h0);
        topCorner1.set(h1);
        corner2.set(c2);
        corner3.set(c3);
        topCorner2.set(h2);
        topCorner3.set(h3);
        // update normals
        edgeNormal1.set(c0.y - c1.y, c1.x - c0.x, 0);
        edgeNormal1.normalize();
        edgeNormal1Copy.set(edgeNormal1);

        edgeNormal2.set(c3.y - c2.y, c2.x - c3.x, 0);
        edgeNormal2.normalize();
        edgeNormal2Copy.set(edgeNormal2);

        // End normals are not normalized; their length equals the distance between that end's two
        // corners.
        endNormal1.set(c2.y - c0.y, c0.x - c2.x, 0);
        endNormal2.set(c1.y - c3.y, c3.x - c1.x, 0);

        zNegNormal.set(0, 0, -1);
        zPosNormal.set(0, 0, 1);
    }

    /**
     * Builds a wall along corner0 to corner1 that is 2 x thickness wide and height tall. Example:
     * (0,0) to (2,0), thickness 0.5, height 3 gives corner0=(0,0.5), corner1=(2,0.5),
     * corner2=(0,-0.5), corner3=(2,-0.5), tops at z 3, edgeNormal1=(0,1,0), endNormal1=(-2,0,0),
     * endNormal2=(2,0,0).
     */
    public final void setFromSegment(Point3f corner0, Point3f corner1, float height, float thickness)
    {
        // The parameters shadow the fields, so this. picks the stored corners; both ends start on
        // the centre line and are pushed sideways below.
        this.corner0.set(corner0);
        this.corner2.set(corner0);
        this.corner1.set(corner1);
        this.corner3.set(corner1);

        // update normals
        this.zNegNormal.set(0, 0, -1);
        this.zPosNormal.set(0, 0, 1);

        // always have right normal
        this.edgeNormal1.set(corner0.y - corner1.y, corner1.x - corner0.x, 0);
        this.edgeNormal1.normalize();
        this.edgeNormal1Copy.set(edgeNormal1);

        this.edgeNormal2.set(edgeNormal1);
        this.edgeNormal2.negate();
        this.edgeNormal2Copy.set(edgeNormal2);

        // 1 is at first corner, 2 at second corner
        this.endNormal2.set(corner1.x - corner0.x, corner1.y - corner0.y, 0);
        this.endNormal1.set(endNormal2);
        this.endNormal1.negate();

        // set offsets to build the quad
        heightOffset.set(0, 0, height);

        sideOffsetA.set(edgeNormal1);
        sideOffsetA.scale(thickness);
        sideOffsetA.z = 0;

        sideOffsetB.set(edgeNormal1);
        sideOffsetB.scale(-thickness);
        sideOffsetB.z = 0;

        // Side corner0/corner1 moves along edgeNormal1 and side corner2/corner3 against it.
        this.corner0.add(sideOffsetA);
        this.corner1.add(sideOffsetA);

        this.corner2.add(sideOffsetB);
        this.corner3.add(sideOffsetB);

        this.topCorner0.set(this.corner0);
        this.topCorner0.add(heightOffset);

        this.topCorner1.set(this.corner1);
        this.topCorner1.add(heightOffset);

        this.topCorner2.set(this.corner2);
        this.topCorner2.add(heightOffset);

        this.topCorner3.set(this.corner3);
        this.topCorner3.add(heightOffset);
    }

    /**
     * Fill up array data fragment with face vertices and return amount of them.
     */
    public final int fillFaces(float[] coords, float[] normals, int[] strip, int fill, int mask)
    {
        // Each face takes 4 vertices of 3 floats, so slot fill starts at coords index 12 x fill
        // and strip[fill] gets 4. Example: fill 5, mask 15 writes slots 5..8, coords 60..107, and
        // returns 4; mask 0 writes nothing and returns 0.
        final int stride = 12;

        int start = fill;
        if ((mask & faceFront) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, topCorner0, topCorner2, topCorner1, topCorner3);
            writeVertices(normals, stride * fill + 0, zPosNormal, zPosNormal, zPosNormal, zPosNormal);
            fill++;
        }
        if ((mask & faceBack) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, corner1, corner3, corner0, corner2);
            writeVertices(normals, stride * fill + 0, zNegNormal, zNegNormal, zNegNormal, zNegNormal);
            fill++;
        }
        if ((mask & faceLeft) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, corner1, corner0, topCorner1, topCorner0);
            // Second-end corners get the Copy normal and first-end corners the plain one.
            writeVertices(normals, stride * fill + 0, edgeNormal1Copy, edgeNormal1, edgeNormal1Copy, edgeNormal1);
            fill++;
        }
        if ((mask & faceRight) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, corner2, corner3, topCorner2, topCorner3);
            writeVertices(normals, stride * fill + 0, edgeNormal2, edgeNormal2Copy, edgeNormal2, edgeNormal2Copy);
            fill++;
        }
        if ((mask & faceTop) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, corner0, corner2, topCorner0, topCorner2);
            writeVertices(normals, stride * fill + 0, endNormal1, endNormal1, endNormal1, endNormal1);
            fill++;
        }
        if ((mask & faceBottom) != 0)
        {
            strip[fill] = 4;
            writeVertices(coords, stride * fill + 0, corner3, corner1, topCorner3, topCorner1);
            writeVertices(normals, stride * fill + 0, endNormal2, endNormal2, endNormal2, endNormal2);
            fill++;
        }
        return fill - start;
    }


    /**
     * Sets corners and normals to correspond to the given arc segment.
     * <p>Is directional sensitive.
     * @param radius - mean radius of the arc
     * @param innerRadiusDelta - half of the arc thickness
     * @param arcAngle can be negative! corresponds to arc direction around
     */
    public final void setFromArc(double radius, float innerRadiusDelta, float height, double startAngle, double arcAngle, double cx, double cy, float startZ, float endZ)
    {
        // innerRadius is clamped at 0, so radius 1 with delta 1.5 gives outer 2.5 and inner 0
        // instead of a negative radius.
        final double outerRadius = radius + innerRadiusDelta;
        final double innerRadius = Math.max(0, radius - innerRadiusDelta);

        // A positive sweep becomes the same arc walked backwards, so the code below always sweeps
        // toward smaller angles, and the z values swap ends. Example: start 0, arc pi/2 becomes
        // start pi/2, arc -pi/2, still covering 0..pi/2, with the old endZ now at the new start.
        if(arcAngle > 0)
        {
            //normalize
            arcAngle = -arcAngle;
            startAngle = startAngle - arcAngle;
            float h = startZ;
            startZ = endZ;
            endZ = h;
        }

        // backface normal can be computed already
        zNegNormal.set(0, 0, -1);
        zPosNormal.set(0, 0, 1);
        heightOffset.set(0, 0, height);

        // Compute normals first
        edgeNormal1.set((float)Math.cos(startAngle), (float)Math.sin(startAngle), 0);
        edgeNormal1Copy.set((float)Math.cos(startAngle + arcAngle), (float)Math.sin(startAngle + arcAngle), 0);

        edgeNormal2.set(edgeNormal1);
        edgeNormal2.negate();
        edgeNormal2Copy.set(edgeNormal1Copy);
        edgeNormal2Copy.negate();

        // quad ends are orthogonal to normal
        endNormal1.set(-edgeNormal1.y, edgeNormal1.x, 0);
        // With the decreasing sweep, the quarter turn points each end normal away from the arc:
        // for start pi/2 and end 0, endNormal1=(-1,0,0) and endNormal2=(0,-1,0).
        endNormal2.set(-edgeNormal2Copy.y, edgeNormal2Copy.x, 0);

        // Outer radius gives corner0/corner1 and inner radius corner2/corner3; bottoms take startZ
        // and endZ, so the piece can ramp while keeping one height.
        this.corner0.set((float)(outerRadius * Math.cos(startAngle) + cx), (float)(outerRadius * Math.sin(startAngle) + cy), startZ);
        this.corner1.set((float)(outerRadius * Math.cos(startAngle + arcAngle) + cx), (float)(outerRadius * Math.sin(startAngle + arcAngle) + cy), endZ);

        this.corner2.set((float)(innerRadius * Math.cos(startAngle) + cx), (float)(innerRadius * Math.sin(startAngle) + cy), startZ);
        this.corner3.set((float)(innerRadius * Math.cos(startAngle + arcAngle) + cx), (float)(innerRadius * Math.sin(startAngle + arcAngle) + cy), endZ);

        this.topCorner0.set(this.corner0);
        this.topCorner0.add(heightOffset);

        this.topCorner1.set(this.corner1);
        this.topCorner1.add(heightOffset);

        this.topCorner2.set(this.corner2);
        this.topCorner2.add(heightOffset);

        this.topCorner3.set(this.corner3);
        this.topCorner3.add(heightOffset);
    }

    /**
     * arcSign chooses the sweep direction, and the row half width serves as the half thickness.
     */
    public final void setFromSpec(ArcParams spec, float rowHalfWitdh, float height)
    {
        this.setFromArc(spec.radius,
            rowHalfWitdh, height,
            spec.startAngle, spec.arcSign * spec.arcAngle,
            spec.centerX, spec.centerY, (float) spec.startZ, (float) spec.endZ);
    }


    /**
     * Write given corners into array.
     * Normals and vertices can use the same method as they format their data in the same way: (x,y,z)
     */
    public static void writeVertices(float[] array, int offset, Tuple3f... corners)
    {
        // Tuple i lands at offset + 3i; four tuples at offset 24 fill indices 24..35. An array too
        // short for the last tuple throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < corners.length; i++)
        {
            Tuple3f corner = corners[i];
            int cdOffset = offset + i * 3;
            array[cdOffset] = corner.x;
            array[cdOffset + 1] = corner.y;
            array[cdOffset + 2] = corner.z;
        }
    }


}

/*
 * Places railroad sleepers at regular intervals along the curve. It samples one position per
 * curve-width interval, at the interval's midpoint, and builds a short piece from that point along
 * the curve's rotation.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;

import javax.vecmath.Point3f;

/**
 *
 * Mesh builder for railroad
 *
 */
public final class SampledCurveMesh extends CurveMeshBuilder
{
    @Override
    public final void setCurve(final CurveData curveData)
    {
        final CircularCurve curve = curveData.curve;

        final float lw = curveData.width / 20.f;
        final float rl = 4 * lw;

        int curveSegments = curve.getSegmentCount();

        final double curveLength = curve.length();

        final Position pos = new Position();

        // Example: length 100 and width 20 give 5 samples, at offsets 10, 30, 50, 70 and 90. The
        // arrays are sized for six slots per sample.
        int count = (int)(curveLength / curveData.width);

        indexCount = count * 6;
        vertexCount = 4 * indexCount;

        vertices = new float[vertexCount * 3];
        normals = new float[vertexCount * 3];
        indices = new int[indexCount];

        int addr = 0;

        final Point3f p1 = new Point3f();
        final Point3f p2 = new Point3f();

        for (int i=0; i<count; i++)
        {
            curve.getPositionAtOffset((float)i*curveData.width + curveData.width/2, pos);

            final float rcos = (float)Math.cos(pos.getRotation());
            // The sine is negated for the flipped Y axis.
            final float rsin = -(float)Math.sin(pos.getRotation());

            scratchB.set(rcos, rsin, 0.f);
            scratchB.scale(rl);
            p1.set((float)pos.getX(), -(float)pos.getY(), (float)pos.getZ());
            p2.set(p1);
            p2.add(scratchB);

            lineBuilder.setFromSegment(p1, p2, lw, curveData.width);
            // addr advances by the number of slots fillFaces reports, not by a fixed step.
            addr += lineBuilder.fillFaces(vertices, normals, indices, addr, 63);
        }
    }
}

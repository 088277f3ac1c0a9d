/*
 * Builds the dashed centre marking of a road. A first pass counts dash slots to size the arrays,
 * and a second pass fills them in the same segment order. Each dash starts every rl units along
 * the line and is rl - rt long, leaving a gap of rt. An arc dash is cut into segmentsPerCircle
 * slices so that it follows the curve.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.MarkupSegmentArc;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;

import javax.vecmath.Point3f;

public final class DashedRoadMesh extends CurveMeshBuilder {
    @Override
    public final void setCurve(final CurveData curveData) {

        final CircularCurve curve = curveData.curve;

        final float lw = curveData.width / 20.f;
        final float dashWidth = lw + 0.1f;
        final float rl = defaultRadius * lw;
        final float rt = defaultThickness * lw;

        final int curveSegments = curve.getSegmentCount();

        int count = 0;
        for (int i = 0; i < curveSegments; i++) {
            final MarkupSegment seg = curve.getSegment(i);
            if (seg instanceof MarkupSegmentLine) {
                // Because count is whole, the truncating += adds the truncated quotient. If rl
                // were 3, a 10-unit line would add 3 dashes, and the last unit would stay bare.
                count += seg.length() / rl;
            } else if (seg instanceof MarkupSegmentArc) {
                final MarkupSegmentArc arc = (MarkupSegmentArc) seg;

                arcBuilder.loadArc(arc, true);

                // Each of the two sub-arcs adds strips × segmentsPerCircle, which is exactly what
                // emitArc writes for it.
                count += (int) (Math.abs(arcBuilder.radius * arcBuilder.arcAngle) / rl) * segmentsPerCircle;

                arcBuilder.loadArc(arc, false);

                count += (int) (Math.abs(arcBuilder.radius * arcBuilder.arcAngle) / rl) * segmentsPerCircle;
            }
        }

        this.indexCount = count;
        // The vertex and normal arrays leave room for four vertices per slot. indices holds one
        // entry per slot.
        this.vertexCount = 4 * indexCount;

        vertices = new float[vertexCount * 3];
        normals = new float[vertexCount * 3];
        indices = new int[indexCount];

        int addr = 0;

        final Point3f p1 = new Point3f();
        final Point3f p2 = new Point3f();

        final Point3f p3 = new Point3f();
        final Point3f p4 = new Point3f();

        for (int i = 0; i < curveSegments; i++) {
            final MarkupSegment seg = curve.getSegment(i);
            if (seg instanceof MarkupSegmentLine) {
                p1.set((float) seg.getStartX(), -(float) seg.getStartY(), (float) seg.getStartZ());
                p2.set((float) seg.getEndX(), -(float) seg.getEndY(), (float) seg.getEndZ());

                scratchA.set(p2);
                scratchA.sub(p1);
                scratchA.normalize();

                scratchB.set(scratchA);
                scratchB.scale(rl);

                scratchC.set(scratchA);
                scratchC.scale(rl - rt);

                p3.set(p1);
                p4.set(p1);
                p4.add(scratchC);

                // The truncation here must match the count pass above; otherwise addr would run
                // past indexCount.
                int lineStripLength = (int) (seg.length() / rl);
                for (int j = 0; j < lineStripLength; j++) {
                    lineBuilder.setFromSegment(p3, p4, dashWidth, lw);
                    lineBuilder.fillFaces(vertices, normals, indices, addr, 1);

                    addr++;

                    p3.add(scratchB);
                    p4.add(scratchB);
                }
            } else if (seg instanceof MarkupSegmentArc) {
                final MarkupSegmentArc arc = (MarkupSegmentArc) seg;

                arcBuilder.loadArc(arc, true);
                addr += emitArc(lw, dashWidth, arcBuilder, vertices, normals, indices, addr);

                arcBuilder.loadArc(arc, false);
                addr += emitArc(lw, dashWidth, arcBuilder, vertices, normals, indices, addr);
            }
        }
    }

    /**
     * Writes one arc's dashes starting at slot offset and returns the number of slots used, strips
     * × segmentsPerCircle. angleStepA is the signed angular pitch between dashes. angleStepB is
     * the dash's angular length, and angleStepC is one signed slice of it.
     */
    private int emitArc(final float lw, final float dashWidth, final ArcParams arc, final float[] vertices, final float[] normals, final int[] indices, final int offset)
    {
        int addr = offset;

        int strips = (int)(Math.abs(arc.radius * arc.arcAngle) / (lw * defaultRadius));
        int segments = segmentsPerCircle;
        double angleStepA = arc.arcSign * (lw * defaultRadius) / arc.radius;
        double angleStepB = lw * (defaultRadius - defaultThickness) / arc.radius;
        double angleStepC = arc.arcSign * angleStepB / segments;

        for (int i = 0; i < strips; i++)
        {
            double angleOffset = arc.startAngle + i*angleStepA;
            for (int j=0; j<segments; j++)
            {
                double angle = angleOffset + j * angleStepC;

                // Z is interpolated linearly by the fraction of the arc's angle already covered.
                // z2 is taken one slice further on, so each slice can slope.
                final float z1 = (float)(arc.startZ + Math.abs((angle - arc.startAngle)/arc.arcAngle) * (arc.endZ - arc.startZ));
                final float z2 = (float)(arc.startZ + Math.abs((angle - arc.startAngle + angleStepC)/arc.arcAngle) * (arc.endZ - arc.startZ));

                lineBuilder.setFromArc(arc.radius, lw, dashWidth, angle, angleStepC, arc.centerX, arc.centerY, z1, z2);
                lineBuilder.fillFaces(vertices, normals, indices, addr, 1);

                addr++;
            }
        }

        return addr - offset;
    }
}

/*
 * Builds the two rails of a railroad, each offset 0.6 × width to either side of the centre line.
 * Line segments become two straight rails. Each arc segment is split into its start and end
 * sub-arcs, and each sub-arc is drawn at a smaller and a larger radius. A counting pass sizes the
 * arrays first, and addLine and addArc then fill them from indexOffset.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.MarkupSegmentArc;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;

import javax.vecmath.Point3f;

public final class SegmentRailMesh extends CurveMeshBuilder
{
    @Override
    public final void setCurve(final CurveData curveData)
    {
        final CircularCurve curve = curveData.curve;

        final boolean isClosed = curve.isClosed();

        final float lw = curveData.width / 20.f;
        final float rl = 3 * lw;

        final int curveSegments = curve.getSegmentCount();


        int lineSegments = 0;
        int arcSegments = 0;

        for (int i=0; i<curveSegments; i++)
        {
            final MarkupSegment seg = curve.getSegment(i);
            if (seg instanceof MarkupSegmentLine)
            {
                lineSegments++;
            }
            else if (seg instanceof MarkupSegmentArc)
            {
                arcSegments += 2;
            }
        }

        arcSegments *= 2;
        lineSegments *= 2;

        int count = 0;

        count += lineSegments * 4;
        count += segmentsPerCircle * arcSegments * 4;

        if (isClosed)
        {
            count += 0*segmentsPerCircle;
        }

        this.indexCount = count;
        final int vertexTotal = 4 * indexCount;

        vertices = new float[vertexTotal * 3];
        normals = new float[vertexTotal * 3];
        indices = new int[indexCount];

        // Reset to zero so that the rails are written from the start of the freshly sized arrays.
        indexOffset = 0;


        final Point3f p1 = new Point3f();
        final Point3f p2 = new Point3f();
        final Point3f p3 = new Point3f();
        final Point3f p4 = new Point3f();

        final float railOffset =  curveData.width * 0.6f;

        for (int i=0; i<curveSegments; i++)
        {
            final MarkupSegment seg = curve.getSegment(i);
            if (seg instanceof MarkupSegmentLine)
            {
                p1.set((float)seg.getStartX(), -(float)seg.getStartY(), (float)seg.getStartZ());
                p2.set((float)seg.getEndX(), -(float)seg.getEndY(), (float)seg.getEndZ());

                lineBuilder.setFromSegment(p1, p2, rl, curveData.width);

                // Offset directions come from buffers filled by the setFromSegment call above, so that
                // call must come first.
                scratchB.set(lineBuilder.edgeNormal1);
                scratchB.normalize();
                scratchB.scale(railOffset);

                scratchC.set(lineBuilder.edgeNormal2);
                scratchC.normalize();
                scratchC.scale(railOffset);

                p3.set(p1);
                p3.add(scratchB);
                p4.set(p2);
                p4.add(scratchB);

                addLine(p3, p4, rl, lw);

                p3.set(p1);
                p3.add(scratchC);
                p4.set(p2);
                p4.add(scratchC);

                addLine(p3, p4, rl, lw);
            }
            else if (seg instanceof MarkupSegmentArc)
            {
                final MarkupSegmentArc arc = (MarkupSegmentArc)seg;

                double arcRadius;

                arcBuilder.loadArc(arc, true);
                arcRadius = arcBuilder.radius;

                // Inner rail radius, clamped at zero. With radius 10 and width 5, railOffset is 3,
                // so the rails sit at 7 and 13; a radius of 2 gives an inner rail of 0. The change
                // to radius lasts only until the next loadArc reloads it.
                arcBuilder.radius = Math.max(0, arcRadius - railOffset);
                addArc(arcBuilder, lw, rl);

                arcBuilder.radius = arcRadius + railOffset;
                addArc(arcBuilder, lw, rl);

                arcBuilder.loadArc(arc, false);
                arcRadius = arcBuilder.radius;

                arcBuilder.radius = Math.max(0, arcRadius - railOffset);
                addArc(arcBuilder, lw, rl);

                arcBuilder.radius = arcRadius + railOffset;
                addArc(arcBuilder, lw, rl);
            }
        }

    }
}

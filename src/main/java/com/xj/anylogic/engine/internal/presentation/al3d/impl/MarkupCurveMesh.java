/*
 * Builds the tube mesh for a markup curve: each line segment and each arc segment is added to
 * shared vertex, normal and index arrays, joins are added between consecutive segments, and a
 * circular cap closes both ends. setCurve first counts segment kinds to size every buffer exactly,
 * then fills them in a fixed order (segments, joins, caps) while indexOffset tracks the next free
 * entry. Each index entry stands for a four-vertex primitive, so vertexCount is four times
 * indexCount. Y coordinates are negated when markup points become mesh points.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.MarkupSegmentArc;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;

import javax.vecmath.Matrix3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public final class MarkupCurveMesh extends CurveMeshBuilder {
	@Override
	public final void setCurve(CurveData data) {
		// r is the tube radius; xy_pad, a third of it, is the diameter of the cap circles drawn in
		// addCapCircle.
		float r = data.radius;
		float xy_pad = r / 3.0F;
		CircularCurve curve = data.curve;
		final int segmentsSize = curve.getSegmentCount();
		int lineSegmentsNum = 0;	// number of line segments
		int arcSegmentsNum = 0;		// two entries per arc segment

		for (int i = 0; i < segmentsSize; i++) {
			MarkupSegment s = curve.getSegment(i);
			if (s instanceof MarkupSegmentLine) {
				lineSegmentsNum++;
			} else if (s instanceof MarkupSegmentArc) {
				// Each arc is built twice, once with loadArc(arc, true) and once with false.
				arcSegmentsNum += 2;
			}
		}

		// One join per pair of neighbours, three entries each; the curve is assumed to have at
		// least one segment, since segment 0 and the last segment are read for the caps.
		int joinSegmentsNum = (segmentsSize - 1) * 3;
		// Reads as (3 * segmentsPerCircle) << 1: three entries per circle step for each of the two
		// caps.
		int capSegmentsNum = 3 * segmentsPerCircle << 1;
		// Example: one line, one arc (arcSegmentsNum 2), segmentsPerCircle 8 gives 4 + 64 + 3 + 48
		// = 119 index entries; vertexCount below is then 16 + 256 + 12 + 192 = 476, four times as
		// many.
		indexCount = (lineSegmentsNum * 4 + arcSegmentsNum * 4 * segmentsPerCircle + joinSegmentsNum + capSegmentsNum);
		vertexCount = lineSegmentsNum * (16) + (arcSegmentsNum * 4 << 2) * segmentsPerCircle + joinSegmentsNum * 4 + capSegmentsNum * 4;
		vertices = new float[3 * vertexCount];
		normals = new float[3 * vertexCount];
		indices = new int[indexCount];
		indexOffset = 0;

		Point3f a = new Point3f();
		Point3f b = new Point3f();

		for (int i = 0; i < segmentsSize; i++) {
			MarkupSegment s = curve.getSegment(i);

			if (s instanceof MarkupSegmentLine) {
				a.set((float) s.getStartX(), -(float) s.getStartY(), (float) s.getStartZ());
				b.set((float) s.getEndX(), -(float) s.getEndY(), (float) s.getEndZ());
				addLine(a, b, xy_pad, r);
			} else if (s instanceof MarkupSegmentArc) {
				MarkupSegmentArc arc = (MarkupSegmentArc) s;
				arcBuilder.loadArc(arc, true);
				addArc(arcBuilder, r, xy_pad);
				arcBuilder.loadArc(arc, false);
				addArc(arcBuilder, r, xy_pad);
			}
		}

		for (int i = 0; i < segmentsSize - 1; i++) {
			MarkupSegment a_segment = curve.getSegment(i);
			// i stays below segmentsSize - 1, so i + 1 never wraps and the modulo leaves it
			// unchanged.
			MarkupSegment b_segment = curve.getSegment((i + 1) % segmentsSize);
			addSegmentJoin(a_segment, b_segment, r, xy_pad);

			Point3f b_start = new Point3f();
			b_start.set((float) a_segment.getEndX(), -(float) a_segment.getEndY(), (float) a_segment.getEndZ());
		}

		MarkupSegment firstSegment = curve.getSegment(0);
		MarkupSegment lastSegment = curve.getSegment((segmentsSize - 1));
		Vector3f startNormal = new Vector3f(), endNormal = new Vector3f();
		Point3f startOrigin = new Point3f((float) firstSegment.getStartX(), -(float) firstSegment.getStartY(), (float) firstSegment.getStartZ());
		Point3f endOrigin = new Point3f((float) lastSegment.getEndX(), -(float) lastSegment.getEndY(), (float) lastSegment.getEndZ());
		// Each normal is copied right after its buildSegment call, because both calls leave their
		// result in the same lineBuilder.edgeNormal1.
		buildSegment(firstSegment, true, r, xy_pad);
		startNormal.set(lineBuilder.edgeNormal1);
		startNormal.normalize();
		buildSegment(lastSegment, false, r, xy_pad);
		endNormal.set(lineBuilder.edgeNormal1);
		endNormal.normalize();

		// indexOffset is passed as the start entry and the returned count of entries used advances
		// it for the second cap.
		indexOffset += addCapCircle(startOrigin, startNormal, xy_pad, data.radius, vertices, normals, indices, indexOffset);
		indexOffset += addCapCircle(endOrigin, endNormal, xy_pad, data.radius, vertices, normals, indices, indexOffset);
	}

	/**
	 * Adds segmentsPerCircle steps around two small circles of radius xy_pad / 2, centred on
	 * either side of the origin along the given normal, writing a quad plus the faces lineBuilder
	 * fills for each step; returns the number of index entries used.
	 */
	private int addCapCircle(Point3f origin, Vector3f normal, float xy_pad, float r, float[] vtxBuffer, float[] normalBuffer, int[] indexBuffer, int vtxOffset) {
	    int vertexOffset_ = vtxOffset;
	    // Shrinks the offset slightly so the cap sits just inside the tube radius.
	    r -= 0.01F;
	    Vector3f transformedRX = new Vector3f();
	    Vector3f transformedLX = new Vector3f();
	    transformedRX.set(normal);
	    transformedRX.normalize();
	    transformedRX.scale(r);
	    // z is replaced, not scaled, so both centres are raised by xy_pad / 2 above the origin.
	    transformedRX.z = xy_pad / 2;
	    transformedLX.set(normal);
	    transformedLX.normalize();
	    transformedLX.scale(-r);
	    transformedLX.z = xy_pad / 2;	    
	    Point3f originR = new Point3f(origin);
	    Point3f originL = new Point3f(origin);
	    originR.add(transformedRX);
	    originL.add(transformedLX);
	    Point3f m0 = new Point3f();
	    Point3f m1 = new Point3f();
	    Point3f m2 = new Point3f();
	    Point3f m3 = new Point3f();
	    Point3f n0 = new Point3f();
	    Point3f n1 = new Point3f();
	    Point3f n2 = new Point3f();
	    Point3f n3 = new Point3f();
	    Vector3f zAxis = new Vector3f(1.0F, 0.0F, 0.0F);
        // Angle from (1, 0, 0) to the normal; the sign is flipped when the cross product's z is
        // positive so rotZ turns the circle plane to face the normal.
        float angle = normal.angle(zAxis);
        Vector3f vec = new Vector3f();
        vec.cross(normal, zAxis);
        if (vec.z > 0.0F) {
            angle = -angle;
        }
        Matrix3f rotationMatrix = new Matrix3f();
        rotationMatrix.setIdentity();
        rotationMatrix.rotZ(angle);
        
	    int segs = segmentsPerCircle;
	    double delta_angle = 2 * Math.PI / (double) segs;
	    float xy_pad_h = xy_pad / 2;
	    
	    for (int j = 0; j < segs; j++) {
	    	float x0 = (float) (xy_pad_h * Math.cos(delta_angle * j));
	    	float y0 = (float) (xy_pad_h * Math.sin(delta_angle * j));
	    	float x1 = (float) (xy_pad_h * Math.cos(delta_angle * j + delta_angle));
	    	float y1 = (float) (xy_pad_h * Math.sin(delta_angle * j + delta_angle));
	    	
	    	// Circle points start in the local YZ plane (x = 0) before the rotation about Z and
	    	// the move to a centre.
	    	m0.set(0.f, x0, y0);
	    	rotationMatrix.transform(m0);
	    	m0.add(originL);
	    	m1.set(0.f, x1, y1);
	    	rotationMatrix.transform(m1);
	    	m1.add(originL);
	    	m2.set(0.f, x0, y0);
	    	rotationMatrix.transform(m2);
	    	m2.add(originR);
	    	m3.set(0.f, x1, y1);
	    	rotationMatrix.transform(m3);
	    	m3.add(originR);
	    	
	    	// Normals point radially, from each circle centre to its point.
	    	n0.set(m0); n0.sub(originL);
	    	n1.set(m1); n1.sub(originL);
	    	n2.set(m2); n2.sub(originR);
	    	n3.set(m3); n3.sub(originR);
	    	
	    	// Vertex data starts at entry * 12 floats: four vertices of three floats per index
	    	// entry.
	    	QuadGeometry.writeVertices(vtxBuffer, vertexOffset_ * 12, m2, m0, m3, m1);
	    	QuadGeometry.writeVertices(normalBuffer, vertexOffset_ * 12, n2, n0, n3, n1);
	    	// The entry holds 4, the vertex count of the quad just written.
	    	indexBuffer[vertexOffset_++] = 4;
	    	lineBuilder.setFromCorners(m0, originL, m1, originL, m2, originR, m3, originR);
	    	lineBuilder.endNormal2.set(normal);
	    	lineBuilder.endNormal1.set(normal);
	    	lineBuilder.endNormal1.negate();
	    	vertexOffset_ += lineBuilder.fillFaces(vtxBuffer, normalBuffer, indexBuffer, vertexOffset_, 12 << 2);    
	    }
		return vertexOffset_ - vtxOffset;
	}

}

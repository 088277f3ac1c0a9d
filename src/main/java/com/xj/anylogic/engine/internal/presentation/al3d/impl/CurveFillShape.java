package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.MarkupSegment;
import com.xj.anylogic.engine.markup.MarkupSegmentArc;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3f;

/**
 * Fills a curve with a flat top and bottom cap, triangulated by ear clipping.
 */
public final class CurveFillShape extends CurveMeshBuilder {
	@Override
	public final void setCurve(CurveData data) {
		// A disabled curve clears all arrays, so no geometry is produced.
		if (!data.enabled) {
			this.vertices = null;
			this.indices = null;
			this.normals = null;
			return;
		}

		CircularCurve curve = data.curve;
		float height = (float) data.height;
		curve.isClosed();
		int size = curve.getSegmentCount();

		List<Point3f[]> floorTriangles = new LinkedList<>();
		List<Point3f[]> ceilTriangles;
		List<Point3f> vertexCycle = new LinkedList<>();

		float altitude = (float) curve.getSegment(0).getStartZ();
		double area = 0;

		// copy the vertices
		for (int i = 0; i < size; i++) {
			MarkupSegment segment = curve.getSegment(i % size);
			if (segment instanceof MarkupSegmentLine) {
				float x = (float) segment.getStartX();
				float y = -(float) segment.getStartY();
				vertexCycle.add(new Point3f(x, y, altitude + height));

			} else if (segment instanceof MarkupSegmentArc) {
				MarkupSegmentArc arc = (MarkupSegmentArc) segment;
				this.arcBuilder.loadArc(arc, true);
				addArcPoints(vertexCycle, this.arcBuilder, altitude + height);
				this.arcBuilder.loadArc(arc, false);
				addArcPoints(vertexCycle, this.arcBuilder, altitude + height);
			}
		}

		// compute total surface's area
		size = vertexCycle.size();
		for (int i = 0; i <= size - 2; i++) {
			Point3f a = vertexCycle.get(i);
			Point3f b = vertexCycle.get((i + 1) % size);
			Point3f c = vertexCycle.get((i + 2) % size);
			area += GeometryUtil.signedArea(a, b, c);
		}

		Set<Point3f> marked = new HashSet<>();
		// triangullate
		while (vertexCycle.size() > 2) {
			size = vertexCycle.size();
			marked.clear();
			for (int i = 0; i <= size - 2; i++) {
				Point3f a = vertexCycle.get(i);
				Point3f b = vertexCycle.get((i + 1) % size);
				Point3f c = vertexCycle.get((i + 2) % size);
				// skip this point if it is already marked in the current cycle
				if (marked.contains(a)) {
					continue;
				}
				// otherwise test if it forms an ear
				double triangleArea = GeometryUtil.signedArea(a, b, c);
				// The middle vertex of a collinear triple is removed without emitting a triangle.
				if (triangleArea == 0) {
					// reject degenerate triangle
					marked.add(b);
					continue;
				}
				// reject if the triangle is not aligned CCW/CW to the total surface
				if (Math.signum(triangleArea) != Math.signum(area)) {
					continue;
				}
				// reject if any other point lies inside the ear
				if (!isEarClear(vertexCycle, a, b, c)) {
					continue;
				}
				// accept if reached here
				marked.add(b);
				// Floor triangles are always stored counter-clockwise so that they face +z.
				if (area > 0) {
					floorTriangles.add(new Point3f[]{a, b, c});
				} else {
					floorTriangles.add(new Point3f[]{a, c, b});
				}
			}
			// remove all marked points and continue with the new cycle
			for (Point3f point : marked) {
				vertexCycle.remove(point);
			}
			// interrupt if the last cycle cannot remove any ear
			if (size == vertexCycle.size()) {
				break;
			}
		}

		// copy the triangles to the base altitude with reversed vertex order
		ceilTriangles = new LinkedList<>();
		for (Point3f[] triangle : floorTriangles) {
			Point3f[] newTriangle = new Point3f[3];
			for (int i = 0; i < triangle.length; i++) {
				newTriangle[i] = new Point3f(triangle[i]);
				newTriangle[i].z = altitude;
			}
			ceilTriangles.add(new Point3f[]{newTriangle[0], newTriangle[2], newTriangle[1]});
		}


		// There are two caps with 3 vertices per triangle. For example, 4 floor triangles give 8
		// triangles, 24 vertices and 72 floats.
		this.indexCount = 2 * floorTriangles.size();
		this.vertexCount = 3 * this.indexCount;

		this.vertices = new float[3 * this.vertexCount];
		this.normals = new float[3 * this.vertexCount];
		this.indices = new int[indexCount];
		indexOffset = 0;

		addTriangles(floorTriangles, new Point3f(0, 0, 1));
		addTriangles(ceilTriangles, new Point3f(0, 0, -1));
	}

	private void addTriangles(List<Point3f[]> triangles, Point3f normal) {
		for (Point3f[] triangle : triangles) {
			// Each triangle takes 9 floats, written from the running indexOffset.
			QuadGeometry.writeVertices(this.vertices, 9 * indexOffset, triangle);
			QuadGeometry.writeVertices(this.normals, 9 * indexOffset, normal, normal, normal);
			this.indices[indexOffset] = 3;
			indexOffset++;
		}
	}

	private boolean isEarClear(List<Point3f> cycle, Point3f a, Point3f b, Point3f c) {
		for (Point3f point : cycle) {
			// skip points making up the triangle
			if (point == a || point == b || point == c) {
				continue;
			}
			// determine if current point is inside the triangle (including edges)
			if (isInsideTriangle(a, b, c, point)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isInsideTriangle(Point3f a, Point3f b, Point3f c, Point3f point) {
		double s01 = GeometryUtil.signedArea(a, b, point);
		double s12 = GeometryUtil.signedArea(b, c, point);
		double s20 = GeometryUtil.signedArea(c, a, point);
		// Points on an edge count as inside, so a point lying on an ear's edge rejects that ear.
		return (s01 >= 0 && s12 >= 0 && s20 >= 0) || (s01 <= 0 && s12 <= 0 && s20 <= 0);
	}

	private static void addArcPoints(List<Point3f> vertexList, ArcParams builder, float altitude) {
		// Each point advances by arcAngle / segmentsPerCircle in the direction of arcSign. The end
		// angle itself is never emitted.
		double da = builder.arcSign * builder.arcAngle / CurveMeshBuilder.segmentsPerCircle;
		for (int i = 0; i < CurveMeshBuilder.segmentsPerCircle; i++) {
			double angle = builder.startAngle + da * i;
			double x = builder.radius * Math.cos(angle) + builder.centerX;
			double y = builder.radius * Math.sin(angle) + builder.centerY;
			vertexList.add(new Point3f((float) x, (float) y, altitude));
		}
	}
}

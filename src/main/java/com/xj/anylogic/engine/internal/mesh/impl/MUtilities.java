/*
 * Static 2D geometry helpers for the mesh: side tests, point-in-triangle and point-in-polygon
 * checks, distances, offset points along a segment, centroids and segment intersection.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;

import java.util.List;

public class MUtilities {
	
	public static double sign(double px, double py, double ax, double ay, double bx, double by) {
	      // Cross product of (p−b) and (a−b). Its sign tells which side of the line through a and
	      // b the point p lies on, and it is zero on the line.
	      return ((px - bx) * (ay - by) - (ax - bx) * (py - by));
	  }
	
	public static boolean isInTriangle(MPoint v1, MPoint v2, MPoint v3, double x, double y) {
	    boolean b1, b2, b3;

	    b1 = sign(x, y, v1.getX(), v1.getY(), v2.getX(), v2.getY()) < 0.0;
	    b2 = sign(x, y, v2.getX(), v2.getY(), v3.getX(), v3.getY()) < 0.0;
	    b3 = sign(x, y, v3.getX(), v3.getY(), v1.getX(), v1.getY()) < 0.0;

	    // The point counts as inside when all three side tests agree, meaning every sign is
	    // negative or every sign is non-negative.
	    return ((b1 == b2) && (b2 == b3));
	}
	
	public static double getDistance(MPoint point1, MPoint point2) {
		return Utilities.getDistance(point1.getX(), point1.getY(), point2.getX(), point2.getY());
	}
	
	public static MPoint getLinePointByOffset(MPoint point1, MPoint point2, double offset) {
		// Moves offset units from point1 along the unit direction to point2. For example,
		// (0,0)→(4,0) with offset 1 gives (1,0).
		double length = getDistance(point1, point2);
		double dx = (point2.getX() - point1.getX()) / length;
	    double dy = (point2.getY() - point1.getY()) / length;
	    double x = point1.getX() + dx * offset;
	    double y = point1.getY() + dy * offset;
		return new MPoint(x, y);
	}
	
	public static MPoint getTriangleCentroid(MPoint v1, MPoint v2, MPoint v3) {
		double x = (v1.x + v2.x + v3.x) / 3;
		double y = (v1.y + v2.y + v3.y) / 3;
		return new MPoint(x, y);
	}
	
	// Area-weighted centroid of a closed polygon
	public static MPoint getPolygonCentroid(List<MPoint> vertices) {
		// A triangle uses the vertex mean, which is the same as the area-weighted result.
		if (vertices.size() == 3)
			return getTriangleCentroid(vertices.get(0), vertices.get(1), vertices.get(2));
		double det = 0, area = 0;
		MPoint result = new MPoint(), v0 = vertices.get(0), v1 = v0;
		for (int i = 0; i < vertices.size() - 1; i++) {
			v0 = vertices.get(i);
			v1 = vertices.get(i + 1);
			det = v0.getX() * v1.getY() - v1.getX() * v0.getY();
			area += det;
			result.x += (v0.getX() + v1.getX()) * det;
			result.y += (v0.getY() + v1.getY()) * det;
		}
		v0 = vertices.get(vertices.size() - 1);
		v1 = vertices.get(0);
		det = v0.getX() * v1.getY() - v1.getX() * v0.getY();
		area += det;
		result.x += (v0.getX() + v1.getX()) * det;
		result.y += (v0.getY() + v1.getY()) * det;
		// The sum of det is twice the signed area, so dividing by 3*area divides by six times the
		// area. For the unit square the sum is 2 and result.x is 3, giving 0.5. The sign cancels,
		// so either winding works.
		result.x /= 3 * area;
		result.y /= 3 * area;
		return result;
	}
	
	// Crossings number test
	public static boolean isInPolygon(List<MPoint> polygonPoints, double x, double y) {
		// Fewer than three points cannot enclose anything, so the result is false.
		if (polygonPoints.size() < 3) return false;
		boolean result = false;
		MPoint p1, p2, v0, v1 = polygonPoints.get(polygonPoints.size() - 1);
		for (int i = 0; i < polygonPoints.size(); i++) {
			v0 = v1;
			v1 = polygonPoints.get(i);
			if (v1.getX() > v0.getX()) {
				p1 = v0;
				p2 = v1;
			} else {
				p1 = v1;
				p2 = v0;
			}			
			// x must fall in the half-open x-range of edge v0–v1. Each such edge lying above the
			// point toggles the result, so an odd count means inside.
			if ((v1.getX() < x) == (x <= v0.getX())) {
				if ((y - p1.getY()) * (p2.getX() - p1.getX()) < (p2.getY() - p1.getY()) * (x - p1.getX()))
					result = !result;
			}
		}
		return result;
	}
	
	public static MPoint intersect(MPoint p00, MPoint p01, MPoint p10, MPoint p11){
		GeometryUtils.Point intersection = GeometryUtils.intersectionSegments(p00.getX(), p00.getY(), p01.getX(), p01.getY(), p10.getX(), p10.getY(), p11.getX(), p11.getY(), false);
		return new MPoint(intersection.getX(), intersection.getY());
	}

}

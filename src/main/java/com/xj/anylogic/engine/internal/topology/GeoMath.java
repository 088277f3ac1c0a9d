package com.xj.anylogic.engine.internal.topology;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;

public final class GeoMath {
	
	/**
	 * Returns the distance between vertex and edge
	 * @param edge Edge
	 * @param point Vertex
	 * @return Distance between vertex and edge
	 */
	public static double distanceToEdge(AbstractMeshEdge<?,?,?,?> edge, AbstractMeshVertex<?,?,?,?> point) {
		return distanceToSegment(edge.getSource(), edge.getTarget(), point);
	}
	
	/**
	 * Compute the distance from a point to the line segment.
	 * @param A Line segment start point
	 * @param B Line segment end point
	 * @param P Given point
	 * @return Distance from P to the line segment
	 */
	public static double distanceToSegment(AbstractMeshVertex<?,?,?,?> A, AbstractMeshVertex<?,?,?,?> B, AbstractMeshVertex<?,?,?,?> P) {
		return Utilities.getDistanceFromPointToSegment(A.getX(), A.getY(), B.getX(), B.getY(), P.getX(), P.getY());
	}
	
	/**
	 * Returns the Euclidean distance between A and B
	 * @param a Point a
	 * @param b Point b
	 * @return Euclidean distance between A and B
	 */
	public static double distance(AbstractMeshVertex<?,?,?,?> a, AbstractMeshVertex<?,?,?,?> b) {
		return Utilities.getDistance(a.getX(), a.getY(), b.getX(), b.getY());
	}
	
	/**
	 * Checks if the segments of two edges intersect
	 * @param edge1 Edge 1
	 * @param edge2 Edge 2
	 * @return true if the segments of edge1 and edge2 intersect
	 */
	public static boolean edgesIntersect(AbstractMeshEdge<?,?,?,?> edge1, AbstractMeshEdge<?,?,?,?> edge2) {
		return segmentsIntersect(edge1.getSource(), edge1.getTarget(), edge2.getSource(), edge2.getTarget());
	}
	/**
	 * Checks if line segments (a1,a2) and (b1,b2) intersect
	 * @param a1 Line A start point
	 * @param a2 Line A end point
	 * @param b1 Line B start point
	 * @param b2 Line B end point
	 * @return true if line segments (a1,a2) and (b1,b2) intersect
	 */
	public static boolean segmentsIntersect(
			AbstractMeshVertex<?,?,?,?> a1,
			AbstractMeshVertex<?,?,?,?> a2,
			AbstractMeshVertex<?,?,?,?> b1,
			AbstractMeshVertex<?,?,?,?> b2) {
		return Utilities.isLineIntersectingLine(a1.getX(), a1.getY(), a2.getX(), a2.getY(), b1.getX(), b1.getY(), b2.getX(), b2.getY());
	}

	/**
	 * Returns <c>true</c> if points a, b and c lie on the same line
	 * @param a Point A
	 * @param b Point B
	 * @param c Point C
	 * @return <c>true</c> if points a, b and c lie on the same line, <c>false</c> otherwise
	 */
	public static boolean arePointsCollinear(AbstractMeshVertex<?,?,?,?> a, AbstractMeshVertex<?,?,?,?> b, AbstractMeshVertex<?,?,?,?> c) {
		return Utilities.isPointOnTheSameLine(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY());
	}
	
	/**
	 * Checks if a given point is in the triangle circumcircle
	 * @param triangle Triangle
	 * @param pX Point X coordinate
	 * @param pY Point Y coordinate
	 * @param precision Precision of the algorithm
	 * @return <c>true</c> if a given point is in triangle circumcircle, <c>false</c> otherwise
	 */
	public static boolean isPointInCircumcircle(
			Triangle2<?,?,?,?> triangle,
			double pX,
			double pY,
			double precision)
	{
		// Only the first three vertices of the triangle are used.
		double x1 = triangle.getVertices().get(0).getX();
		double y1 = triangle.getVertices().get(0).getY();
		double x2 = triangle.getVertices().get(1).getX();
		double y2 = triangle.getVertices().get(1).getY();
		double x3 = triangle.getVertices().get(2).getX();
		double y3 = triangle.getVertices().get(2).getY();
		return isPointInCircumcircleCoords(x1, y1, x2, y2, x3, y3, pX, pY, precision);
	}

	private static boolean isPointInCircumcircleCoords(double x1, double y1, double x2, double y2, double x3, double y3, double pX, double pY, double precision) {
		double mBx1, mBy1, mCx3, mCy3, b1, c1;
		double centerx, centery, r, dx, dy;
		
		/* Need to check if triangle is degenerate */
		if((Math.abs(y1 - y2) < precision) && (Math.abs(y2 - y3) < precision)) {
			return false;
		}
		if(Math.abs(y2 - y1) < precision) {
			/* Degenerate case */
			mCx3 = -(x3 - x2) / (y3 - y2);
			mCy3 = (x2+x3) * 0.5;
			c1 = (y2+y3) * 0.5;
			centerx = (x2+x1) * 0.5;
			centery = mCx3 * (centerx-mCy3) + c1;
		} else if(Math.abs(y3 - y2) < precision) {
			/* Degenerate case */
			mBx1 = -(x2 - x1) / (y2 - y1);
			mBy1 = (x1+x2) * 0.5;
			b1 = (y1+y2) * 0.5;
			centerx = (x3+x2) * 0.5;
			centery = mBx1 * (centerx-mBy1) + b1;
		} else {
			/* Normal case */
			mBx1 = -(x2 - x1) / (y2 - y1);
			mCx3 = -(x3 - x2) / (y3 - y2);
			mBy1 = (x1+x2) * 0.5;
			mCy3 = (x2+x3) * 0.5;
			b1 = (y1+y2) * 0.5;
			c1 = (y2+y3) * 0.5;
			centerx = (mBx1*mBy1 - mCx3*mCy3 + c1 - b1) / (mBx1 - mCx3);
			centery = mBx1 * (centerx-mBy1) + b1;
		}
		
		dx = x2-centerx;
		dy = y2-centery;
		// r is the squared radius, measured from vertex 2, and precision is compared against
		// squared distances.
		r = dx*dx + dy*dy;
		dx = pX-centerx;
		dy = pY-centery;

		// Points lying on the circle within precision count as inside.
		if((dx*dx + dy*dy <= r) || (Math.abs(dx*dx + dy*dy - r) < precision)) {
			return true;
		} else {
			return false;
		}
	}

}

package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Utilities;

import javax.vecmath.Point3f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.TextureSource;

/**
 * Stateless geometry and texture-format helpers shared by the 3D presentation code.
 */
final class GeometryUtil {

	/**
	 * Suppress default constructor for noninstantiability
	 */
	private GeometryUtil() {
		// Throwing rather than leaving the body empty also stops instantiation through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * To get an appropriate format of the specified texture source
	 * @param source
	 * 	source of texture
	 * @return
	 * 	format of the texture source
	 */
	static int glFormatOf(TextureSource source) {
		int format = 6407; // GL_RGB
		// Only the level-0 format is read; codes not listed here fall back to GL_RGB.
		switch (source.getFormat(0)) {
			case 2:
			case 4:
				format = 6408; // GL_RGBA
				break;
			case 5:
				format = 6410; // GL_LUMINANCE_ALPHA
				break;
			case 6:
				format = 32841; // GL_INTENSITY
				break;
			default:
				break;
		}
		return format;
	}

	/**
	 * Compute two adjacent vertices for left and right side of the segment for triangle-strip assembling
	 * 
	 * @param startX
	 * @param startY
	 * @param startZ
	 * @param deltaX
	 * @param deltaY
	 * @param direction
	 * @param halfWidth
	 * @param left
	 * @param right
	 * @param normal
	 * @param cross
	 */
	static void computeOffsetSegment(double startX, double startY, double startZ, double deltaX, double deltaY, double direction, double halfWidth, Point3f left, Point3f right, Vector3f normal, Vector3f cross) {
		left.z = right.z = (float) startZ;
		// Callers must pass a non-zero delta: a zero length makes nx and ny NaN, and every output
		// becomes NaN.
		double length = Utilities.getLength(deltaX, deltaY);
		double nx = deltaX / length;
		double ny = deltaY / length;
		if (normal != null) {
			double normalX = -direction * nx;
			double normalY = -direction * ny;
			// The normal leans against the slope, with z equal to the run length. For example,
			// delta (3,4) and direction 5 give (-3,-4,5)/sqrt(50); direction 0 gives (0,0,1).
			double normalZ = length;
			double l = Utilities.getLength(normalX, normalY, normalZ);
			normal.x = (float) (normalX / l);
			normal.y = (float) (normalY / l);
			normal.z = (float) (normalZ / l);
		}
		double sign;
		// For any non-zero delta every branch yields sign -1, so the cross vector is (-ny, nx),
		// the direction turned 90 degrees counter-clockwise.
		if (nx == 0) {
			if (ny > 0) {
				sign = -Math.signum(ny);
			} else {
				sign = Math.signum(ny);
			}
		} else if (nx > 0) {
			sign = Math.signum(-nx);
		} else {
			sign = -Math.signum(-nx);
		}
		double cX = ny;
		double cY = -nx;
		if (sign < 0.0) {
			cX = -cX;
			cY = -cY;
		}
		if (cross != null) {
			cross.x = (float) cX;
			cross.y = (float) cY;
			cross.z = 0;
		}
		// Start (0,0), delta (1,0) and halfWidth 2 give left (0,2) and right (0,-2), so the strip
		// is 2*halfWidth wide.
		double crossOffsetX = cX * halfWidth;
		double crossOffsetY = cY * halfWidth;
		left.x = (float) (startX + crossOffsetX);
		left.y = (float) (startY + crossOffsetY);
		right.x = (float) (startX - crossOffsetX);
		right.y = (float) (startY - crossOffsetY);
	}

	/**
	 * Computes the 2D cross product of (p1 - p0) and (p2 - p0)
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	static double crossProduct2D(double x0, double y0, double x1, double y1, double x2, double y2) {
		// Positive when p2 is counter-clockwise of p0->p1. For example, (0,0),(1,0),(0,1) gives 1.
		return (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
	}

	/**
	 * Builds ribbon geometry with specified vertex and normal arrays with appropriate side of curve orientation
	 * 
	 * @param vertices
	 * @param normals
	 * @param width
	 * @param height
	 * @param xyz
	 * @param segmentCounts
	 * @param segmentsNumber
	 */
	static void buildRibbonGeometry(float[] vertices, float[] normals, float width, float height, float[] xyz, int[] segmentCounts, int segmentsNumber) {
		// xyz holds 3 floats per point, and each segment's first three points are read, so they
		// must exist. Each point writes 2 floats to vertices and 3 to normals.
		int counter = 0;
		int vtxOffset = 0;
		int normOffset = 0;
		for (int segmentIndex = 0; segmentIndex < segmentsNumber; ++segmentIndex) {
			int numSegPoints = segmentCounts[segmentIndex];
			float x0 = xyz[counter];
			float y0 = xyz[counter + 1];
			float z0 = xyz[counter + 2];
			float deltaX = Float.NaN;
			float deltaY = Float.NaN;
			// If the first two points coincide in XY, the direction runs from point 0 to point 2.
			// If point 2 repeats point 0 or point 1, it runs from point 0 to point 1. Otherwise
			// delta stays NaN and the raw-coordinate branch is taken.
			if (xyz[counter] == xyz[counter + 3] && xyz[counter + 1] == xyz[counter + 4]) {
				deltaX = xyz[counter + 6] - xyz[counter];
				deltaY = xyz[counter + 7] - xyz[counter + 1];
			} else if ((xyz[counter] == xyz[counter + 6] && xyz[counter + 1] == xyz[counter + 7]) || (xyz[counter + 3] == xyz[counter + 6] && xyz[counter + 4] == xyz[counter + 7])) {
				deltaX = xyz[counter + 3] - xyz[counter];
				deltaY = xyz[counter + 4] - xyz[counter + 1];
			}
			if (!Float.isNaN(deltaX)) {
				double length = Utilities.getLength(deltaX, deltaY);
				float nx = (float) (deltaX / length);
				float ny = (float) (deltaY / length);
				float crossOffsetX = nx * width;
				float crossOffsetY = ny * width;
				for (int pointIndex = 0; pointIndex < numSegPoints; ++pointIndex) {
					float x = xyz[counter++];
					float y = xyz[counter++];
					counter++;
					float u = x - x0;
					float v = y - y0;
					// u is the XY offset from the first point projected on the unit direction and
					// scaled by width. For direction (1,0), width 2 and offset (3,5), u is 6.
					vertices[vtxOffset++] = u * crossOffsetX + v * crossOffsetY;
					vertices[vtxOffset++] = (xyz[counter - 1] - z0) * height;
					normals[normOffset++] = nx;
					normals[normOffset++] = ny;
					normals[normOffset++] = 0;
				}
			} else {
				// Collinear first points give a cross product of 0 and so sign -1, which flips the
				// height axis and the normal.
				float sign = (crossProduct2D(xyz[counter], xyz[counter + 1], xyz[counter + 3], xyz[counter + 4], xyz[counter + 6], xyz[counter + 7]) > 0) ? 1f : -1f;
				float heightFactor = sign > 0 ? height : -height;
				float crossOffsetX = sign > 0 ? 1f : -1f;
				float crossOffsetY = 0f;
				for (int pointIndex = 0; pointIndex < numSegPoints; ++pointIndex) {
					vertices[vtxOffset++] = xyz[counter++] * width;
					vertices[vtxOffset++] = xyz[counter++] * heightFactor;
					normals[normOffset++] = crossOffsetX;
					normals[normOffset++] = crossOffsetY;
					normals[normOffset++] = 0;
					counter++;
				}
			}
		}
	}

	/**
	 * Computes twice the signed area of the triangle defined by the triple of points
	 * (projected onto the XY plane). 
	 * 
	 * @param a
	 * 	It is referred to as the first vertex
	 * @param b
	 * 	It is referred to as the second vertex
	 * @param c
	 * 	It is referred to as the third vertex
	 * @return
	 * 	doubled signed area of the triangle
	 */
	static double signedArea(Tuple3f a, Tuple3f b, Tuple3f c) {
		// The differences are taken in float and only the products in double.
		return (double) (b.x - a.x)*(c.y - a.y) - (double) (c.x - a.x)*(b.y - a.y);
	}

	/**
	 * Determines counter-clockwise (CCW) orientation for the triple of points.
	 * The orientation is defined by the sign of the signed area
	 * 
	 * @param a
	 * 	It is referred to as the first vertex
	 * @param b
	 * 	It is referred to as the second vertex
	 * @param c
	 * 	It is referred to as the third vertex
	 * @return
	 * 	true if CCW
	 * 	false if not CCW
	 */
	static boolean isCounterClockwise(Tuple3f a, Tuple3f b, Tuple3f c) {
		// Collinear or repeated points count as not counter-clockwise.
		return signedArea(a, b, c) > 0;
	}
}

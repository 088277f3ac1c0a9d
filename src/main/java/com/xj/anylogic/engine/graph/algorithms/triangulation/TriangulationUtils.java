package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;
import com.xj.anylogic.engine.graph.algorithms.IVertexGeometryInfo;

/**
 * Static helpers over triangles and the triangulation infos of graph nodes.
 */
public final class TriangulationUtils {

    static final String EDGE_INFO_KEY = IEdgeTriangulationInfo.class.getName();
    static final String VERTEX_INFO_KEY = IVertexTriangulationInfo.class.getName();

    private TriangulationUtils() {
    }

    /**
     * Returns the centroid of the triangle, or null when a corner has no geometry.
     */
    public static GeometryUtils.Point getCentroidPoint(Triangle triangle) {
        double x = 0;
        double y = 0;
        for (Vertex vertex : triangle.getVertices()) {
            IVertexGeometryInfo info = GeometryUtils.getGeometryInfo(vertex);
            if (info == null) {
                return null;
            }
            x += info.getX();
            y += info.getY();
        }
        return new GeometryUtils.Point(x / 3, y / 3);
    }

    /**
     * Returns the triangles on the edge, or null if the edge never was in a triangulation.
     */
    public static IEdgeTriangulationInfo getTriangulationInfo(Edge edge) {
        return edge.getInfo(EDGE_INFO_KEY);
    }

    static IVertexTriangulationInfo getTriangulationInfo(Vertex vertex) {
        return vertex.getInfo(VERTEX_INFO_KEY);
    }

    /**
     * Tells whether (px,py) lies inside the circle through the three corners; a point within eps
     * of the circle counts as inside. Collinear corners have no circle and give false.
     */
    public static boolean inCircumcircle(double px, double py, double x1, double y1, double x2, double y2, double x3, double y3, double eps) {
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        if (d == 0) {
            return false;
        }
        double s1 = x1 * x1 + y1 * y1;
        double s2 = x2 * x2 + y2 * y2;
        double s3 = x3 * x3 + y3 * y3;
        double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
        double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
        double r = Math.hypot(x1 - cx, y1 - cy);
        return Math.hypot(px - cx, py - cy) <= r + eps;
    }
}

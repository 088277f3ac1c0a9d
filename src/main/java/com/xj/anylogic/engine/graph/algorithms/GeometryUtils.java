package com.xj.anylogic.engine.graph.algorithms;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.IGraphNodeInfo;
import com.xj.anylogic.engine.graph.Vertex;

import java.util.Map;

/**
 * Geometry of graph nodes: vertex locations kept as {@link IVertexGeometryInfo} and segment tests
 * on edges.
 */
public final class GeometryUtils {

    private static final String VERTEX_INFO_KEY = IVertexGeometryInfo.class.getName();
    private static final String EDGE_INFO_KEY = GeometryUtils.class.getName() + ".Edge";

    private GeometryUtils() {
    }

    /**
     * Point in the plane.
     */
    public static class Point {
        private final double x;
        private final double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    public static void addGeometryInfo(Vertex vertex, IGeometryInfoFactory factory, Map<String, Object> arguments) {
        vertex.addInfo(VERTEX_INFO_KEY, factory.createVertexGeometryInfo(vertex, arguments));
    }

    public static void addGeometryInfo(Edge edge, IGeometryInfoFactory factory, Map<String, Object> arguments) {
        IGraphNodeInfo info = factory.createEdgeGeometryInfo(edge, arguments);
        if (info != null) {
            edge.addInfo(EDGE_INFO_KEY, info);
        }
    }

    /**
     * Returns the vertex's location, or null if it has none.
     */
    public static IVertexGeometryInfo getGeometryInfo(Vertex vertex) {
        return vertex.getInfo(VERTEX_INFO_KEY);
    }

    public static double getDistance(Vertex v1, Vertex v2) {
        IVertexGeometryInfo g1 = getGeometryInfo(v1);
        IVertexGeometryInfo g2 = getGeometryInfo(v2);
        double dx = g2.getX() - g1.getX();
        double dy = g2.getY() - g1.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Tells whether the segments of two edges intersect; see {@link #intersectionSegments}.
     */
    public static boolean isIntersectedLine(Edge e1, Edge e2, boolean includeEnds) {
        IVertexGeometryInfo a1 = getGeometryInfo(e1.getSource());
        IVertexGeometryInfo a2 = getGeometryInfo(e1.getTarget());
        IVertexGeometryInfo b1 = getGeometryInfo(e2.getSource());
        IVertexGeometryInfo b2 = getGeometryInfo(e2.getTarget());
        return intersectionSegments(a1.getX(), a1.getY(), a2.getX(), a2.getY(), b1.getX(), b1.getY(), b2.getX(), b2.getY(), includeEnds) != null;
    }

    /**
     * Returns the point where segment (x1,y1)-(x2,y2) meets segment (x3,y3)-(x4,y4), or null.
     * Parallel segments give null. With includeEnds false, a meeting at an end of either segment
     * does not count, so only proper crossings are found.
     */
    public static Point intersectionSegments(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, boolean includeEnds) {
        double d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (d == 0) {
            return null;
        }
        double ua = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        double ub = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
        if (includeEnds) {
            if (ua < 0 || ua > 1 || ub < 0 || ub > 1) {
                return null;
            }
        } else if (ua <= 0 || ua >= 1 || ub <= 0 || ub >= 1) {
            return null;
        }
        return new Point(x1 + ua * (x2 - x1), y1 + ua * (y2 - y1));
    }
}

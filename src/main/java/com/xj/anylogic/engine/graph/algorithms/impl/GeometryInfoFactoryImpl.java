/*
 * Supplies the default vertex and edge geometry that GeometryUtils.addGeometryInfo attaches to
 * graph nodes. Vertex locations come straight from the arguments map as immutable
 * VertexGeometryInfo objects. Edges get nothing, and their segments are later read from the infos
 * of their end vertices.
 */
package com.xj.anylogic.engine.graph.algorithms.impl;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.IGraphNodeInfo;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.IGeometryInfoFactory;
import com.xj.anylogic.engine.graph.algorithms.IVertexGeometryInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * Default geometry: a vertex keeps the "X" and "Y" arguments (0 when absent); an edge's geometry
 * is the segment between its end vertices, so it gets no info of its own.
 */
public class GeometryInfoFactoryImpl implements IGeometryInfoFactory {

    public GeometryInfoFactoryImpl() {
    }

    @Override
    public IVertexGeometryInfo createVertexGeometryInfo(Vertex vertex, Map<String, Object> arguments) {
        // The vertex itself is not consulted; only the "X" and "Y" entries of the map matter, so
        // the map must not be null.
        return new VertexGeometryInfo(getDouble(arguments, "X"), getDouble(arguments, "Y"));
    }

    @Override
    public IGraphNodeInfo createEdgeGeometryInfo(Edge edge, Map<String, Object> arguments) {
        // A null result makes GeometryUtils.addGeometryInfo(Edge, ...) skip adding any info to the
        // edge.
        return null;
    }

    private static double getDouble(Map<String, Object> arguments, String key) {
        Object value = arguments.get(key);
        // An Integer 3 gives 3.0, while a missing key or a non-Number value such as the String "3"
        // gives 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static class VertexGeometryInfo implements IVertexGeometryInfo, Serializable {
        private static final long serialVersionUID = 1L;
        private final double x;
        private final double y;

        VertexGeometryInfo(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        /**
         * It holds only two doubles, so there is nothing to release.
         */
        @Override
        public void dispose() {
        }
    }
}

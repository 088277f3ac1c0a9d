package com.xj.anylogic.engine.graph.algorithms;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.IGraphNodeInfo;
import com.xj.anylogic.engine.graph.Vertex;

import java.util.Map;

/**
 * Creates the geometry infos of new vertices and edges. Vertex arguments carry the location under
 * the keys "X" and "Y". A null info means the node gets none.
 */
public interface IGeometryInfoFactory {
    public IVertexGeometryInfo createVertexGeometryInfo(Vertex vertex, Map<String, Object> arguments);

    public IGraphNodeInfo createEdgeGeometryInfo(Edge edge, Map<String, Object> arguments);
}

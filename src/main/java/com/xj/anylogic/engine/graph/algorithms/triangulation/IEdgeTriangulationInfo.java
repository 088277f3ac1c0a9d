package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.IGraphNodeInfo;

import java.util.Set;

/**
 * The triangles of a {@link Triangulation} that have this edge as a side.
 */
public interface IEdgeTriangulationInfo extends IGraphNodeInfo {
    public Set<Triangle> getTriangles();
}

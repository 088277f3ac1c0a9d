package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.IGraphNodeInfo;

import java.util.Set;

/**
 * The triangles of a {@link Triangulation} that have this vertex as a corner.
 */
public interface IVertexTriangulationInfo extends IGraphNodeInfo {
    public Set<Triangle> getTriangles();
}

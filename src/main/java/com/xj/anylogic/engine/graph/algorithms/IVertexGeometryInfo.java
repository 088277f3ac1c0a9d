package com.xj.anylogic.engine.graph.algorithms;

import com.xj.anylogic.engine.graph.IGraphNodeInfo;

/**
 * Planar location of a vertex, attached to it through {@link GeometryUtils#addGeometryInfo}.
 */
public interface IVertexGeometryInfo extends IGraphNodeInfo {
    public double getX();

    public double getY();
}

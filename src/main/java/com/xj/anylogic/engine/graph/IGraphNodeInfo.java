/*
 * Data attached to a graph node, released when the node is disposed.
 */
package com.xj.anylogic.engine.graph;

public interface IGraphNodeInfo {
    public void dispose();
}

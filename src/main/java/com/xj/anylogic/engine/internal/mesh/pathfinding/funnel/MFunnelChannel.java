/*
 * Holds the vertex list and edge list of a funnel channel, where edge i is expected to join vertex
 * i and vertex i+1, as MFunnel reads them. The lists passed in are stored by reference, so later
 * changes to them show through every accessor. Accessors index the lists directly, with no range
 * checks of their own.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding.funnel;

import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径漏斗计算所用的通道: 顶点序列及其间的边.
 * 
 */
public class MFunnelChannel<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> {

    private List<V> vertices;
    private List<E> edges;

    /**
     * Starts with two empty ArrayLists.
     */
    public MFunnelChannel() {
        this(new ArrayList<V>(), new ArrayList<E>());
    }

    public MFunnelChannel(List<V> vertices, List<E> edges) {
        this.vertices = vertices;
        this.edges = edges;
    }

    public List<V> getVertices() {
        return vertices;
    }

    public V firstVertex() {
        return getVertex(0);
    }

    public V lastVertex() {
        // On an empty channel the index is -1, and List.get throws.
        return getVertex(vertexSize() - 1);
    }

    public V getVertex(int index) {
        return vertices.get(index);
    }

    public int vertexSize() {
        return vertices.size();
    }

    public List<E> getEdges() {
        return edges;
    }

    public E firstEdge() {
        return getEdge(0);
    }

    public E lastEdge() {
        // Like lastVertex, this index is -1 when there are no edges.
        return getEdge(edgeSize() - 1);
    }

    public E getEdge(int index) {
        return edges.get(index);
    }

    public int edgeSize() {
        return edges.size();
    }

}

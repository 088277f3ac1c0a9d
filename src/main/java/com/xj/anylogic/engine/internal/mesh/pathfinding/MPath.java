/*
 * Wraps a vertex sequence from mesh path search as a GPath and keeps the MFunnelPath computed for
 * the same route beside it. The parent constructor stores the mesh and the vertex list first;
 * buildEdges then fills the inherited edge list from consecutive vertex pairs, so n vertices give
 * n-1 edges.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding;

import com.xj.anylogic.engine.internal.graph.pathfinding.GPath;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.pathfinding.funnel.MFunnelPath;

import java.util.Iterator;
import java.util.List;

/**
 * 网格中的路径实现.
 * 还保留了 {@link MFunnelPath}, 用于提供更加详细的路径信息.
 * 对于大多数情况, 调用者只需要使用 <code> MPath </code> 中继承自 <code>GPath</code> 的方法即可
 * 
 * @see MFunnelPath
 */
public class MPath<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>>
        extends GPath<G, V, E> {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor and never null after it, since a null argument is rejected.
     */
    private MFunnelPath<G, V, E> funnelPath;

    public MPath(G mesh, List<V> path, MFunnelPath<G, V, E> funnelPath) {
        super(mesh, path);
        // The check runs after the parent constructor, so the vertex list is already stored when
        // the exception is thrown.
        if (funnelPath == null) {
            throw new IllegalArgumentException("Argumet 'funnelPath' is null");
        }
        this.funnelPath = funnelPath;
        buildEdges();
    }

    private void buildEdges() {
        // Clearing first means the edge list holds only the edges derived here, whatever was in it
        // before.
        this.getEdges().clear();
        Iterator<V> itr0 = this.getVertices().iterator(); // 出发点
        Iterator<V> itr1 = this.getVertices().iterator(); // 目标点
        if (this.getVertices().isEmpty())
            return;
        // The second iterator stays one step ahead of the first, so each loop pass pairs vertex i
        // with vertex i+1; for [A, B, C] this adds the edges A-B and B-C, and a single vertex adds
        // none.
        itr1.next(); // 指向第二个点
        while (itr1.hasNext()) {
            V v0 = itr0.next(); // 出发点. i 点
            V v1 = itr1.next(); // 目标点. (i+1)点
            E e = v0.findOutcomingEdge(v1);
            this.getEdges().add(e);
        }
    }

    public MFunnelPath<G, V, E> getFunnelPath() {
        return funnelPath;
    }
}

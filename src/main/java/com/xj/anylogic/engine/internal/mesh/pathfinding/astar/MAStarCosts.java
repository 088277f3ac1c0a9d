package com.xj.anylogic.engine.internal.mesh.pathfinding.astar;

import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;
import com.xj.anylogic.engine.internal.mesh.impl.MUtilities;

import java.util.Map;

/**
 *         网格中的路径开销估算.
 */
public class MAStarCosts<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> {

    /**
     * 评估从起始点经当前顶点到邻居顶点的 g 开销.
     * 当前顶点没有父顶点(即为起始顶点)时, 为起始点到边 e 中心点的距离;
     * 否则为父顶点到当前顶点的边的中心点到边 e 中心点的距离, 加上当前顶点的 g 开销.
     * 
     * @param every
     *            局部(当前点)子树的根节点
     * @param neighbour
     *            邻居点
     * @param e
     *            局部(当前点)子树的根节点到邻居点的边
     * @param startPoint
     *            起始点(全局)
     * @param vertex2g
     *            基于顶点的 g 开销
     * @param vertex2parent
     *            基于顶点的父顶点
     * @return 从起始点到邻居顶点的开销
     */
    public double getEdgeGCost(V every, V neighbour, E e, MPoint startPoint, Map<V, Double> vertex2g,
            Map<V, V> vertex2parent) {
        // No parent means every is the source vertex.
        V gv = vertex2parent.get(every);
        if (gv == null) { // 当前点即是起始点
            return MUtilities.getDistance(startPoint, e.getCentroid());
        } else {
            E ge = gv.findEdge(every); // 父顶点到当前顶点的边
            // Example: parent edge centroid (0,0), e centroid (3,4), g of every 2 gives 5 + 2 = 7.
            double deltaDistance = MUtilities.getDistance(ge.getCentroid(), e.getCentroid());
            return deltaDistance + vertex2g.get(every);
        }
    }

    /**
     * @return 从邻居顶点到目标点的估算开销, 即边 e 的中心点到目标点的距离.
     * 
     * @param every
     *            局部(当前点)子树的根节点
     * @param neighbour
     *            邻居点
     * @param e
     *            局部(当前点)子树的根节点到邻居点的边
     * @param endPoint
     *            目标点(全局)
     * @param vertex2h
     *            基于顶点的 h 开销
     * @param vertex2parent
     *            基于顶点的父顶点
     */
    public double getVertexHCost(V every, V neighbour, E e, MPoint endPoint, Map<V, Double> vertex2h,
            Map<V, V> vertex2parent) {
        // Depends only on e and endPoint; the other arguments are not read.
        return MUtilities.getDistance(e.getCentroid(), endPoint);
    }

}

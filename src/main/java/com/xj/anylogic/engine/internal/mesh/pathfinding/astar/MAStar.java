/*
 * Runs A* over the vertices of a mesh between the vertices that contain a start point and an end
 * point, returning the vertex sequence or null. Each call builds its own maps of g cost, h cost
 * and parent, plus open and closed sets and a priority queue. The queue is ordered only by the g
 * map through VertexCostComparator. Cost values come from an MAStarCosts, which receives the start
 * or end point and the parent map, so its numbers depend on the route already taken.
 * reconstructPath turns the parent chain into the result.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding.astar;

import com.xj.anylogic.engine.internal.graph.impl.GAbstractGraph;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class MAStar<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>>
        extends GAbstractGraph<G, V, E> {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the g and h values for each neighbour.
     */
    private MAStarCosts<G, V, E> costs;

    /**
     * Used to locate the vertices containing the query points and to size the priority queue.
     */
    protected G mesh;

    public MAStar(G mesh, MAStarCosts<G, V, E> costs) {
        super();
        this.mesh = mesh;
        this.costs = costs;
    }

    /**
     * 计算两点所在网格顶点间的最短路径. 若两点在同一顶点中, 返回一个空的数组.
     * 
     * @param x0
     *            起点的 x 坐标
     * @param y0
     *            起点的 y 坐标
     * @param x1
     *            终点的 x 坐标
     * @param y1
     *            终点的 y 坐标
     * @return 最短路径, 找不到时为 null.
     */
    public List<V> compute(double x0, double y0, double x1, double y1) {
        MPoint from = new MPoint(x0, y0);
        MPoint to = new MPoint(x1, y1);
        return compute(from, to);
    }

    /**
     * 计算两个网格顶点间的最短路径. 若两点在同一顶点中, 返回一个空的数组.
     * @param from 基于网格的起点
     * @param to   基于网格的终点
     * @return 最短路径, 找不到时为 null.
     */
    public List<V> compute(MPoint from, MPoint to) {
        // The query points are mapped to the vertices that contain them; a result that is not one
        // of the mesh vertices is rejected below with a RuntimeException.
        V sourceVertex = mesh.findVertex(from);
        V targetVertex = mesh.findVertex(to);
        if (!mesh.getVertices().contains(sourceVertex)) {
            throw new RuntimeException("Cannot found 'sourceVertex' in mesh");
        }
        if (!mesh.getVertices().contains(targetVertex)) {
            throw new RuntimeException("Cannot found 'targetVertex' in mesh");
        }
        // An empty list means both points share a vertex, while null, returned at the end, means
        // no route exists.
        if (sourceVertex == targetVertex) {
            return new ArrayList<>(0);
        }
        Map<V, Double> vertex2g = new HashMap<V, Double>();
        Map<V, Double> vertex2h = new HashMap<V, Double>();
        Map<V, V> vertex2parent = new HashMap<V, V>();
        Set<V> open = new HashSet<V>();
        Set<V> closed = new HashSet<V>();
        // Initial capacity equals the mesh vertex count, the most vertices the queue can ever hold
        // at once.
        PriorityQueue<V> queue = new PriorityQueue<V>(mesh.getVertices().size(), new VertexCostComparator(vertex2g));

        // The source gets g = 0 and no parent entry; MAStarCosts treats a vertex without a parent
        // as the start and measures from the start point itself.
        vertex2g.put(sourceVertex, 0d);
        open.add(sourceVertex);
        queue.add(sourceVertex);

        while (!queue.isEmpty()) {
            // The vertex with the lowest g leaves the queue first, and the search stops as soon as
            // that vertex is the target.
            V current = queue.poll();
            if (current == targetVertex) {
                return reconstructPath(sourceVertex, targetVertex, vertex2parent);
            }
            open.remove(current);
            closed.add(current);

            // 遍历当前节点的相邻节点
            for (E e : current.getEdges()) {
                V n = e.getOpposite(current);
                if (closed.contains(n)) {
                    continue; // 该相邻节点已经在结果集中
                }
                // For the source, g is the distance from the start point to the centroid of edge
                // e; a start of (0,0) and a centroid of (3,4) give g = 5.
                double ng = edgeGCost(current, n, e, from, vertex2g, vertex2parent);
                if (!open.contains(n)) {
                    // h is computed only when a vertex is first reached and is never updated
                    // afterwards.
                    double nh = vertexHCost(current, n, e, to, vertex2h, vertex2parent);
                    vertex2g.put(n, ng);
                    vertex2h.put(n, nh);
                    open.add(n);
                    queue.add(n);
                    vertex2parent.put(n, current);
                } else {
                    // The vertex must leave the queue before its g changes and return after it,
                    // because PriorityQueue does not reorder itself when the map read by the
                    // comparator changes.
                    if (vertex2g.get(n) > ng) {
                        queue.remove(n);
                        vertex2g.put(n, ng);
                        vertex2parent.put(n, current);
                        queue.add(n);
                    }
                }
            }
        }
        // No path found
        return null;
    }

    private double edgeGCost(V every, V neighbour, E e, MPoint startPoint, Map<V, Double> vertex2g,
            Map<V, V> vertex2parent) {
        return costs.getEdgeGCost(every, neighbour, e, startPoint, vertex2g, vertex2parent);
    }

    private double vertexHCost(V every, V neighbour, E e, MPoint endPoint, Map<V, Double> vertex2h,
            Map<V, V> vertex2parent) {
        return costs.getVertexHCost(every, neighbour, e, endPoint, vertex2h, vertex2parent);
    }

    /**
     * Walks parent links back from the target until the source is met. With parents C→B and B→A
     * and source A, it builds [C], then [B, C], then returns [A, B, C]. If the chain ends before
     * reaching the source, it returns null.
     */
    private static List reconstructPath(MAbstractVertex sourceVertex, MAbstractVertex targetVertex, Map vertex2parent) {
        LinkedList path = new LinkedList();
        MAbstractVertex next = targetVertex;
        while (next != null) {
            path.addFirst(next);
            next = (MAbstractVertex) vertex2parent.get(next);

            if (next == sourceVertex) {
                path.addFirst(sourceVertex);
                return path;
            }
        }
        return null; // 找不到源点的, 表明不通
    }

    /**
     * Orders vertices by their value in the shared g map; null sorts after any vertex, and the
     * same instance compares equal.
     */
    final class VertexCostComparator implements Comparator<V> {

        private Map<V, Double> costs;
        private MAStar owner;

        public VertexCostComparator(Map<V, Double> costs) {
            super();
            this.costs = costs;
        }

        private int compareCost(V v0, V v1) {
            if (v0 == null)
                return 1;
            if (v1 == null)
                return -1;
            if (v0 == v1)
                return 0;

            // Unboxing cannot meet a missing entry here, because compute stores a vertex's g
            // before adding the vertex to the queue.
            double x0 = costs.get(v0);
            double x1 = costs.get(v1);
            if (x0 > x1) {
                return 1;
            } else if (x0 < x1) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public final int compare(V v0, V v1) {
            return compareCost(v0, v1);
        }
    }
}

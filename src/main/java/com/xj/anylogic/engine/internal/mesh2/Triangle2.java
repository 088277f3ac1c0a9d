package com.xj.anylogic.engine.internal.mesh2;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.topology.GraphTopology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Triangle face of a mesh: three edges, the three vertices they pairwise share, and neighbour
 * triangles that share an edge. All links are transient and live in memory only.
 */
public class Triangle2<G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>> implements GraphTopology, Serializable {

    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient G graph;

    @AnyLogicCustomSerialization
    private transient List<V> vertices = new ArrayList<>(3);

    @AnyLogicCustomSerialization
    private transient List<E> edges = new ArrayList<>(3);

    @AnyLogicCustomSerialization
    private transient List<T> neighbours = new ArrayList<>(3);

    /**
     * Initialize internal data structure with 3 edges.
     *
     * @param e0 edge 0
     * @param e1 edge 1
     * @param e2 edge 2
     */
    protected final void init(E e0, E e1, E e2) {
        // Clears all three lists first, so init can rebuild an existing triangle. Neighbours are
        // dropped and must be added again.
        vertices.clear();
        edges.clear();
        neighbours.clear();
        edges.add(e0);
        edges.add(e1);
        edges.add(e2);

        if (edges.size() != 3) {
            throw new RuntimeException("Cannot create triangle");
        }

        // Each consecutive edge pair contributes its shared vertex. Vertices at the same
        // coordinates collapse into one, so a degenerate triangle fails the size check below.
        Set<V> temp = new HashSet<>(); // NOTE: V must implement Object.hashCode() and Object.equals() methods
        temp.add(e0.getSharedVertex(e1));
        temp.add(e1.getSharedVertex(e2));
        temp.add(e2.getSharedVertex(e0));

        if (temp.size() != 3) {
            System.err.println("Size: " + temp.size());
            throw new RuntimeException("Cannot create triangle");
        }

        // Vertex order follows HashSet iteration rather than edge order, so vertices.get(i) is not
        // tied to edges.get(i).
        vertices.addAll(temp);
    }

    /**
     * Returns an enclosing 'graph'.
     *
     * @return an enclosing 'graph'
     */
    private G getGraph() {
        return graph;
    }

    /**
     * Sets an enclosing 'graph'.
     *
     * @param graph a graph
     */
    protected final void setGraph(G graph) {
        this.graph = graph;
    }

    /**
     * Returns {@link List}< {@link V} > of vertices, that form this triangle.
     *
     * @return {@link List}< {@link V} > of vertices, that form this triangle
     */
    @Override
    public final List<V> getVertices() {
        // Returns the internal list itself, so changes made through it alter this triangle.
        return vertices;
    }

    /**
     * Returns {@link List}< {@link E} > of edges, that forms this triangle.
     *
     * @return {@link List}< {@link E} > of edges, that forms this triangle
     */
    @Override
    public final List<E> getEdges() {
        // Returns the internal list in the order passed to init.
        return edges;
    }

    /**
     * Returns neighbours of this triangle.
     *
     * @return neighbours of this triangle
     */
    @Override
    public final List<T> getFaces() {
        // Returns the internal list of triangles added through addNeighbour.
        return neighbours;
    }

    /**
     * Find common vertices. Result contains all vertices, which is contained in this triangle and in 'triangle'.
     *
     * @param triangle triangle to search
     * @return common vertices
     */
    private List<V> findCommonVertices(T triangle) {
        // vertex is triangle vertex and 'triangle' vertex
        List<V> ret = new ArrayList<>(vertices); // List that contain vertices FROM 'this'
        // retainAll uses equals, so vertices here match by coordinates, not by identity.
        ret.retainAll(((Triangle2<G, V, E, T>) triangle).vertices);
        return ret;
    }

    /**
     * Find common edges. Result is empty if common edge is no exist.
     *
     * @param triangle triangle to search
     * @return common edges
     */
    private List<E> findCommonEdges(T triangle) {
        // edge contains in both triangles
        List<E> ret = new ArrayList<>(edges); // List that contain edges FROM 'this'
        // retainAll matches edges by the edge class's equals.
        ret.retainAll(((Triangle2<G, V, E, T>) triangle).edges);
        return ret;
    }

    /**
     * Common edge. Result is null if it isn't exist.
     *
     * @param triangle triangle
     * @return common (shared) edge
     */
    public final E findSharedEdge(T triangle) {
        // Returns the first edge, in this triangle's edge order, that the other triangle also
        // contains.
        for (E edge : edges) {
            if (((Triangle2<G, V, E, T>) triangle).edges.contains(edge)) {
                // this edge is shared between 'this' and 'triangle'
                return edge;
            }
        }

        return null;
    }

    /**
     * Returns opposite vertex for this triangle and 'edge'.
     *
     * @param edge edge that lies between this triangle and opposite vertex
     * @return opposite vertex or null if opposite vertex was not found
     */
    public final V findOppositeVertex(E edge) {
        // performs checks
        if (!edges.contains(edge)) {
            // The edge must belong to this triangle, otherwise the call fails before searching.
            throw new RuntimeException("Cannot found 'edge' in triangle");
        }

        for (V v : vertices) {
            // Compares endpoints by reference, not by the coordinate equals, and returns the first
            // vertex that is neither endpoint.
            if ((edge.getSource() != v) && (edge.getTarget() != v)) {
                return v;
            }
        }

        return null; // opposite vertex was not found
    }

    /**
     * Find neighbour triangle, that lies across the 'edge'.
     *
     * @param edge edge
     * @return neighbour triangle or null if neighbour was not found
     */
    private T findNeighbourAcross(E edge) {
        // performs checks
        if (!edges.contains(edge)) {
            throw new RuntimeException("Cannot found 'edge' in triangle");
        }

        Triangle2<G, V, E, T> oppositeNeighbour = null;
        // Searches only triangles already added as neighbours. The result is null when none of
        // them has the edge.
        for (T t : neighbours) {
            if (((Triangle2<G, V, E, T>) t).edges.contains(edge)) {
                oppositeNeighbour = t;
                break;
            }
        }
        return (T) oppositeNeighbour;
    }

    /**
     * Returns an edge that lies between two vertices.
     *
     * @param sourceVertex source vertex
     * @param targetVertex target vertex
     * @return an edge between the 'sourceVertex' and 'targetVertex' or null, if no edge lies between these vertices
     */
    private E findEdgeBetween(V sourceVertex, V targetVertex) {
        // performs checks
        if (!vertices.contains(sourceVertex)) {
            throw new RuntimeException("Cannot found 'sourceVertex' in triangle");
        }
        if (!vertices.contains(targetVertex)) {
            throw new RuntimeException("Cannot found 'targetVertex' in triangle");
        }

        E ret = null;

        for (E edge : edges) {
            V v0 = edge.getSource();
            V v1 = edge.getTarget();

            // Either direction matches; endpoints are compared by reference.
            if (((v0 == sourceVertex) && (v1 == targetVertex)) ||
                    ((v0 == targetVertex) && (v1 == sourceVertex))) {
                ret = edge;
                break;
            }
        }

        // cannot create edge here!!!
        return ret;
    }

    /**
     * Add 'triangle' to neighbours.
     *
     * @param triangle neighbour triangle
     */
    protected final void addNeighbour(T triangle) {
        // A neighbour must share at least one edge. Duplicates are not checked, so adding twice
        // stores it twice.
        List<E> commonEdges = findCommonEdges(triangle);
        if (commonEdges.isEmpty()) {
            throw new RuntimeException("Cannot found shared edge in 'triangle'");
        }

        neighbours.add(triangle);
    }

    /**
     * Remove 'triangle' from neighbours.
     *
     * @param triangle neighbour triangle
     */
    protected final void removeNeighbour(T triangle) {
        if (!neighbours.contains(triangle)) {
            throw new RuntimeException("Cannot found 'triangle' in triangle");
        }

        // Removes one occurrence only, so a neighbour added twice stays listed once.
        neighbours.remove(triangle);
    }

    // Overrides from Object

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("Triangle {");
        // Vertices print in the same HashSet-derived order that init produced.
        for (int i = 0; i < vertices.size(); i++) {
            if (i != 0) {
                buffer.append(", ");
            }
            buffer.append(vertices.get(i));
        }
        buffer.append("}");
        return buffer.toString();
    }

    // Inherited from GraphTopology

    /**
     * Find common (shared) edge between this triangle and 'triangle', which is passed as parameter.
     *
     * @param triangle triangle, which is used to finding a common edge. Cannot be null
     * @return common (shared) edge between this triangle and 'triangle' or null if common edge is no exist
     */
    @Override
    public final AbstractMeshEdge getSharedEdge(Triangle2 triangle) {
        // Raw-type bridge for GraphTopology. The cast is unchecked and only forwards to the typed
        // method; the bridges below follow the same pattern.
        return findSharedEdge((T) triangle);
    }

    /**
     * Returns an opposite vertex for this triangle and 'edge'.
     *
     * @param edge edge that lies between this triangle and opposite vertex
     * @return an opposite vertex or null if opposite vertex was not found
     */
    @Override
    public final AbstractMeshVertex getOppositeVertex(AbstractMeshEdge edge) {
        return findOppositeVertex((E) edge);
    }

    /**
     * Returns an edge that lies between two 'vertices' or null if no edge exists.
     *
     * @param source source vertex
     * @param target target vertex
     * @return an edge between the 'sourceVertex' and 'targetVertex' or null, if no edge lies between these 'vertices'
     */
    @Override
    public final AbstractMeshEdge getEdgeBetween(AbstractMeshVertex source, AbstractMeshVertex target) {
        return findEdgeBetween((V) source, (V) target);
    }

    /**
     * Returns a vertices that forms a two triangles or empty list if common vertices not found.
     *
     * @param triangle second triangle
     * @return a common vertices
     */
    @Override
    public final List getCommonVertices(Triangle2 triangle) {
        return findCommonVertices((T) triangle);
    }

    @Override
    public final List getCommonEdges(Triangle2 triangle) {
        return findCommonEdges((T) triangle);
    }

    @Override
    public final Triangle2 getNeighbourAcross(AbstractMeshEdge edge) {
        return findNeighbourAcross((E) edge);
    }
}
